package com.music.audioplayer.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

// SKELETON: compile placeholder, to be filled by its area
public class SongService extends Service {
	public static MediaPlayer mp;
	public static Timer timer;

	@Override
	public IBinder onBind(Intent intent) { return null; }

	public class MainTask extends TimerTask {
		public void run() { }
	}
}
