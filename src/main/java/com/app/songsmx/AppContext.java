package com.app.songsmx;

import android.app.Application;

// SKELETON: compile placeholder, to be filled by its area
public class AppContext extends Application {
	public static int DownloadsQueue = 3;
	private static AppContext instance;
	public static AppContext getInstance() { return instance; }
	public static void builder_downloadMgr() { }
	public void clearApplicationData() { }
}
