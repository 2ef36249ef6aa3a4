package com.eldefen.downloading;

import android.net.Uri;

public class NetworkUtils {

	/**
	 * The URL's last path segment, the name a download is saved under, e.g. ".../a/Song.mp3" gives
	 * "Song.mp3". null when the URL has no path segment (an empty or missing link), so no file in the
	 * download folder matches it.
	 */
	public static String getFileNameFromUrl(String url) {
		return url == null ? null : Uri.parse(url).getLastPathSegment();
	}
}
