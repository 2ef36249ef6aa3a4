package com.eldefen.downloading;

// SKELETON: compile placeholder, to be filled by its area
public class NetworkUtils {
	public static String getFileNameFromUrl(String url) { return url; }
}
