/*
 * Drives Home_Page under Robolectric through the category list, the update dialog, the top-song
 * tabs, the latest-albums pages, the album page with its swipe menu and Download All popup, and
 * Back across the pager and search. Every test starts from Host.install and opens the activity
 * with open(); each helper that acts on the UI ends in Host.idle, so work started by a tap has
 * finished before the next assert reads a view. Downloads are checked through Database_Class and
 * the StorageUtils folder, playback through the static PlayerConstants.SONGS_LIST, and the
 * server's answers are steered through MusicServer (version code, one-off failures).
 */
package com.app.songsmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.downloading.StorageUtils;
import com.music.audioplayer.util.PlayerConstants;
import com.music.djmusic.R;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;
import stubhost.MusicServer;

/** Browsing (categories, top songs, latest albums, album page) through Home_Page. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

	/**
	 * Prefix of every file link; link() appends the bitrate folder and the file name to it.
	 */
	static final String FILES = "http://songs.example/files/";

	@Before
	public void setUp() {
		// Runs before each test, so no test depends on what an earlier one left behind.
		Host.install();
	}

	static Home_Page open() {
		// setup() takes the activity through create, start and resume, and the idle that follows
		// lets the first screen finish loading before any view is read.
		Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
		Host.idle();
		return home;
	}

	static Fragment shown(Home_Page home) {
		// The screen shown in home_container; while the pager is up, this is whatever that
		// container last held.
		return home.getFragmentManager().findFragmentById(R.id.home_container);
	}

	static void click(View v) {
		v.performClick();
		// The idle settles whatever the handler posted, so the caller can assert on the result
		// straight away.
		Host.idle();
	}

	/** A fresh view of row pos, its click handlers bound as the list binds them. */
	static View row(ListView list, int pos) {
		// Because no view is recycled, state a click changes on the data shows only on a later
		// call, so tests call row again after each click.
		return list.getAdapter().getView(pos, null, list);
	}

	/** Back, then the looper time a fragment's exit animation takes. */
	static void back(Home_Page home) {
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After the looper time has passed, Host.idle lets the screen that came back finish its
		// own loading.
		Host.idle();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void scrollTo(ListView list, int pos) {
		// setSelection moves the list, so its scroll listener sees pos come into view, as it does
		// when the list reaches the end and asks for the next page.
		list.setSelection(pos);
		Host.idle();
	}

	static String link(int kbps, String artist, String title) {
		// Only the name part has spaces turned into underscores: link(48, "Nova Reyes", "Neon
		// Summer") gives FILES, then "48/Nova_Reyes_-_Neon_Summer_-_48Kbps", then the fixed
		// suffix.
		return FILES + kbps + "/" + (artist + "_-_" + title + "_-_" + kbps + "Kbps").replace(' ', '_') + "_-_www.Tunevault.example.mp3";
	}

	/** Categories with spaces; an equal versioncode asks nothing; a tap opens its pages. */
	@Test
	public void categoriesListAndOpenTheirPages() {
		Home_Page home = open();
		ListView cats = (ListView) shown(home).getView().findViewById(R.id.cat_list);
		// The category list has four rows.
		assertEquals(4, cats.getAdapter().getCount());
		assertEquals("Hip Hop", text(row(cats, 1), R.id.cat_name));
		// No dialog was shown, since the server's version code matches the app's.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Position 2 is the third category.
		cats.performItemClick(row(cats, 2), 2, 2);
		Host.idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_pager).getVisibility());
		// The category at position 2 is stored as page "3", so the stored page number counts from
		// one.
		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(home).getString("page_number", ""));
		assertEquals(3, albums(home).getAdapter().getCount()); // Jazz
	}

	/** A newer server version asks to update; the button opens the store page. */
	@Test
	public void newerVersionShowsUpdateDialog() {
		// Makes the server report a version code the test counts on being newer than the app's.
		MusicServer.setVersionCode("2");
		Home_Page home = open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// The positive button starts an activity whose data is the store page for the app's
		// package.
		assertEquals("market://details?id=com.music.djmusic",
				shadowOf(home).getNextStartedActivity().getData().toString());
	}

	/** Rows slide in once, for config_slide_time at rest and shorter the faster the list scrolls. */
	@Test
	public void categoryRowsSlideInOnceBySpeed() {
		// The adapter is built without the activity, from three items and a SpeedScrollListener
		// the test drives by hand.
		java.util.ArrayList<CategoryItems> items = new java.util.ArrayList<CategoryItems>();
		for (int i = 0; i < 3; i++) {
			items.add(new CategoryItems());
			items.get(i).SetCatName("c" + i);
		}
		com.velnebex.sugaredlistanimations.SpeedScrollListener speed = new com.velnebex.sugaredlistanimations.SpeedScrollListener();
		CategoryAdapter adapter = new CategoryAdapter(RuntimeEnvironment.getApplication(), speed, items);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		// The first view of position 0 gets a 400 ms slide, since the listener has seen no scroll
		// and its speed is 0.
		assertEquals(400, adapter.getView(0, null, parent).getAnimation().getDuration());
		// A second view of the same position has no animation: each position slides in only once.
		assertNull(adapter.getView(0, null, parent).getAnimation());
		// The first visible row moves from 0 to 1; this sets the listener's last row and time for
		// the next call.
		speed.onScroll(parent, 1, 1, 3);
		// Moves SystemClock.uptimeMillis, the clock SpeedScrollListener reads, 100 ms forward.
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(100));
		// From row 1 to row 3 in 100 ms, the listener's speed is 2 * 1000 / 100 = 20.
		speed.onScroll(parent, 3, 1, 3);
		// Position 1 has not slid in yet, and at speed 20 its slide lasts 20 ms rather than 400.
		assertEquals(20, adapter.getView(1, null, parent).getAnimation().getDuration());
	}

	static ListView weekly(Home_Page home) {
		// Whichever fragment holds the tag "HELLO" is read, so after a switch to the monthly tab
		// this returns the monthly list.
		return (ListView) home.getFragmentManager().findFragmentByTag("HELLO").getView().findViewById(R.id.top_songs_list);
	}

	static ListView albums(Home_Page home) {
		// The albums list lives in a FragmentCenter under the support fragment manager; with none
		// there the method returns null.
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof FragmentCenter)
				return (ListView) f.getView().findViewById(R.id.cat_list);
		return null;
	}

	/** Weekly and monthly lists; expand/collapse; hidden links; play 48 kbps; download once. */
	@Test
	public void topSongsTabsRowsPlayAndDownload() {
		Home_Page home = open();
		// Opens the pager on page "1", which shows the top songs and the latest albums.
		home.set_view_pager("1");
		Host.idle();
		ListView week = weekly(home);
		assertEquals(20, week.getCount());
		assertEquals("Midnight Arcade", text(row(week, 0), R.id.song_name));
		// Row 16 has no 32 or 48 kbps link, so only its 128 kbps button is shown.
		View high_score = row(week, 16);
		assertEquals(View.GONE, high_score.findViewById(R.id.download_32k).getVisibility());
		assertEquals(View.GONE, high_score.findViewById(R.id.download_48k).getVisibility());
		assertEquals(View.VISIBLE, high_score.findViewById(R.id.download_128k).getVisibility());

		// One tap on a row opens its bottom panel and a second tap closes it; a fresh row view is
		// read after each tap.
		click(row(week, 0));
		assertEquals(View.VISIBLE, row(week, 0).findViewById(R.id.bottom_view).getVisibility());
		click(row(week, 0));
		assertEquals(View.GONE, row(week, 0).findViewById(R.id.bottom_view).getVisibility());

		// The first tap queues the 320 kbps file; the second finds it recorded and only says so.
		click(row(week, 1).findViewById(R.id.download_320k));
		assertFalse(ShadowToast.showedToast("Song Already Downloaded"));
		click(row(week, 1).findViewById(R.id.download_320k));
		assertEquals("Song Already Downloaded", ShadowToast.getTextOfLatestToast());

		// The monthly tab puts a Monthly_Frag under the same "HELLO" tag, so weekly() now reads
		// its list.
		click(home.findViewById(R.id.monthly_lt));
		ListView month = weekly(home);
		assertTrue(home.getFragmentManager().findFragmentByTag("HELLO") instanceof Monthly_Frag);
		assertEquals("Neon Summer", text(row(month, 0), R.id.song_name));

		// Play takes the 48 kbps link and opens the player with it.
		click(row(month, 0).findViewById(R.id.play_layout));
		assertTrue(shown(home) instanceof Frag_Player);
		assertEquals(link(48, "Nova Reyes", "Neon Summer"), PlayerConstants.SONGS_LIST.get(0).getPath());
	}

	/** Page 1, next page at the end (again after no network or a failure), "Data has Finished" once, refresh, tap opens the album. */
	@Test
	public void latestAlbumsPageRefreshAndOpen() throws Exception {
		Home_Page home = open();
		home.set_view_pager("1");
		Host.idle();
		ListView list = albums(home);
		// Page 1 holds ten albums.
		assertEquals(10, list.getCount());
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// With no active network, reaching the end asks for no page, and the list can still ask
		// once the network is back.
		shadowOf(cm).setActiveNetworkInfo(null); // the end with no network asks for no page
		scrollTo(list, 9);
		scrollTo(list, 0);
		shadowOf(cm).setActiveNetworkInfo(on);
		// The next request to /latest.php fails; the following ones answer as usual.
		MusicServer.failNext("/latest.php"); // page 2 fails once
		// This end-of-list scroll meets the failure; going back up and down again asks once more
		// and gets page 2.
		scrollTo(list, 9);
		scrollTo(list, 0);
		scrollTo(list, 9);
		// Page 2 adds two albums to the ten.
		assertEquals(12, list.getCount());
		scrollTo(list, 11);
		// Reaching the end again, with no further page, shows "Data has Finished".
		assertTrue(ShadowToast.showedToast("Data has Finished"));
		ShadowToast.reset();
		scrollTo(list, 0);
		scrollTo(list, 11);
		// The message is shown only the first time the end is reached.
		assertFalse(ShadowToast.showedToast("Data has Finished"));

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
		// The refresh listener the app set is kept in this private field; calling onRefresh does
		// what a pull-to-refresh would.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		list.scrollListBy(-300); // before page 1 comes back
		Host.idle();
		// After the refresh the list holds page 1's ten albums only, even though the list was
		// scrolled while it loaded.
		assertEquals(10, albums(home).getCount());

		click(row(albums(home), 1));
		// The album at position 1 opens the album page with id "102".
		assertEquals("102", shown(home).getArguments().getString("str_id"));
		back(home);
		// Back from the album page shows the pager again.
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_pager).getVisibility());
	}

	static ListView tracks(Fragment album) {
		return (ListView) album.getView().findViewById(R.id.listView);
	}

	/** Taps list row pos (the header is row 0) and then item index of the swipe menu it opens. */
	static void menuItem(ListView list, int pos, int index) {
		// performItemClick needs the on-screen child, found by taking the first visible position
		// from pos; the id passed is 0.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
		Host.idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// A row with an open swipe menu holds the menu strip as its second child; the first
			// visible strip with enough items is used.
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(1) instanceof ViewGroup) {
				ViewGroup strip = (ViewGroup) ((ViewGroup) child).getChildAt(1);
				if (strip.getVisibility() == View.VISIBLE && strip.getChildCount() > index) {
					click(strip.getChildAt(index));
					return;
				}
			}
		}
		// Reached when no row showed a menu strip after the tap.
		throw new AssertionError("no swipe menu open");
	}

	static void downloadAll(Fragment album, int item) {
		click(album.getView().findViewById(R.id.download_all_lt));
		// The Download All button shows a QuickAction; its content view is the row of icons in the
		// order they were added, so item picks the bitrate.
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(popup.getChildAt(item));
	}

	/** Header, ticks for downloaded files, swipe play, Play All, Download All skips files. */
	@Test
	public void albumPageShowsTicksPlaysAndDownloadsAll() throws Exception {
		// A 128 kbps file of the album's first track already lies in the download folder before
		// the page opens.
		File had = new File(StorageUtils.FILE_ROOT, "Nova_Reyes_-_Neon_Summer_-_128Kbps_-_www.Tunevault.example.mp3");
		had.getParentFile().mkdirs();
		had.createNewFile();
		Home_Page home = open();
		home.album_detail("101");
		Host.idle();
		Fragment album = shown(home);
		View page = album.getView();
		assertEquals("Album: Neon Summer", text(page, R.id.album_name_));
		assertEquals("Artist: Nova Reyes", text(page, R.id.artist_name));
		assertEquals("Tracks: 3", text(page, R.id.no_of_tracks));
		ListView list = tracks(album);
		// Row 0 is the header, so row 1 is the first track, whose file exists and gets the tick;
		// row 2 has none.
		assertEquals(R.drawable.tick_downloaded, tick(row(list, 1)));
		assertEquals(R.drawable.download_track_ic, tick(row(list, 2)));

		// Item 0 of the second track's menu plays that track alone, at 48 kbps.
		menuItem(list, 2, 0);
		assertTrue(shown(home) instanceof Frag_Player);
		assertEquals(1, PlayerConstants.SONGS_LIST.size());
		assertEquals(link(48, "Nova Reyes", "City Of Glass"), PlayerConstants.SONGS_LIST.get(0).getPath());
		back(home);

		album = shown(home);
		click(album.getView().findViewById(R.id.Play_all_id));
		assertTrue(shown(home) instanceof Frag_Player);
		// Play All puts all three tracks in the player list.
		assertEquals(3, PlayerConstants.SONGS_LIST.size());
		back(home);

		downloadAll(shown(home), 2); // 128 kbps
		// The links queued so far; the 128 kbps file made beforehand keeps its track out.
		java.util.List<String> queued = new Database_Class(home).GetALLDOWNLOADED();
		assertFalse(queued.contains(link(128, "Nova Reyes", "Neon Summer")));
		assertTrue(queued.contains(link(128, "Nova Reyes", "City Of Glass")));
		assertTrue(queued.contains(link(128, "Nova Reyes", "Slow Dance")));
	}

	static int tick(View row) {
		// The resource the row's icon was made from, read through the Robolectric drawable shadow.
		return shadowOf(((ImageView) row.findViewById(R.id.downloaded_ic)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Download All at 320 kbps looks at the 320 link (album 107 ends on a track without one); a null
	 * or empty link is unavailable every time, from the swipe menu and Download All, and not queued.
	 */
	@Test
	public void downloadAllChecksTheChosenBitrate() {
		Home_Page home = open();
		home.album_detail("107");
		Host.idle();
		// Item 3 is the 320 kbps choice; with a track of album 107 lacking that link the toast
		// says so and nothing at all is queued.
		downloadAll(shown(home), 3);
		assertEquals("Link Unavailable", ShadowToast.getTextOfLatestToast());
		assertTrue(new Database_Class(home).GetALLDOWNLOADED().isEmpty());

		// Each tap on an unavailable item shows the toast again, whether its link is null or
		// empty.
		for (int item : new int[] { 1, 3, 1, 3 }) { // Snowline: 32 kbps null, 128 kbps ""
			menuItem(tracks(shown(home)), 2, item);
			assertEquals("Link Unavailable", ShadowToast.getTextOfLatestToast());
		}
		// Download All at 128 kbps runs twice and warns each time.
		for (int i = 0; i < 2; i++) {
			downloadAll(shown(home), 2); // 128 kbps
			assertEquals("Link Unavailable", ShadowToast.getTextOfLatestToast());
		}
		// Only the one track with a 128 kbps link is queued, and only once after both runs.
		assertEquals(java.util.Arrays.asList(link(128, "Lena Marsh", "Dear North")),
				new Database_Class(home).GetALLDOWNLOADED());
		click(home.findViewById(R.id.home_downloads_btn));
		// The downloads screen shows that single task.
		assertEquals(1, ((ListView) shown(home).getView().findViewById(R.id.downloads_list)).getCount());
	}

	/** Swipe-menu downloads are named after the track and bitrate, as Download All names them. */
	@Test
	public void swipeDownloadIsNamedAfterTheTrack() {
		Home_Page home = open();
		home.album_detail("102");
		Host.idle();
		// Item 1 of the second track's menu downloads it at 32 kbps.
		menuItem(tracks(shown(home)), 2, 1);
		click(home.findViewById(R.id.home_downloads_btn));
		ListView downloads = (ListView) shown(home).getView().findViewById(R.id.downloads_list);
		// The task title joins the track name and the bitrate: "Fold Me Up" at 32 gives "Fold Me
		// Up_32_kbps".
		assertEquals("Fold Me Up_32_kbps", text(row(downloads, 0), R.id.title));
	}

	/** Back undoes a tab switch, then leaves the pager; a screen opened from the pager returns to it. */
	@Test
	public void backWalksThePagerAndItsTabs() {
		Home_Page home = open();
		// Opens the pager on page "2", then switches to the monthly tab and leaves for the
		// library.
		home.set_view_pager("2");
		Host.idle();
		click(home.findViewById(R.id.monthly_lt));
		click(home.findViewById(R.id.home_library_btn));
		assertTrue(shown(home) instanceof Frag_PlayList);
		// The library screen hides the pager.
		assertEquals(View.GONE, home.findViewById(R.id.home_pager).getVisibility());
		back(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_pager).getVisibility());
		// Back from the library restores the pager with the tab it had.
		assertTrue(home.getFragmentManager().findFragmentByTag("HELLO") instanceof Monthly_Frag);
		back(home);
		Fragment weekly = home.getFragmentManager().findFragmentByTag("HELLO");
		assertTrue(weekly instanceof Weekly_Frag);
		// Back from monthly restores weekly, with its tracks listed once and not added a second
		// time.
		assertEquals(8, // Hip Hop's weekly tracks, once
				((ListView) weekly.getView().findViewById(R.id.top_songs_list)).getAdapter().getCount());
		// The left tab's text is white again after Back.
		assertEquals(home.getResources().getColor(R.color.white_color), ((TextView) home.findViewById(R.id.text_left)).getCurrentTextColor());
		click(home.findViewById(R.id.monthly_lt));
		assertTrue(home.getFragmentManager().findFragmentByTag("HELLO") instanceof Monthly_Frag);
		// One Back undoes the tab switch and the next leaves the pager for the categories.
		back(home);
		back(home);
		assertEquals(View.GONE, home.findViewById(R.id.home_pager).getVisibility());
		assertTrue(shown(home) instanceof Frag_Category);
		click(home.findViewById(R.id.home_library_btn));
		back(home);
		// Back from the library shows the categories with all four rows, no tab fragment, and the
		// activity still running.
		assertEquals(4, ((ListView) shown(home).getView().findViewById(R.id.cat_list)).getAdapter().getCount());
		assertNull(home.getFragmentManager().findFragmentByTag("HELLO"));
		assertFalse(home.isFinishing());
	}

	/** The bar's player buttons reach the shown player; leaving search keeps its results for Back. */
	@Test
	public void backRestoresSearchResults() {
		Home_Page home = open();
		click(home.findViewById(R.id.home_search_btn));
		// Keeps the results fragment that SearchTest.search returns, to compare it once the search
		// screen is back.
		Fragment results = SearchTest.search(home, R.id.layout_albums, "Neon");
		click(home.findViewById(R.id.home_player_btn));
		assertTrue(shown(home) instanceof Frag_Player);
		View drawer = shown(home).getView().findViewById(R.id.list_view);
		// The playlist button in the bar opens and closes the shown player's drawer.
		click(home.findViewById(R.id.home_playlist_btn));
		assertEquals(View.VISIBLE, drawer.getVisibility());
		click(home.findViewById(R.id.home_playlist_btn));
		assertEquals(View.GONE, drawer.getVisibility());
		AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The activity handles volume-up itself, raising the music stream one step, from 5 to 6.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		back(home);
		assertTrue(shown(home) instanceof Frag_Search);
		// On the search screen the bar hides the playlist button.
		assertEquals(View.GONE, home.findViewById(R.id.home_playlist_btn).getVisibility());
		assertSame(results, home.getFragmentManager().findFragmentById(R.id.search_container));
		// Back brings the same results fragment, its view attached to the search container of the
		// screen now shown.
		assertSame(shown(home).getView().findViewById(R.id.search_container), results.getView().getParent());
	}
}
