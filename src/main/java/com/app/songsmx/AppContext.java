package com.app.songsmx;

import android.app.Application;

import com.eldefen.downloading.IDCreate;
import com.eldefen.downloading.StorageUtils;
import com.xckevin.download.DownloadManager;

import java.io.File;

/**
 * The application: holds the download manager, sized by the queue setting in settings_tb.
 */
public class AppContext extends Application {

	public static int DownloadsQueue = 3;
	private static AppContext instance;
	private static DownloadManager downloadMgr;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		StorageUtils.FILE_ROOT = StorageUtils.root();

		// The queue size is read the way Settings reads it: an empty settings table is seeded
		// with the default row first.
		try {
			Database_Class dbclass = new Database_Class(this);
			if (dbclass.isEmpty_SETTINGS_TB()) {
				dbclass.SetDefaultQueue();
			}
			DownloadsQueue = Integer.parseInt(dbclass.Get_Settings().get(0));
			dbclass.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder_downloadMgr();
	}

	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * A new manager that runs at most DownloadsQueue downloads at once; tasks of the previous one
	 * go on with the listeners they have.
	 */
	public static void builder_downloadMgr() {
		downloadMgr = new DownloadManager(DownloadsQueue, new IDCreate());
	}

	public static DownloadManager getDownloadMgr() {
		return downloadMgr;
	}

	/**
	 * Empties the app's internal and external cache folders.
	 */
	public void clearApplicationData() {
		Settings.deleteCache(this);
		File external = getExternalCacheDir();
		if (external != null) {
			Settings.deleteDir(external);
		}
	}
}
