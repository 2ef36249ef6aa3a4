/*
 * Runs the player end to end under Robolectric. Songs are downloaded through Home_Page into
 * Database_Class; a play is requested by writing TinyDB keys and calling play_music, and Host then
 * runs the SongService that was started. The static MediaPlayer mp and PlayerConstants' static
 * fields carry the state the tests read, so setUp resets them and builds a fresh Home_Page, and
 * tearDown stops the service and the player's timer. The tests drive playback from the screen,
 * notification actions, headset keys, the seek ring, the volume controls and the playlist drawer,
 * checking path, title, buttons and play counts after each step.
 */
package com.app.songsmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.audioplayer.receiver.NotificationBroadcast;
import com.music.audioplayer.service.SongService;
import com.music.audioplayer.util.PlayerConstants;
import com.music.djmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import stubhost.Host;

/** The player, from Home_Page through Frag_Player to SongService. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	// {artist, title, album id} of catalogue tracks; the library sorts them by "artist title"
	static final String[][] SONGS = { { "Lena Marsh", "Paper Hearts", "102" },
			{ "Nova Reyes", "City Of Glass", "101" }, { "Nova Reyes", "Neon Summer", "101" } };

	private Application app;
	private Home_Page home;
	/**
	 * Set anew in setUp for each test; db reads the database Home_Page writes to.
	 */
	private Database_Class db;

	@Before
	public void setUp() {
		Host.install();
		app = RuntimeEnvironment.getApplication();
		// These fields are static, so the queue, the index and the pause, shuffle, repeat and
		// stream flags are reset before the activity starts instead of being left from an earlier
		// test.
		PlayerConstants.SONGS_LIST.clear();
		PlayerConstants.SONG_NUMBER = 0;
		PlayerConstants.SONG_PAUSED = true;
		PlayerConstants.SONG_SHUFFLE = false;
		PlayerConstants.SONG_REPEAT = false;
		PlayerConstants.isURLSONG = false;
		home = Robolectric.buildActivity(Home_Page.class).setup().get();
		db = new Database_Class(home);
		// Lets work queued while the activity started finish before the test begins.
		Host.idle();
	}

	@After
	public void tearDown() {
		// app is null only when setUp failed before assigning it, and then there is nothing to
		// stop.
		if (app == null)
			return;
		app.stopService(new Intent(app, SongService.class));
		Host.stopServices();
		// timer_handler is static on Frag_Player; cancelling it keeps its timer from running past
		// the test.
		if (Frag_Player.timer_handler != null)
			Frag_Player.timer_handler.cancel();
	}

	/** Downloads the songs through Home_Page until the library holds them; their rows by name. */
	private HashMap<String, String>[] library() {
		for (String[] s : SONGS) {
			// Each link is built from artist and title with spaces as underscores, e.g.
			// Nova_Reyes_-_Neon_Summer, and the cover URL from the album id.
			String link = "http://songs.example/files/48/" + (s[0] + "_-_" + s[1]).replace(' ', '_')
					+ "_-_48Kbps_-_www.Tunevault.example.mp3";
			home.click_download(s[1], link, "http://app.songs.example/covers/300/" + s[2] + ".png", null, null, 0, false);
		}
		// Downloads finish asynchronously, so this idles up to 30 times until all three rows
		// exist; the assert then fails plainly if they never do.
		for (int i = 0; i < 30 && db.get_song_info().size() < SONGS.length; i++)
			Host.idle();
		assertEquals(SONGS.length, db.get_song_info().size());
		@SuppressWarnings("unchecked")
		HashMap<String, String>[] rows = db.get_song_info().toArray(new HashMap[0]);
		return rows;
	}

	/** Plays as the library does: TinyDB says what, then Home_Page shows a new player. */
	private Frag_Player play(int type, String d_id, String keyword, String playlist) {
		TinyDB tinydb = new TinyDB(home);
		// Clearing first keeps a keyword or playlist_id from an earlier play out of this one.
		tinydb.clear();
		// position holds the song's d_id, not a list index, and type picks which list is played.
		tinydb.putInt("position", Integer.parseInt(d_id));
		tinydb.putInt("type", type);
		if (keyword != null)
			tinydb.putString("keyword", keyword);
		if (playlist != null)
			tinydb.putString("playlist_id", playlist);
		home.play_music();
		return started();
	}

	private Frag_Player started() {
		// Idle, start the services the play asked for, then idle again so the player fragment sees
		// the service running.
		Host.idle();
		Host.startServices();
		Host.idle();
		return player();
	}

	private Frag_Player player() {
		// The cast fails if some screen other than the player fills home_container.
		return (Frag_Player) home.getFragmentManager().findFragmentById(R.id.home_container);
	}

	private View view(int id) {
		return player().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(View v) {
		v.performClick();
		Host.idle();
	}

	private boolean shows(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	private int playCount(String d_id) {
		// Looks the song up by d_id in GetTop's rows; a song missing from them counts as 0 plays.
		for (HashMap<String, String> row : db.GetTop())
			if (row.get("d_id").equals(d_id))
				return Integer.parseInt(row.get("d_count"));
		return 0;
	}

	private String playingPath() {
		return PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getPath();
	}

	/** Plays on until the song ends. */
	private void finishSong() {
		// Advances the main looper past the remaining time plus 10 ms, so the shadow player
		// reaches its end and completion handling runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
				SongService.mp.getDuration() - SongService.mp.getCurrentPosition() + 10));
		Host.idle();
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under R.string.notification_key as its id, and reads as null
		// once cancelled.
		return shadowOf(nm).getNotification(R.string.notification_key);
	}

	/** Taps the notification's action with this title. */
	private void tapAction(String title) throws Exception {
		// Fires the PendingIntent of the action with this title; no matching title throws
		// AssertionError.
		for (Notification.Action a : notification().actions)
			if (a.title.toString().equals(title)) {
				a.actionIntent.send();
				Host.idle();
				return;
			}
		throw new AssertionError("no action " + title);
	}

	private void headsetKey(int keyCode) {
		Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
		i.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// The key is delivered straight to NotificationBroadcast.onReceive as a media-button
		// intent carrying a down event.
		new NotificationBroadcast().onReceive(app, i);
		Host.idle();
	}

	@Test
	public void playsALibraryListFromTheChosenSong() {
		// Type 3 with an empty library: the toast asks for a song, no MediaPlayer is made, yet a
		// player fragment is still returned.
		Frag_Player empty = play(3, "1", null, null);
		assertEquals("Select Music from Songs", ShadowToast.getTextOfLatestToast());
		assertNull(SongService.mp);
		assertNotNull(empty);

		HashMap<String, String>[] rows = library();
		// Neon Summer is also put in the playlist after Paper Hearts, so the playlist way must
		// start on its second entry.
		HashMap<String, String> neon = rows[2];
		String id = neon.get("d_id");
		db.insert_playlist("Mine", "2024-01-01 00:00:00");
		String playlist = db.GetPlayList().get(0).get("p_id");
		db.insert_song_inPlayList(Integer.parseInt(rows[0].get("d_id")), Integer.parseInt(playlist));
		db.insert_song_inPlayList(Integer.parseInt(id), Integer.parseInt(playlist));

		// all songs, artist, album, most played, playlist, recently added
		Object[][] ways = { { 3, null }, { 4, neon.get("d_artist_name") }, { 5, neon.get("d_album_name") },
				{ 6, null }, { 7, null }, { 9, null } };
		// Every way must start Neon Summer and raise its play count, so count holds the total from
		// the previous way.
		int count = 0;
		for (Object[] way : ways) {
			String what = "type " + way[0];
			// keyword carries the artist name for type 4 and the album name for type 5; the
			// playlist id is passed for every way.
			play((Integer) way[0], id, (String) way[1], playlist);
			assertTrue(what, SongService.mp.isPlaying());
			assertEquals(what, neon.get("d_song_path"), playingPath());
			assertEquals(what, "Neon Summer", text(R.id.song_title).trim());
			assertEquals(what, "Nova Reyes", text(R.id.artist_name));
			assertTrue(what, shows(R.id.pause_btn));
			int now = playCount(id);
			assertTrue(what, now > count);
			count = now;
		}
	}

	@Test
	public void streamShowsTheSpinnerUntilPrepared() {
		// Frames move Robolectric's clock (the cover's animations run through at once), so the
		// stream is prepared when the test says.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4200, -1));
		// The info provider set above gives each source 4200 ms and a preparation delay of -1, so
		// preparing waits until invokePreparedListener is called.
		home.album_detail("101");
		Host.idle();
		View album = home.getFragmentManager().findFragmentById(R.id.home_container).getView();
		// The album list fills asynchronously, so this idles up to 20 times until its four rows
		// are there.
		for (int i = 0; i < 20 && ((ListView) album.findViewById(R.id.listView)).getCount() < 4; i++)
			Host.idle(); // a header and the three tracks
		click(album.findViewById(R.id.Play_all_id));
		started();
		// Play all from the album streams: isURLSONG is set, isURLSONG_DOWNLOADED stays false
		// until prepared, and the spinner shows in place of both buttons.
		assertTrue(PlayerConstants.isURLSONG);
		assertFalse(PlayerConstants.isURLSONG_DOWNLOADED);
		assertTrue(shows(R.id.play_progressbar));
		assertFalse(shows(R.id.play_btn) || shows(R.id.pause_btn));
		assertFalse(SongService.mp.isPlaying());
		assertEquals("Neon Summer", text(R.id.song_title));

		// Firing the prepared listener by hand sets the downloaded flag, starts playback and swaps
		// the spinner for the pause button.
		shadowOf(SongService.mp).invokePreparedListener();
		Host.idle();
		assertTrue(PlayerConstants.isURLSONG_DOWNLOADED);
		assertTrue(SongService.mp.isPlaying());
		assertFalse(shows(R.id.play_progressbar));
		assertTrue(shows(R.id.pause_btn));
		// The queued path is the http link itself, for Neon Summer, the first track shown.
		assertTrue(playingPath().startsWith("http://songs.example/files/48/Nova_Reyes_-_Neon_Summer"));
	}

	@Test
	public void controlsFromScreenNotificationAndHeadset() throws Exception {
		HashMap<String, String>[] rows = library();
		click(home.findViewById(R.id.home_library_btn)); // picked in All songs' swipe menu
		click(LibraryRig.view(home, R.id.all_songs));
		// Row 0, item 0 of All songs plays Paper Hearts, so the notification is built for it.
		LibraryRig.swipeMenu(LibraryRig.list(home, R.id.list), 0, 0);
		started();
		assertTrue(PlayerConstants.NOTIFICATION_CREATED);
		// The title is compared after removing the artist and trimming, so only the song name and
		// the 48Kbps taken from the link must appear.
		assertEquals("Paper Hearts 48Kbps", notification().extras.getString(Notification.EXTRA_TITLE).replace("Lena Marsh", "").trim());
		assertEquals("Lena Marsh", notification().extras.getString(Notification.EXTRA_TEXT));

		// the screen
		click(view(R.id.pause_btn));
		assertFalse(SongService.mp.isPlaying());
		assertTrue(shows(R.id.play_btn));
		click(view(R.id.play_btn));
		assertTrue(SongService.mp.isPlaying());
		assertTrue(shows(R.id.pause_btn));
		// Next moves from rows[0] to rows[1], City Of Glass.
		click(view(R.id.next_btn));
		assertEquals(rows[1].get("d_song_path"), playingPath());
		assertEquals("City Of Glass", text(R.id.song_title).trim());

		// away and back through the bar's Player button: the same song plays on, counted once
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// After a second of playback the position and a GetTop snapshot are taken; coming back
		// must neither restart the song nor count another play.
		int position = SongService.mp.getCurrentPosition();
		int plays = playCount(rows[1].get("d_id"));
		ArrayList<HashMap<String, String>> counts = db.GetTop();
		click(home.findViewById(R.id.home_categories_btn));
		LibraryRig.back(home); // Back starts nothing either; a second Back, the list it was picked from
		assertEquals(rows[1].get("d_song_path"), playingPath());
		assertEquals("City Of Glass", text(R.id.song_title).trim());
		assertTrue(SongService.mp.getCurrentPosition() >= position);
		assertEquals(counts, db.GetTop());
		LibraryRig.back(home);
		// The second Back reaches the All songs list the song was picked from.
		assertTrue(LibraryRig.shown(home) instanceof Frag_PlayList_Temp);
		click(home.findViewById(R.id.home_categories_btn));
		// Categories then the Player button build the player again on the same song, with the
		// position kept and the count unchanged.
		click(home.findViewById(R.id.home_player_btn));
		assertEquals(rows[1].get("d_song_path"), playingPath());
		assertEquals("City Of Glass", text(R.id.song_title).trim());
		assertTrue(SongService.mp.getCurrentPosition() >= position);
		assertEquals(plays, playCount(rows[1].get("d_id")));
		View cover = view(R.id.rounded_imgv); // a new player stops the turning of the cover before
		click(home.findViewById(R.id.home_player_btn));
		// Real sleeps let animation time pass; two rotations 200 ms apart must be equal, so the
		// earlier player's cover has stopped turning.
		Thread.sleep(100);
		Host.idle();
		float turned = cover.getRotation();
		Thread.sleep(200);
		Host.idle();
		assertEquals(turned, cover.getRotation(), 0);
		View ring = view(R.id.seekBar1); // its ring seeks too: a touch at 6 o'clock, half the song
		// Down and up at the ring's bottom, 8 px in from the edge, seek to half the duration
		// within 100 ms.
		touch(ring, MotionEvent.ACTION_DOWN, ring.getWidth() / 2f, ring.getHeight() - 8);
		touch(ring, MotionEvent.ACTION_UP, ring.getWidth() / 2f, ring.getHeight() - 8);
		Host.idle();
		assertTrue(Math.abs(SongService.mp.getCurrentPosition() - SongService.mp.getDuration() / 2) < 100);
		// Two Previous presses from City Of Glass step back to Paper Hearts, then wrap round to
		// Neon Summer.
		click(view(R.id.pre_btn));
		click(view(R.id.pre_btn));
		assertEquals(rows[2].get("d_song_path"), playingPath());
		assertTrue(SongService.mp.isPlaying());

		// the notification, which follows the song
		tapAction("Next");
		// Next from the notification wraps from the last song, Neon Summer, to Paper Hearts, and
		// the notification text follows it.
		assertEquals(rows[0].get("d_song_path"), playingPath());
		assertEquals("Lena Marsh", notification().extras.getString(Notification.EXTRA_TEXT));
		tapAction("Pause");
		assertFalse(SongService.mp.isPlaying());
		// Pausing from the notification also switches the screen's buttons.
		assertTrue(shows(R.id.play_btn));
		tapAction("Play");
		assertTrue(SongService.mp.isPlaying());
		tapAction("Previous");
		assertEquals(rows[2].get("d_song_path"), playingPath());
		assertEquals("Neon Summer", text(R.id.song_title).trim());

		// headset keys
		headsetKey(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals(rows[0].get("d_song_path"), playingPath());
		// HEADSETHOOK and MEDIA_PLAY_PAUSE both toggle: the first pauses, the second resumes.
		headsetKey(KeyEvent.KEYCODE_HEADSETHOOK);
		assertFalse(SongService.mp.isPlaying());
		headsetKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(SongService.mp.isPlaying());
		headsetKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals(rows[2].get("d_song_path"), playingPath());

		// close: the service stops and the notification goes
		tapAction("Close");
		// Close sets SongService.mp to null, cancels the notification, clears NOTIFICATION_CREATED
		// and leaves the screen showing play.
		assertNull(SongService.mp);
		assertNull(notification());
		assertFalse(PlayerConstants.NOTIFICATION_CREATED);
		assertTrue(shows(R.id.play_btn));
	}

	@Test
	public void shuffleAndRepeatAtASongsEnd() {
		HashMap<String, String>[] rows = library();
		play(3, rows[0].get("d_id"), null, null);
		click(view(R.id.shuffle_btn));
		assertTrue(PlayerConstants.SONG_SHUFFLE && shows(R.id.shuffle_btn_blue));
		click(view(R.id.repeat_btn));
		// Turning repeat on turns shuffle off, so the two are never on together.
		assertTrue(PlayerConstants.SONG_REPEAT && shows(R.id.repeat_btn_blue));
		assertFalse(PlayerConstants.SONG_SHUFFLE || shows(R.id.shuffle_btn_blue));

		int before = playCount(rows[0].get("d_id"));
		// With repeat on, the song's end restarts the same song near 0 ms and counts another play.
		finishSong();
		assertEquals(rows[0].get("d_song_path"), playingPath());
		assertTrue(SongService.mp.isPlaying());
		assertTrue(SongService.mp.getCurrentPosition() < 100);
		assertTrue(playCount(rows[0].get("d_id")) > before);

		click(view(R.id.repeat_btn_blue));
		click(view(R.id.shuffle_btn));
		assertFalse(PlayerConstants.SONG_REPEAT);
		// With shuffle on, each of four song ends must move to an index other than the one just
		// played.
		for (int i = 0; i < 4; i++) {
			int was = PlayerConstants.SONG_NUMBER;
			finishSong();
			assertNotEquals(was, PlayerConstants.SONG_NUMBER);
			assertTrue(SongService.mp.isPlaying());
		}

		click(view(R.id.shuffle_btn_blue));
		assertFalse(PlayerConstants.SONG_SHUFFLE || PlayerConstants.SONG_REPEAT);
		// With both off, each end steps one index and wraps past the last of three, e.g. 2 goes to
		// (2+1)%3 = 0, Paper Hearts.
		for (int i = 0; i < 3; i++) {
			int was = PlayerConstants.SONG_NUMBER;
			finishSong();
			assertEquals((was + 1) % 3, PlayerConstants.SONG_NUMBER);
			assertEquals(rows[(was + 1) % 3].get("d_song_path"), playingPath());
			assertEquals(SONGS[(was + 1) % 3][1], text(R.id.song_title).trim());
		}
	}

	private void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Goes through dispatchTouchEvent so the view's own touch handling and listeners run.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void seekVolumeAndPlaylistDrawer() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 5 so that the later values 3, 0, 3 and 4 are each a change.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		HashMap<String, String>[] rows = library();
		play(3, rows[0].get("d_id"), null, null);

		// the ring: touching its bottom seeks to the middle of the song
		View ring = view(R.id.seekBar1);
		assertTrue(ring.getWidth() > 0);
		// Touching down at 3 o'clock pauses playback while dragging; moving to 6 o'clock seeks to
		// half, and the up resumes from there.
		touch(ring, MotionEvent.ACTION_DOWN, ring.getWidth() - 8, ring.getHeight() / 2f);
		assertFalse(SongService.mp.isPlaying());
		int half = SongService.mp.getDuration() / 2;
		touch(ring, MotionEvent.ACTION_MOVE, ring.getWidth() / 2f, ring.getHeight() - 8);
		Host.idle();
		assertTrue(Math.abs(SongService.mp.getCurrentPosition() - half) < 100);
		touch(ring, MotionEvent.ACTION_UP, ring.getWidth() / 2f, ring.getHeight() - 8);
		Host.idle();
		assertTrue(Math.abs(SongService.mp.getCurrentPosition() - half) < 100);
		assertTrue(SongService.mp.isPlaying());
		assertEquals(rows[0].get("d_song_path"), playingPath());

		// volume bar, mute and unmute, volume keys
		SeekBar volume = (SeekBar) view(R.id.audioseek);
		// The bar sets the music stream directly; vol_ic mutes to 0, and a second tap restores the
		// 3 set before and leaves the bar there.
		volume.setProgress(3);
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(view(R.id.vol_ic));
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(view(R.id.vol_ic));
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(3, volume.getProgress());
		// A volume-up key sent to Home_Page raises the stream by one, and the bar follows to 4.
		home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(4, volume.getProgress());

		// the drawer: open, filter by title, tap a row
		click(home.findViewById(R.id.home_playlist_btn));
		// The playlist button opens the drawer over the player.
		assertTrue(shows(R.id.list_view));
		((EditText) view(R.id.search_view)).setText("neon");
		Host.idle();
		// Lower-case "neon" leaves one row, Neon Summer; tapping it closes the drawer and plays
		// that song.
		ListView list = (ListView) view(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Host.idle();
		assertFalse(shows(R.id.list_view));
		assertEquals(rows[2].get("d_song_path"), playingPath());
		assertEquals("Neon Summer", text(R.id.song_title).trim());
		assertTrue(SongService.mp.isPlaying());
	}
}
