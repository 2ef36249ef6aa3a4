package com.velnebex.sugaredlistanimations;

public final class R {
    public static final class anim {
        public static final int slide_up_left=0x7f040032;
        public static final int slide_up_right=0x7f040035;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200b5;
    }
    public static final class integer {
        public static final int config_slide_time=0x7f0c0001;
    }
    public static final class string {
        public static final int app_name=0x7f0a0000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
    }
}
