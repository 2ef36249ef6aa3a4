package com.app.songsmx;

import android.graphics.Bitmap;

// SKELETON: compile placeholder, to be filled by its area
public class Helper {
	public static Bitmap fastblur(Bitmap sentBitmap, int radius) { return sentBitmap; }
}
