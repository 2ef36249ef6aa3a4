package com.app.songsmx;

/**
 * Time helpers of the player's seek ring and the library's totals.
 */
public class Utilities {

	/**
	 * The time, in ms, at progress percent of a song of totalDuration ms: 25 of 200000 gives
	 * 50000.
	 */
	public static int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * totalDuration / 100);
	}

	/**
	 * A total of milliseconds as the library shows it: "1 hr 5 min" from an hour on, else
	 * "3 min 30 sec".
	 */
	public static String getDurationBreakdown(long millis) {
		if (millis < 0) {
			millis = 0;
		}
		long hours = millis / 3600000;
		long minutes = (millis / 60000) % 60;
		long seconds = (millis / 1000) % 60;
		if (hours > 0) {
			return hours + " hr " + minutes + " min";
		}
		return minutes + " min " + seconds + " sec";
	}
}
