/*
 * Checks the static Controls and UtilFunctions helpers, which work on the shared PlayerConstants
 * state: the SONGS_LIST queue, SONG_NUMBER, the shuffle and pause flags, and two handlers the
 * controls post to. setUp fills the queue with three titled items and points both handlers at
 * recorders that log each message. tearDown clears both handlers and the queue. The handlers run
 * on the main looper, so tests idle it before counting messages. The last tests cover duration
 * text, reading songs from the media store and finding a running service by class name.
 */
package com.music.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.music.audioplayer.controls.Controls;
import com.music.audioplayer.service.SongService;
import com.music.audioplayer.util.MediaItem;
import com.music.audioplayer.util.PlayerConstants;
import com.music.audioplayer.util.UtilFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubhost.Host;

/** The rules of the player's controls and its time text. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	private Application app;
	/**
	 * Messages posted to SONG_CHANGE_HANDLER.
	 */
	private final List<Object> changes = new ArrayList<Object>();
	/**
	 * Messages posted to PLAY_PAUSE_HANDLER.
	 */
	private final List<Object> playPause = new ArrayList<Object>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		PlayerConstants.SONGS_LIST.clear();
		for (int i = 0; i < 3; i++) {
			MediaItem item = new MediaItem();
			item.setTitle("Song " + i);
			PlayerConstants.SONGS_LIST.add(item);
		}
		PlayerConstants.SONG_NUMBER = 0;
		PlayerConstants.SONG_SHUFFLE = false;
		PlayerConstants.SONG_PAUSED = false;
		PlayerConstants.SONG_CHANGE_HANDLER = recorder(changes);
		PlayerConstants.PLAY_PAUSE_HANDLER = recorder(playPause);
	}

	@After
	public void tearDown() {
		PlayerConstants.SONG_CHANGE_HANDLER = null;
		PlayerConstants.PLAY_PAUSE_HANDLER = null;
		PlayerConstants.SONGS_LIST.clear();
	}

	private Handler recorder(final List<Object> into) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A message without obj is logged as "change", so song changes can be counted and
				// play and pause payloads can still be told apart.
				into.add(msg.obj == null ? "change" : msg.obj);
			}
		};
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void nextAndPreviousWrapBothWaysAndTellTheService() {
		// Previous from 0 wraps to the last index, 2; next from 2 wraps back to 0.
		Controls.previousControl(app);
		assertEquals(2, PlayerConstants.SONG_NUMBER);
		Controls.nextControl(app);
		assertEquals(0, PlayerConstants.SONG_NUMBER);
		Controls.nextControl(app);
		Controls.nextControl(app);
		assertEquals(2, PlayerConstants.SONG_NUMBER);
		Controls.nextControl(app);
		assertEquals(0, PlayerConstants.SONG_NUMBER);
		// Five moves were made, and each posts one change message once the looper runs.
		idle();
		assertEquals(5, changes.size());
	}

	@Test
	public void shufflePicksAnotherSongInTheList() {
		// With shuffle on, both next and previous choose an index in 0..2 that is never the
		// current one.
		PlayerConstants.SONG_SHUFFLE = true;
		List<Integer> seen = new ArrayList<Integer>();
		for (int i = 0; i < 40; i++) {
			int before = PlayerConstants.SONG_NUMBER;
			if (i % 2 == 0)
				Controls.nextControl(app);
			else
				Controls.previousControl(app);
			assertNotEquals(before, PlayerConstants.SONG_NUMBER);
			assertTrue(PlayerConstants.SONG_NUMBER >= 0 && PlayerConstants.SONG_NUMBER < 3);
			seen.add(PlayerConstants.SONG_NUMBER);
		}
		// random, not a fixed step: every song comes up
		for (int n = 0; n < 3; n++)
			assertTrue(Collections.frequency(seen, n) > 0);
		// a single song stays the one
		PlayerConstants.SONGS_LIST.subList(1, 3).clear();
		Controls.nextControl(app);
		assertEquals(0, PlayerConstants.SONG_NUMBER);
	}

	@Test
	public void playAndPauseSetTheStateAndTellTheService() {
		// Pause sets SONG_PAUSED and play clears it; each posts one message, and the two payloads
		// differ.
		Controls.pauseControl(app);
		assertTrue(PlayerConstants.SONG_PAUSED);
		Controls.playControl(app);
		assertFalse(PlayerConstants.SONG_PAUSED);
		idle();
		assertEquals(2, playPause.size());
		assertNotEquals(playPause.get(0), playPause.get(1));
	}

	@Test
	public void nothingHappensOnAnEmptyList() {
		// With no songs, every control does nothing: the index stays, the song is not paused and
		// no message is posted.
		PlayerConstants.SONGS_LIST.clear();
		PlayerConstants.SONG_NUMBER = 0;
		Controls.nextControl(app);
		Controls.previousControl(app);
		Controls.pauseControl(app);
		Controls.playControl(app);
		idle();
		assertEquals(0, PlayerConstants.SONG_NUMBER);
		assertFalse(PlayerConstants.SONG_PAUSED);
		assertTrue(changes.isEmpty());
		assertTrue(playPause.isEmpty());
	}

	@Test
	public void durationsShowAsMinutesAndSeconds() {
		// Milliseconds are cut to whole seconds, so 210999 ms is 210 s and shows as 3:30; minutes
		// go past 60, so 4500000 ms is 75:00.
		assertEquals("0:00", UtilFunctions.getDuration(0));
		assertEquals("1:05", UtilFunctions.getDuration(65000));
		assertEquals("3:30", UtilFunctions.getDuration(210999));
		assertEquals("75:00", UtilFunctions.getDuration(4500000));
	}

	@Test
	public void listOfSongsReadsTheMediaStore() throws Exception {
		Host.install();
		// The file goes under Music on external storage and is filled from the 48 kbps song URL,
		// so listOfSongs has one real file to report.
		File f = new File(Environment.getExternalStorageDirectory(), "Music/Nova_Reyes_-_Neon_Summer.mp3");
		f.getParentFile().mkdirs();
		try (InputStream in = new URL("http://songs.example/files/48/Nova_Reyes_-_Neon_Summer_-_48Kbps_-_www.Tunevault.example.mp3").openStream()) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		List<MediaItem> songs = UtilFunctions.listOfSongs(app);
		assertEquals(1, songs.size());
		MediaItem song = songs.get(0);
		assertEquals("Neon Summer", song.getTitle());
		assertEquals("Nova Reyes", song.getArtist());
		assertEquals("Neon Summer", song.getAlbum());
		assertEquals(f.getPath(), song.getPath());
		assertEquals(4200, song.getDuration());
		// the stand-in store holds no album art
		assertNull(UtilFunctions.getAlbumart(app, song.getAlbumId()));
	}

	@Test
	public void serviceRunsByItsClassName() {
		// isServiceRunning matches running services by class name, and with no services registered
		// it returns false.
		assertFalse(UtilFunctions.isServiceRunning(SongService.class.getName(), app));
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, SongService.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Collections.singletonList(info));
		assertTrue(UtilFunctions.isServiceRunning(SongService.class.getName(), app));
		// A different class name stays false even while SongService is listed.
		assertFalse(UtilFunctions.isServiceRunning("com.other.Service", app));
	}
}
