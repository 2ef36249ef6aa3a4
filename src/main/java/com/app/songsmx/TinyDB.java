package com.app.songsmx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small store of the player's choice (type, position, keyword, playlist id) and the library's
 * list type, kept in its own preferences file so clear() empties only what it stored.
 */
public class TinyDB {

	static final String PREFS_NAME = "TinyDB";

	private SharedPreferences preferences;

	public TinyDB(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	/** The stored text, or "" when the key holds none. */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void clear() {
		preferences.edit().clear().commit();
	}
}
