/*
 * Tests the Settings activity against a Database_Class opened on the application, so values the
 * screen saves can be read back directly. The queue-size test starts Settings from Home_Page's
 * settings button and steps the dialog counter. It checks that only the activity's save button
 * writes the settings table, builds a new DownloadManager in AppContext and restarts Home_Page in
 * a cleared task. The other tests cover a save with no change, the feedback and rate intents, the
 * storage dialog's buttons, and a cleanup that deletes files under 100 bytes with their records.
 */
package com.app.songsmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.eldefen.downloading.StorageUtils;
import com.music.djmusic.R;
import com.xckevin.download.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubhost.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;
	private Database_Class db;

	@Before
	public void setUp() {
		Host.install();
		app = RuntimeEnvironment.getApplication();
		// One database handle serves all steps of a test; the application is also needed for the
		// package-manager and cache-dir checks.
		db = new Database_Class(app);
	}

	/** The queue dialog wraps 1..8, cancel restores, save stores the size and reopens Home_Page. */
	@Test
	public void queueSizeWrapsAndSaveRebuildsTheManager() {
		// Settings is built from the intent Home_Page started, so the launch from the settings
		// button is tested too.
		Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
		home.findViewById(R.id.home_settings_btn).performClick();
		Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		assertEquals("3", text(settings, R.id.download_queue_text));

		settings.findViewById(R.id.downloading_q_id).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// From 3, three minus steps go 2, 1 and then wrap to 8; one plus step from 8 wraps to 1.
		click(dialog, R.id.minus_btn, 3);
		assertEquals("8", text(dialog, R.id.text));
		click(dialog, R.id.plus_btn, 1);
		assertEquals("1", text(dialog, R.id.text));
		// Cancel closes the dialog and leaves the activity's count at 3.
		click(dialog, R.id.btn_cancel, 1);
		assertFalse(dialog.isShowing());
		assertEquals(3, settings.count);

		settings.findViewById(R.id.downloading_q_id).performClick();
		// The dialog shows 3 again on reopening, so the cancelled steps were dropped; two plus
		// steps then give 5.
		assertEquals("3", text(dialog, R.id.text));
		click(dialog, R.id.plus_btn, 2);
		// The dialog's save changes only the text on screen; the table keeps 3 until the
		// activity's own save button is pressed.
		click(dialog, R.id.btn_save, 1);
		assertEquals("5", text(settings, R.id.download_queue_text));
		assertEquals("3", db.Get_Settings().get(0));

		// The old manager is kept to prove that saving builds a new one for the new size.
		DownloadManager before = AppContext.getDownloadMgr();
		settings.findViewById(R.id.save_btn).performClick();
		assertEquals("5", db.Get_Settings().get(0));
		assertEquals(5, AppContext.DownloadsQueue);
		assertNotSame(before, AppContext.getDownloadMgr());
		Intent again = shadowOf(settings).getNextStartedActivity();
		assertEquals(Home_Page.class.getName(), again.getComponent().getClassName());
		// Both flags are set, so the restarted Home_Page replaces the old task instead of stacking
		// on it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, again.getFlags());
		assertTrue(settings.isFinishing());
	}

	/** An unchanged size saves nothing; feedback, rate (store, else web) and the storage dialog. */
	@Test
	public void unchangedSaveFeedbackRateAndStorageDialog() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		DownloadManager before = AppContext.getDownloadMgr();
		db.Update_Settings("6", "1"); // an unchanged count must not write
		settings.findViewById(R.id.save_btn).performClick();
		// The table keeps 6, not the value Settings read at start, so nothing was written; the
		// manager is the same object and no activity starts, yet Settings still finishes.
		assertEquals("6", db.Get_Settings().get(0));
		assertSame(before, AppContext.getDownloadMgr());
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertTrue(settings.isFinishing());

		settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Feedback wraps an email intent of type message/rfc822 in a chooser.
		settings.findViewById(R.id.feedback_id).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());

		String market = "market://details?id=" + app.getPackageName();
		String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
		// With checkActivities on, starting an intent that no activity resolves fails; while only
		// the web link resolves, rate opens that link, and once the store link also resolves, rate
		// opens the store link.
		shadowOf(app).checkActivities(true);
		answer(web);
		settings.findViewById(R.id.ratemyapp_id).performClick();
		assertEquals(web, shadowOf(settings).getNextStartedActivity().getDataString());
		answer(market);
		settings.findViewById(R.id.ratemyapp_id).performClick();
		assertEquals(market, shadowOf(settings).getNextStartedActivity().getDataString());

		// storage_dialog is private, so it is read by reflection; it is shown again before each of
		// its three buttons, and each button must dismiss it.
		Field field = Settings.class.getDeclaredField("storage_dialog");
		field.setAccessible(true);
		Dialog storage = (Dialog) field.get(settings);
		for (int id : new int[] { R.id.cross, R.id.internal, R.id.external }) {
			storage.show();
			storage.findViewById(id).performClick();
			assertFalse(storage.isShowing());
		}
	}

	/** Cleanup drops songs whose files are under 100 bytes everywhere, keeps and re-imports real ones. */
	@Test
	public void cleanupRemovesTinySongsAndReimportsRealOnes() throws Exception {
		// The folder is created first so both files can be written into it.
		new File(StorageUtils.FILE_ROOT).mkdirs();
		String real = StorageUtils.FILE_ROOT + "Nova_Reyes_-_Neon_Summer_-_32Kbps_-_www.Tunevault.example.mp3";
		String tiny = StorageUtils.FILE_ROOT + "Tiny_-_Song_-_www.Tunevault.example.mp3";
		// The real file is filled from the song URL so that it passes the 100-byte limit and
		// survives cleanup.
		try (InputStream in = new URL("http://songs.example/files/32/Nova_Reyes_-_Neon_Summer_-_32Kbps_-_www.Tunevault.example.mp3")
				.openStream(); FileOutputStream out = new FileOutputStream(real)) {
			out.write(in.readAllBytes());
		}
		try (FileOutputStream out = new FileOutputStream(tiny)) {
			// 99 bytes is one below the limit, so this file counts as tiny.
			out.write(new byte[99]);
		}
		db.insert_song_info("Neon Summer", "Nova Reyes", "Neon Summer", "", real, "4200", 0, "2024-01-01 00:00:00", "1");
		db.insert_song_info("Tiny Song", "Tiny", "Tiny", "", tiny, "10", 0, "2024-01-01 00:00:00", "2");
		// A file in the cache dir checks that cleanup also empties the cache.
		File cached = new File(app.getCacheDir(), "cached");
		cached.createNewFile();

		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.cleanup_id).performClick();
		// Confirming starts the cleanup; the test waits 4.5 s of real time for its background
		// work, then runs the main looper so the result text is posted.
		settings.findViewById(R.id.ok_btn_id).performClick();
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("App Cleaned Successfully", text(settings, R.id.cleaned_text));

		assertFalse(new File(tiny).exists());
		assertFalse(cached.exists());
		// The media store must have no entry left for the tiny file's path.
		Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Audio.Media.DATA + "=?", new String[] { tiny }, null);
		assertEquals(0, c.getCount());
		c.close();
		ArrayList<HashMap<String, String>> songs = db.get_song_info();
		assertEquals(1, songs.size());
		// The one remaining record was re-imported: its name is no longer the inserted title,
		// while its path stays the same.
		assertEquals("Nova Reyes Neon Summer 32Kbps", songs.get(0).get(Database_Class.D_SONG_NAME));
		assertEquals(real, songs.get(0).get(Database_Class.D_SONG_PATH));
	}

	/**
	 * Registers an activity for a VIEW intent on uri, so that link resolves while checkActivities
	 * is on.
	 */
	private void answer(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "store.Page";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	/**
	 * Looks the view up and clicks it the given number of times; each performClick runs its
	 * handler at once.
	 */
	private static void click(Dialog dialog, int id, int times) {
		for (int i = 0; i < times; i++)
			dialog.findViewById(id).performClick();
	}

	private static String text(Settings settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
