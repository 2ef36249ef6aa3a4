package com.app.songsmx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: compile placeholder, to be filled by its area
public class CircleImageView extends ImageView {
	public CircleImageView(Context context, AttributeSet attrs) { super(context, attrs); }
}
