/*
 * Tests the Splash activity's start-up: it empties the song and downloaded tables only when the
 * StorageUtils.FILE_ROOT folder is missing, and it opens Home_Page after a delay on the main
 * looper. setUp resets PlayerConstants.NOTIFICATION_CREATED and opens a database on the
 * application. store_song writes one song row and one downloaded URL before each Splash is built.
 */
package com.app.songsmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.eldefen.downloading.StorageUtils;
import com.music.audioplayer.util.PlayerConstants;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private Database_Class db;

	@Before
	public void setUp() {
		Host.install();
		// This flag is static, so it is reset before each test instead of keeping a value from an
		// earlier one.
		PlayerConstants.NOTIFICATION_CREATED = false;
		db = new Database_Class(RuntimeEnvironment.getApplication());
	}

	/** Home_Page opens after the delay; the song tables are emptied only when the folder is gone. */
	@Test
	public void opensHomeAfterDelayAndEmptiesSongsOnlyWithoutTheFolder() {
		// The folder does not exist yet, so building Splash must empty both tables.
		store_song();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals(0, db.get_song_info().size());
		assertEquals(true, db.isEmpty_downloaded_TB());
		// Nothing starts before the delay; idling the main looper for 1100 ms lets the delayed
		// start run.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(Home_Page.class.getName(), home.getComponent().getClassName());
		assertEquals(true, splash.isFinishing());

		// Once the folder exists, a second Splash keeps the stored song row and the download.
		new File(StorageUtils.FILE_ROOT).mkdirs();
		store_song();
		Robolectric.buildActivity(Splash.class).setup();
		assertEquals(1, db.get_song_info().size());
		assertEquals(false, db.isEmpty_downloaded_TB());
	}

	private void store_song() {
		db.insert_song_info("Song", "Artist", "Album", "", StorageUtils.FILE_ROOT + "Song.mp3", "1000", 0,
				"2024-01-01 00:00:00", "1");
		db.insert_downloaded("http://songs.example/files/32/Song.mp3");
	}
}
