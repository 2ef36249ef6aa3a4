/*
 * Drives the library screens of Home_Page under Robolectric over four songs seeded by start, and
 * checks what the overview, All songs, recently added, most played, artist and album lists show.
 * It also checks what their swipe menus and the play all button do. Each screen test builds its
 * activity and then a Database_Class on it, so assertions read the same rows the screens list. The
 * last test works on the database alone, through the application context.
 */
package com.app.songsmx;

import static com.app.songsmx.LibraryRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.music.audioplayer.util.PlayerConstants;
import com.music.djmusic.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;

/** The library overview and its song lists, over downloaded songs. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * Host.install runs before every test, ahead of start or any Database_Class the test makes.
	 */
	@Before
	public void setUp() throws Exception {
		Host.install();
	}

	/** Each source shows its count and the total of its durations. */
	@Test
	public void overviewShowsCountsAndDurations() {
		Home_Page home = start(NEON, GLASS, ARCADE, PAPER);
		Database_Class db = new Database_Class(home);
		String paper = db.get_song_info().get(0).get("d_id"); // names sort: Lena Marsh first
		// Two plays of Paper Hearts make it the only song with a count, which is why most played
		// below shows 1 track and a duration that truncates to 4 sec.
		db.Updatecount(paper);
		db.Updatecount(paper);

		click(home.findViewById(R.id.home_library_btn));
		View v = shown(home).getView();
		assertEquals("4 tracks", text(v, R.id.no_of_tracks));
		// The sum is 16.8 s yet shows as 16 sec, so seconds are cut off rather than rounded; both
		// total lines depend on that.
		assertEquals("0 min 16 sec", text(v, R.id.total_duration)); // 4.2 + 3.6 + 4.2 + 4.8 s
		assertEquals("4 tracks", text(v, R.id.no_of_tracks_all_downloads));
		assertEquals("0 min 16 sec", text(v, R.id.total_duration_all_downloads));
		// Nova Reyes has three of the four songs and Lena Marsh one, as the artist test shows,
		// giving 2 artists; the album test lists the 3 albums.
		assertEquals("2 artists", text(v, R.id.no_of_artist));
		assertEquals("3 albums", text(v, R.id.no_of_albums));
		// The text is built as count plus "tracks" with no singular form, hence "1 tracks".
		assertEquals("1 tracks", text(v, R.id.no_of_tracks_most_played));
		assertEquals("0 min 4 sec", text(v, R.id.total_duration_mostplayed));
	}

	/**
	 * All songs lists and filters them; the swipe menu plays from a song, shares its file and
	 * deletes it everywhere ("Song not found" once the file is gone); play all starts at the first.
	 */
	@Test
	public void songListSwipeMenuPlaysSharesAndDeletes() {
		Home_Page home = start(NEON, GLASS, ARCADE, PAPER);
		Database_Class db = new Database_Class(home);
		click(home.findViewById(R.id.home_library_btn));
		click(view(home, R.id.all_songs));
		assertTrue(shown(home) instanceof Frag_PlayList_Temp);
		ListView list = list(home, R.id.list);
		// All songs keeps get_song_info's order, by artist then title: Lena Marsh's Paper Hearts
		// first, then Nova Reyes' three titles alphabetically.
		assertEquals(Arrays.asList(name(PAPER), name(GLASS), name(ARCADE), name(NEON)), column(list, "d_song_name"));

		EditText search = (EditText) view(home, R.id.search_view);
		// Upper-case NEON still matches Neon Summer, so the filter ignores case; clearing the text
		// brings back all four rows.
		search.setText("NEON");
		assertEquals(Arrays.asList(name(NEON)), column(list, "d_song_name"));
		search.setText("");
		assertEquals(4, list.getAdapter().getCount());

		// In swipeMenu the second number is the row and the third the menu item: 0 plays, 1 shares
		// and 2 deletes, as the calls in this file show.
		swipeMenu(list, 2, 0); // play Midnight Arcade
		assertTrue(shown(home) instanceof Frag_Player);
		// Playing from a row queues the whole list of four, not just the chosen song, and starts
		// at that song's path.
		assertEquals(4, PlayerConstants.SONGS_LIST.size());
		assertEquals(db.GetSongPathFromSongName(name(ARCADE)), playing());

		back(home); // the list as it was, swipe menu and all
		list = list(home, R.id.list);
		String paper = db.GetSongPathFromSongName(name(PAPER));
		swipeMenu(list, 0, 1); // share Paper Hearts
		// The share goes through a chooser, so the started intent wraps the ACTION_SEND intent in
		// EXTRA_INTENT; its stream is a file URI built from the stored path.
		Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("file://" + paper), send.getParcelableExtra(Intent.EXTRA_STREAM));

		String neon = db.GetSongPathFromSongName(name(NEON));
		// Delete removes the file, the MediaStore row and the database row, and the list drops
		// only that row, keeping the order of the other three.
		swipeMenu(list, 3, 2); // delete Neon Summer
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(neon).exists());
		assertEquals(0, mediaStoreRows(home, neon));
		assertEquals(Arrays.asList(name(PAPER), name(GLASS), name(ARCADE)), column(list, "d_song_name"));
		assertEquals(3, db.get_song_info().size());

		// With Paper Hearts' file removed by hand, its delete finds no file: the toast says Song
		// not found and the row stays, so the count is still 3.
		assertTrue(new File(paper).delete());
		swipeMenu(list, 0, 2);
		assertEquals("Song not found", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getAdapter().getCount());

		// Play all starts at the first row even though its file is gone; playing() still reports
		// Paper Hearts' path.
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_playall_btn).getVisibility());
		click(home.findViewById(R.id.home_playall_btn));
		assertEquals(paper, playing());

		click(home.findViewById(R.id.home_library_btn));

		// Recently added is compared as a set because its order is not what this test checks.
		click(view(home, R.id.recently_added));
		assertEquals(new HashSet<>(Arrays.asList(name(PAPER), name(GLASS), name(ARCADE))),
				new HashSet<>(column(list(home, R.id.list), "d_song_name")));
		back(home);
		click(view(home, R.id.most_played));
		// Most played lists nothing here, and with an empty list play all shows the toast instead
		// of playing.
		assertEquals(0, list(home, R.id.list).getAdapter().getCount());
		click(home.findViewById(R.id.home_playall_btn));
		assertEquals("Download songs first", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Artists and albums list theirs; a tap lists that artist's or album's songs, whose swipe
	 * menu plays, shares and deletes (the database row too) and whose play all starts at the first.
	 */
	@Test
	public void artistAndAlbumListsOpenTheirSongs() {
		Home_Page home = start(NEON, GLASS, ARCADE, PAPER);
		Database_Class db = new Database_Class(home);
		click(home.findViewById(R.id.home_library_btn));
		click(view(home, R.id.artist));
		ListView artists = list(home, R.id.list);
		// Artists come in name order; row 1, Nova Reyes, has the three songs the tap below opens.
		assertEquals(Arrays.asList("Lena Marsh", "Nova Reyes"), column(artists, "d_artist_name"));
		assertEquals("Songs: 3", text(row(artists, 1), R.id.no_of_songs_count));
		// Tapping an artist shows Frag_Playlist_Options holding only that artist's songs.
		tap(artists, 1);
		assertTrue(shown(home) instanceof Frag_Playlist_Options);
		ListView songs = list(home, R.id.list);
		assertEquals(new HashSet<>(Arrays.asList(name(NEON), name(GLASS), name(ARCADE))),
				new HashSet<>(column(songs, "d_song_name")));

		click(home.findViewById(R.id.home_playall_btn));
		// Play all queues only this list's three songs and starts with its first row, whatever
		// order the list uses.
		assertEquals(3, PlayerConstants.SONGS_LIST.size());
		assertEquals(db.GetSongPathFromSongName(column(songs, "d_song_name").get(0)), playing());
		back(home);

		songs = list(home, R.id.list);
		// City Of Glass is found by name, since the order of this list is not asserted.
		int glass = find(songs, "d_song_name", name(GLASS));
		String path = db.GetSongPathFromSongName(name(GLASS));
		swipeMenu(songs, glass, 1);
		Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("file://" + path), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Deleting from this list removes the database row too, so the path lookup by name then
		// returns the empty string.
		swipeMenu(songs, glass, 2);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(path).exists());
		assertEquals(-1, column(songs, "d_song_name").indexOf(name(GLASS)));
		assertEquals("", db.GetSongPathFromSongName(name(GLASS)));

		click(home.findViewById(R.id.home_library_btn));

		click(view(home, R.id.albums_lt));
		ListView albums = list(home, R.id.list);
		// Album names match the song titles here and come in name order; row 1 is Neon Summer's
		// album with its one song.
		assertEquals(Arrays.asList("Midnight Arcade", "Neon Summer", "Paper Hearts"), column(albums, "d_album_name"));
		tap(albums, 1);
		songs = list(home, R.id.list);
		assertEquals(Arrays.asList(name(NEON)), column(songs, "d_song_name"));
		swipeMenu(songs, 0, 0);
		assertTrue(shown(home) instanceof Frag_Player);
		// From an album list only that album's single song is queued.
		assertEquals(1, PlayerConstants.SONGS_LIST.size());
		assertEquals(db.GetSongPathFromSongName(name(NEON)), playing());

		back(home);
		// Deleting the album's only song leaves the list empty, so play all shows the toast.
		swipeMenu(list(home, R.id.list), 0, 2);
		click(home.findViewById(R.id.home_playall_btn));
		assertEquals("Download songs first", ShadowToast.getTextOfLatestToast());
	}

	/** The database as the app opens it: DeleteSongsInfo keeps the listed songs; an upgrade makes the tables anew. */
	@Test
	public void deleteKeepsListedSongsAndUpgradeMakesTablesAnew() {
		Database_Class db = new Database_Class(RuntimeEnvironment.getApplication());
		for (String n : new String[] { "A", "B", "C" })
			db.insert_song_info(n, "Artist", "Album", "", "/" + n + ".mp3", "1000", 0, "2024-01-01 00:00:00", "1");
		// DeleteSongsInfo takes a comma-separated list of d_id values to keep: passing the first
		// and third ids leaves A and C and removes B.
		db.DeleteSongsInfo(db.get_song_info().get(0).get("d_id") + "," + db.get_song_info().get(2).get("d_id"));
		assertEquals(Arrays.asList("A", "C"), Arrays.asList(db.get_song_info().get(0).get("d_song_name"),
				db.get_song_info().get(1).get("d_song_name")));
		// onUpgrade from 1 to 2 leaves both the song table and the settings table empty.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		assertTrue(db.get_song_info().isEmpty());
		assertTrue(db.isEmpty_SETTINGS_TB());
	}

	private static int mediaStoreRows(Home_Page home, String path) {
		// Counts MediaStore audio rows whose DATA column equals the path, 0 once the delete has
		// removed it.
		Cursor c = home.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.DATA }, MediaStore.Audio.Media.DATA + "=?",
				new String[] { path }, null);
		// A null cursor counts as no rows; a non-null cursor is closed before returning.
		int n = c == null ? 0 : c.getCount();
		if (c != null) {
			c.close();
		}
		return n;
	}
}
