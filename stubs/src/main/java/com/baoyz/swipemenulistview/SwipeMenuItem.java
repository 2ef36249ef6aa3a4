package com.baoyz.swipemenulistview;

import android.content.Context;

// SKELETON: compile placeholder, to be filled by the stubs area
public class SwipeMenuItem {
	public SwipeMenuItem(Context context) { }
	public void setBackground(int colorRes) { }
	public void setWidth(int width) { }
	public void setIcon(int iconRes) { }
}
