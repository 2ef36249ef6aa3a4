package com.music.audioplayer.util;

import android.os.Handler;

import java.util.ArrayList;

/** State shared by the player screen, SongService, Controls and the notification. */
public class PlayerConstants {
	// the songs the player plays from
	public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<MediaItem>();
	// index in SONGS_LIST of the song playing
	public static int SONG_NUMBER = 0;
	public static boolean SONG_PAUSED = true;
	public static boolean SONG_SHUFFLE = false;
	public static boolean SONG_REPEAT = false;
	// the list plays stream URLs rather than local files
	public static boolean isURLSONG = false;
	// the stream has been prepared and plays
	public static boolean isURLSONG_DOWNLOADED = false;
	public static boolean NOTIFICATION_CREATED = false;
	// handlers of SongService: play SONG_NUMBER anew, and pause or resume
	public static Handler SONG_CHANGE_HANDLER;
	public static Handler PLAY_PAUSE_HANDLER;
	// handler of the player screen, given {elapsed ms, total ms, progress}
	public static Handler PROGRESSBAR_HANDLER;
}
