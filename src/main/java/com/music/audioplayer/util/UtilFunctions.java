package com.music.audioplayer.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

// SKELETON: compile placeholder, to be filled by its area
public class UtilFunctions {
	public static boolean isServiceRunning(String serviceName, Context context) { return false; }
	public static void setsongsdata(ArrayList<MediaItem> list) { }
	public static ArrayList<MediaItem> listOfSongs(Context context) { return new ArrayList<MediaItem>(); }
	public static String getDuration(long milliSeconds) { return ""; }
	public static Bitmap getAlbumart(Context context, Long album_id) { return null; }
}
