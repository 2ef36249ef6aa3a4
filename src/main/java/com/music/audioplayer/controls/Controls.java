package com.music.audioplayer.controls;

import android.content.Context;

// SKELETON: compile placeholder, to be filled by its area
public class Controls {
	public static void playControl(Context context) { }
	public static void pauseControl(Context context) { }
	public static void nextControl(Context context) { }
	public static void previousControl(Context context) { }
}
