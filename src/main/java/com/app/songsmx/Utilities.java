package com.app.songsmx;

// SKELETON: compile placeholder, to be filled by its area
public class Utilities {
	public static int progressToTimer(int progress, int totalDuration) { return 0; }
	public static String getDurationBreakdown(long millis) { return ""; }
}
