package com.app.songsmx;

import android.widget.ListView;

// SKELETON: compile placeholder, to be filled by its area
public class Utils {
	public static void setListViewHeightBasedOnChildren(ListView listView) { }
}
