package com.app.songsmx;

import android.content.Context;

// SKELETON: compile placeholder, to be filled by its area
public class TinyDB {
	public TinyDB(Context context) { }
	public int getInt(String key, int defaultValue) { return defaultValue; }
	public String getString(String key) { return ""; }
	public void putInt(String key, int value) { }
	public void putString(String key, String value) { }
	public void clear() { }
}
