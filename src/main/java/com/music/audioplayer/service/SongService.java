/*
 * Owns one static MediaPlayer that plays PlayerConstants.SONGS_LIST at SONG_NUMBER. onCreate sets
 * up the player listeners and the two handlers that Controls posts to, and onStartCommand then
 * plays the current song. Each change goes through playSong or a handler and ends in
 * newNotification and updateScreen. While ready, a 100 ms Timer reports progress to
 * PROGRESSBAR_HANDLER. onDestroy releases the player and clears the handlers, so Controls stops
 * sending.
 */
package com.music.audioplayer.service;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.app.songsmx.Frag_Player;
import com.app.songsmx.Home_Page;
import com.music.audioplayer.controls.Controls;
import com.music.audioplayer.receiver.NotificationBroadcast;
import com.music.audioplayer.util.MediaItem;
import com.music.audioplayer.util.PlayerConstants;
import com.music.djmusic.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays PlayerConstants.SONGS_LIST[SONG_NUMBER]: a local file at once, a stream URL prepared
 * asynchronously. It shows the player notification while it runs and keeps the open player
 * screen in step with every change.
 */
public class SongService extends Service {

	/**
	 * Static so the handlers, MainTask and other classes reach it; it is null after onDestroy,
	 * which the handlers check.
	 */
	public static MediaPlayer mp;
	/**
	 * Runs MainTask; cancelled in onDestroy.
	 */
	public static Timer timer;

	// the actions NotificationBroadcast handles
	public static final String NOTIFY_PREVIOUS = "com.tutorialsface.audioplayer.previous";
	/**
	 * Sent both when the notification is swiped away and by its Close action.
	 */
	public static final String NOTIFY_DELETE = "com.tutorialsface.audioplayer.delete";
	public static final String NOTIFY_PAUSE = "com.tutorialsface.audioplayer.pause";
	public static final String NOTIFY_PLAY = "com.tutorialsface.audioplayer.play";
	public static final String NOTIFY_NEXT = "com.tutorialsface.audioplayer.next";

	static final String CHANNEL_ID = "player";

	// true while mp holds a prepared song, so its position and duration can be read
	public static volatile boolean ready = false;

	private NotificationManager nm;
	private AudioManager audioManager;
	/**
	 * Kept so onDestroy unregisters the same component it registered.
	 */
	private ComponentName mediaButtons;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist from Android O; the channel must be created before the builder at
		// newNotification posts to CHANNEL_ID. IMPORTANCE_LOW keeps the notification silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					getString(R.string.notification_key), NotificationManager.IMPORTANCE_LOW);
			nm.createNotificationChannel(channel);
		}

		mp = new MediaPlayer();
		// A partial wake lock keeps the CPU running, so playback goes on with the screen off.
		mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				// only streams are prepared asynchronously
				ready = true;
				PlayerConstants.isURLSONG_DOWNLOADED = true;
				// When Pause came during preparation, the song stays prepared but not started; a
				// later Play finds ready true and starts it in PLAY_PAUSE_HANDLER.
				if (!PlayerConstants.SONG_PAUSED) {
					player.start();
				}
				newNotification();
				// false because playSong already refreshed the title and cover when it began this
				// song.
				updateScreen(false);
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// repeat plays the song again, shuffle another one, else the next, wrapping
				int size = PlayerConstants.SONGS_LIST.size();
				if (size <= 0) {
					return;
				}
				// SONG_NUMBER is left as it is, so playSong starts the same song again.
				if (PlayerConstants.SONG_REPEAT) {
					// same SONG_NUMBER
				} else if (PlayerConstants.SONG_SHUFFLE) {
					// With current 2 of 5, nextInt(4) gives 0 to 3 and values from 2 up shift by
					// one, so the result is 0, 1, 3 or 4.
					PlayerConstants.SONG_NUMBER = Controls.randomOther(PlayerConstants.SONG_NUMBER, size);
				} else {
					// With 5 songs, index 4 wraps to 0.
					PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + 1) % size;
				}
				playSong();
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				// The song cannot play: show it paused; play tries it again.
				ready = false;
				PlayerConstants.SONG_PAUSED = true;
				PlayerConstants.isURLSONG_DOWNLOADED = true;
				newNotification();
				updateScreen(false);
				// Returning true marks the error handled, so MediaPlayer does not also call
				// onCompletion and skip to another song.
				return true;
			}
		});

		// Both handlers use the main looper, so playSong and the screen updates run on the UI
		// thread whichever thread sends.
		PlayerConstants.SONG_CHANGE_HANDLER = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A message can still be queued after onDestroy has set mp to null.
				if (mp != null) {
					playSong();
				}
			}
		};
		PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (mp == null) {
					return;
				}
				String what = (String) msg.obj;
				try {
					// The literal matches Controls.PAUSE.
					if ("Pause".equals(what)) {
						PlayerConstants.SONG_PAUSED = true;
						// Calling pause or start on a player that is not prepared throws
						// IllegalStateException, which ready guards against.
						if (ready) {
							mp.pause();
						}
					} else {
						PlayerConstants.SONG_PAUSED = false;
						if (ready) {
							mp.start();
						} else if (!PlayerConstants.isURLSONG || PlayerConstants.isURLSONG_DOWNLOADED) {
							// it failed before: try the song again
							playSong();
							// playSong has already refreshed the notification and the screen, with
							// newSong true. A stream still preparing falls through instead, and
							// since SONG_PAUSED is now false, onPrepared starts it.
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				newNotification();
				updateScreen(false);
			}
		};

		// headset keys reach NotificationBroadcast
		try {
			// Inside try, so a failure here only loses the headset keys, not the service.
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mediaButtons = new ComponentName(getPackageName(), NotificationBroadcast.class.getName());
			audioManager.registerMediaButtonEventReceiver(mediaButtons);
		} catch (Exception e) {
			e.printStackTrace();
		}

		timer = new Timer();
		// The first run is immediate; runs then follow every 100 ms on the timer's own thread, not
		// the main one.
		timer.scheduleAtFixedRate(new MainTask(), 0, 100);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		playSong();
		// After a process kill the system does not restart the service, so playback does not
		// resume on its own.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared first, so MainTask on the timer thread stops reading mp before it is released.
		ready = false;
		if (mp != null) {
			try {
				// stop throws in some states, such as idle after a reset.
				mp.stop();
			} catch (Exception e) {
				// not started
			}
			mp.release();
			mp = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		// Same id as the notify in newNotification.
		nm.cancel(R.string.notification_key);
		PlayerConstants.NOTIFICATION_CREATED = false;
		PlayerConstants.SONG_CHANGE_HANDLER = null;
		// With both handlers null, Controls.sendPlayPause returns early and sendSongChange sends
		// nothing.
		PlayerConstants.PLAY_PAUSE_HANDLER = null;
		PlayerConstants.SONG_PAUSED = true;
		try {
			audioManager.unregisterMediaButtonEventReceiver(mediaButtons);
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateScreen(false);
	}

	/**
	 * Plays SONGS_LIST[SONG_NUMBER] from its start.
	 */
	void playSong() {
		int size = PlayerConstants.SONGS_LIST.size();
		if (size <= 0) {
			return;
		}
		// An index left over from a longer list falls back to the first song.
		if (PlayerConstants.SONG_NUMBER < 0 || PlayerConstants.SONG_NUMBER >= size) {
			PlayerConstants.SONG_NUMBER = 0;
		}
		String path = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getPath();
		PlayerConstants.isURLSONG = path != null
				&& (path.startsWith("http://") || path.startsWith("https://"));
		PlayerConstants.SONG_PAUSED = false;
		ready = false;
		try {
			// reset returns the player to idle from any state, which setDataSource requires.
			mp.reset();
			mp.setDataSource(path);
			if (PlayerConstants.isURLSONG) {
				// onPrepared starts it; the screen shows the spinner meanwhile
				PlayerConstants.isURLSONG_DOWNLOADED = false;
				// Returns at once; onPrepared or onError finishes the work, and ready stays false
				// until then.
				mp.prepareAsync();
			} else {
				// Local files are prepared synchronously, so ready is already true when the
				// notification and screen are updated.
				mp.prepare();
				mp.start();
				ready = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure shows as paused with no spinner, and Play retries it through
			// PLAY_PAUSE_HANDLER.
			PlayerConstants.SONG_PAUSED = true;
			PlayerConstants.isURLSONG_DOWNLOADED = true;
		}
		newNotification();
		// true: a new song, so the screen refreshes its title, artist and cover.
		updateScreen(true);
	}

	/**
	 * Shows or renews the notification: title, artist, and previous, play or pause, next and
	 * close actions sent to NotificationBroadcast. Removing it stops the player too.
	 */
	@SuppressWarnings("deprecation")
	void newNotification() {
		// Covers an empty list too, and a SONG_NUMBER past the list's end.
		if (PlayerConstants.SONGS_LIST.size() <= PlayerConstants.SONG_NUMBER) {
			return;
		}
		MediaItem item = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent open = new Intent(this, Home_Page.class);
		// An open Home_Page is brought forward rather than a new one stacked on it.
		open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		builder.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle(item.getTitle())
				.setContentText(item.getArtist())
				.setContentIntent(PendingIntent.getActivity(this, 0, open, pendingFlags()))
				.setDeleteIntent(action(NOTIFY_DELETE))
				.addAction(android.R.drawable.ic_media_previous, "Previous", action(NOTIFY_PREVIOUS));
		// The middle action offers the opposite of the current state.
		if (PlayerConstants.SONG_PAUSED) {
			builder.addAction(android.R.drawable.ic_media_play, "Play", action(NOTIFY_PLAY));
		} else {
			builder.addAction(android.R.drawable.ic_media_pause, "Pause", action(NOTIFY_PAUSE));
		}
		builder.addAction(android.R.drawable.ic_media_next, "Next", action(NOTIFY_NEXT))
				.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close", action(NOTIFY_DELETE));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compact indices 0, 1 and 2 are the first three actions added: previous, play or
			// pause, and next.
			builder.setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0, 1, 2))
					.setVisibility(Notification.VISIBILITY_PUBLIC);
		}
		// The id is the same on every call, so each notify replaces the notification rather than
		// adding one.
		nm.notify(R.string.notification_key, builder.build());
		PlayerConstants.NOTIFICATION_CREATED = true;
	}

	private PendingIntent action(String name) {
		Intent intent = new Intent(name);
		intent.setClass(this, NotificationBroadcast.class);
		// Each action name gets its own request code, and FLAG_UPDATE_CURRENT refreshes that
		// PendingIntent on later calls.
		return PendingIntent.getBroadcast(this, name.hashCode(), intent, pendingFlags());
	}

	private static int pendingFlags() {
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Android 12 and later reject PendingIntents that carry no mutability flag.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return flags;
	}

	/**
	 * The open player screen follows the change: title, artist and cover for a new song, then
	 * the play/pause buttons, the turning cover and the seek ring.
	 */
	void updateScreen(boolean newSong) {
		Frag_Player player = shownPlayer();
		if (player == null) {
			return;
		}
		try {
			if (newSong) {
				player.updateUI();
			}
			Frag_Player.changeButton();
			player.Handler_PlayPause();
			// ready tells the seek ring whether position and duration can be read.
			player.SetOnSeekBarChanged(ready);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The player screen in Home_Page's container, or null when none shows.
	 */
	static Frag_Player shownPlayer() {
		// Frag_Player.context may be a non-Activity, or an Activity that is finishing or gone;
		// isDestroyed exists only from API 17.
		if (!(Frag_Player.context instanceof Activity)) {
			return null;
		}
		Activity activity = (Activity) Frag_Player.context;
		if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
			return null;
		}
		// Only the fragment now in home_container counts, so a player further back in the stack
		// gets no updates.
		Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.home_container);
		if (fragment instanceof Frag_Player && fragment.isAdded() && fragment.getView() != null) {
			return (Frag_Player) fragment;
		}
		return null;
	}

	/**
	 * Sends {elapsed ms, total ms, progress 0..100} of the song to the player screen; it runs
	 * every 100 ms on SongService.timer.
	 */
	public class MainTask extends TimerTask {
		public void run() {
			// Read once into locals, since onDestroy may set mp to null from the main thread
			// between the check and the use.
			MediaPlayer player = mp;
			Handler handler = PlayerConstants.PROGRESSBAR_HANDLER;
			if (player == null || handler == null || !ready) {
				return;
			}
			try {
				int position = player.getCurrentPosition();
				int total = player.getDuration();
				// Multiplied as a long so large positions cannot overflow int; 60000 of 240000
				// gives 25.
				int progress = total > 0 ? (int) ((long) position * 100 / total) : 0;
				handler.sendMessage(handler.obtainMessage(0, new Integer[] { position, total, progress }));
			} catch (Exception e) {
				// the player changed meanwhile
			}
		}
	}
}
