package com.easyandroidanimations.library;

import android.view.View;

// SKELETON: compile placeholder, to be filled by the stubs area
public class ScaleInAnimation {
	public ScaleInAnimation(View view) { }
	public void animate() { }
}
