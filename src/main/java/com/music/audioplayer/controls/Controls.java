package com.music.audioplayer.controls;

import android.content.Context;

import com.music.audioplayer.util.PlayerConstants;

import java.util.Random;

/**
 * The player's buttons, from the screen, the notification and the headset: each sets the shared
 * state and tells SongService through its handlers. Nothing happens on an empty list.
 */
public class Controls {

	static final String PLAY = "Play";
	static final String PAUSE = "Pause";

	private static Random random = new Random();

	public static void playControl(Context context) {
		sendPlayPause(PLAY);
	}

	public static void pauseControl(Context context) {
		sendPlayPause(PAUSE);
	}

	public static void nextControl(Context context) {
		move(1);
	}

	public static void previousControl(Context context) {
		move(-1);
	}

	// One song on (step 1) or back (step -1), wrapping both ways; shuffle picks another at random.
	private static void move(int step) {
		int size = PlayerConstants.SONGS_LIST.size();
		if (size <= 0) {
			return;
		}
		if (PlayerConstants.SONG_SHUFFLE) {
			PlayerConstants.SONG_NUMBER = randomOther(PlayerConstants.SONG_NUMBER, size);
		} else {
			PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + step + size) % size;
		}
		sendSongChange();
	}

	/**
	 * A random index of the list other than current (current itself when it is the only song).
	 */
	public static int randomOther(int current, int size) {
		if (size <= 1) {
			return 0;
		}
		int n = random.nextInt(size - 1);
		return n >= current ? n + 1 : n;
	}

	private static void sendPlayPause(String what) {
		// Without songs or a running service there is nothing to play or pause.
		if (PlayerConstants.SONGS_LIST.size() <= 0 || PlayerConstants.PLAY_PAUSE_HANDLER == null) {
			return;
		}
		PlayerConstants.SONG_PAUSED = PAUSE.equals(what);
		PlayerConstants.PLAY_PAUSE_HANDLER.sendMessage(
				PlayerConstants.PLAY_PAUSE_HANDLER.obtainMessage(0, what));
	}

	private static void sendSongChange() {
		PlayerConstants.SONG_PAUSED = false;
		if (PlayerConstants.SONG_CHANGE_HANDLER != null) {
			PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(
					PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
		}
	}
}
