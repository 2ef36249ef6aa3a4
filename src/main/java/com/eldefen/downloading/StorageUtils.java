package com.eldefen.downloading;

import android.os.Environment;

/**
 * The folder downloads are saved in, the one Splash checks and Settings.get_songs imports from.
 */
public class StorageUtils {

	/**
	 * Not final: AppContext sets it again when the process starts, so it always follows the external
	 * storage of the running app (a test host gives each run its own).
	 */
	public static String FILE_ROOT = root();

	public static String root() {
		return Environment.getExternalStorageDirectory().getPath() + "/Tunevault/";
	}
}
