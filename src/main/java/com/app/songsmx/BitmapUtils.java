package com.app.songsmx;

import android.graphics.Bitmap;

// SKELETON: compile placeholder, to be filled by its area
public class BitmapUtils {
	public static Bitmap loadBitmap(String url) { return null; }
}
