/*
 * Drives the playlist screens of Home_Page under Robolectric, using the statically imported
 * LibraryRig helpers to start the activity over a set of downloaded songs and to read list rows by
 * column key. The first test works on the playlist list itself: it adds playlists through the
 * dialog, reopens the library to see track counts and durations, then renames and deletes them.
 * The second test opens one playlist, then fills, plays and prunes its songs. Both tests keep a
 * separate Database_Class on the same activity, so rows the UI writes can be checked directly, and
 * rows written directly appear once the screen is reopened.
 */
package com.app.songsmx;

import static com.app.songsmx.LibraryRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.music.audioplayer.util.PlayerConstants;
import com.music.djmusic.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;

/** Playlists and their songs, over downloaded songs. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so whatever Host.install prepares is in place before any activity
		// is built.
		Host.install();
	}

	/**
	 * Add (empty or taken names refused), rows with track count and duration, all rows shown
	 * in the scrolling overview, rename and delete from a long press, delete from the swipe menu.
	 */
	@Test
	public void playlistsAddRenameAndDelete() {
		// Only two songs are downloaded here, and the "2 tracks" check below depends on that
		// count.
		Home_Page home = start(NEON, GLASS);
		// A second database handle on the same context writes playlist rows behind the UI and
		// reads back what UI actions stored.
		Database_Class db = new Database_Class(home);
		click(home.findViewById(R.id.home_library_btn));
		// An empty name must be refused with a toast and must create no row; the name set below
		// would fail if it did.
		add(home, "");
		assertEquals("Please enter name first", ShadowToast.getTextOfLatestToast());
		add(home, "Road");
		add(home, "Trip");
		// Adding Road a second time is the duplicate case; the child count of 2 below confirms
		// that no second row was made.
		add(home, "Road");
		assertEquals("Please choose another name", ShadowToast.getTextOfLatestToast());
		ListView lists = list(home, R.id.listview);
		assertEquals(new HashSet<>(Arrays.asList("Road", "Trip")), new HashSet<>(column(lists, "p_playname")));
		// getChildCount counts row views that have been laid out, so 2 means every row was
		// inflated inside the scrolling overview.
		assertEquals("all rows laid out in the scroll", 2, lists.getChildCount());

		// find returns the index of the row whose p_playname is Road, which keeps the test
		// independent of list order; p_id comes back as a string.
		String road = column(lists, "p_id").get(find(lists, "p_playname", "Road"));
		// Every downloaded song is linked to Road straight through the database, so the open
		// screen has not seen these rows yet.
		for (HashMap<String, String> song : db.get_song_info()) {
			db.insert_song_inPlayList(Integer.parseInt(song.get("d_id")), Integer.parseInt(road));
		}
		// Going back and reopening the library rebuilds the list, which is needed for the new
		// count and duration to show, so lists is fetched again.
		back(home);
		click(home.findViewById(R.id.home_library_btn));
		lists = list(home, R.id.listview);
		View row = row(lists, find(lists, "p_playname", "Road"));
		assertEquals("2 tracks", text(row, R.id.no_of_tracks_playlist));
		// The 7.8 s total shows as 7 sec, so seconds are cut down rather than rounded.
		assertEquals("0 min 7 sec", text(row, R.id.total_duration_playlist)); // 4.2 + 3.6 s

		// A long press opens the edit dialog with the playlist's current name already in the box.
		longPress(lists, find(lists, "p_playname", "Road"));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Road", text(d.findViewById(R.id.main_view), R.id.edittext));
		((EditText) d.findViewById(R.id.edittext)).setText("Trip");
		// Renaming to another existing name is refused like a duplicate add, and the dialog stays
		// open for a second try.
		click(d.findViewById(R.id.btn_done));
		assertEquals("Please choose another name", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.edittext)).setText("Drive");
		click(d.findViewById(R.id.btn_done));
		// A free name closes the dialog, and the same lists reference already shows it, so the
		// rename updates the adapter in place.
		assertFalse(d.isShowing());
		assertEquals(new HashSet<>(Arrays.asList("Drive", "Trip")), new HashSet<>(column(lists, "p_playname")));

		// Item 0 of the row's swipe menu deletes the playlist.
		swipeMenu(lists, find(lists, "p_playname", "Trip"), 0);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		// Unlike after the rename, the list is fetched again after a swipe delete.
		lists = list(home, R.id.listview);
		assertEquals(Arrays.asList("Drive"), column(lists, "p_playname"));

		// Drive is now the only row, at position 0; deleting it from the long-press dialog must
		// empty both the adapter and the table.
		longPress(lists, 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_lt));
		assertEquals(0, lists.getAdapter().getCount());
		assertTrue(db.GetPlayList().isEmpty());
	}

	/**
	 * An empty playlist shows the sources; songs from all songs and from an artist toggle in
	 * and out; a tap plays from that song, play all from the first; edit, tick and delete removes
	 * the ticked songs, and with none ticked says so.
	 */
	@Test
	public void playlistSongsAddPlayAndRemove() {
		// Four songs this time, so positions in the all-songs list below reach index 3.
		Home_Page home = start(NEON, GLASS, ARCADE, PAPER);
		Database_Class db = new Database_Class(home);
		click(home.findViewById(R.id.home_library_btn));
		add(home, "Mix");
		// Mix is the only playlist, so index 0 of GetPlayList gives its p_id for the database
		// checks.
		String mix = db.GetPlayList().get(0).get("p_id");
		// Opening an empty playlist hides the song list and shows the scroll view of song sources;
		// play all, delete and done stay hidden.
		tap(list(home, R.id.listview), 0);
		assertTrue(shown(home) instanceof Frag_PlayList_Detail);
		assertEquals(View.GONE, view(home, R.id.listview).getVisibility());
		assertEquals(View.VISIBLE, view(home, R.id.scroll_view).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_playall_btn).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_delete_btn).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_done_btn).getVisibility());

		// PAPER is first in the all-songs list; each tap toggles a song's membership, so tapping
		// 0, 3 and 0 leaves only the song at row 3.
		click(view(home, R.id.all_songs));
		ListView all = list(home, R.id.list);
		assertEquals(name(PAPER), column(all, "d_song_name").get(0));
		tap(all, 0);
		tap(all, 3);
		tap(all, 0);
		// Entry 3 of get_song_info is taken as NEON's id, and the check that follows shows it is
		// the song row 3 added.
		String neonId = db.get_song_info().get(3).get("d_id");
		assertEquals(Arrays.asList(neonId), db.GetTracksName(mix));
		// Row icons follow membership: minus for a song already in the playlist, plus for one that
		// is not.
		assertEquals(R.drawable.minus_btn, icon(all, 3));
		assertEquals(R.drawable.plus_btn, icon(all, 0));
		back(home);

		// The add button brings back the sources view even though the playlist now has songs.
		click(home.findViewById(R.id.home_add_btn));
		assertEquals(View.VISIBLE, view(home, R.id.scroll_view).getVisibility());
		click(view(home, R.id.artist));
		tap(list(home, R.id.list), 0); // Lena Marsh
		// The first artist's songs open in Frag_PlayList_Second; the name check later shows that
		// tapping the first song adds PAPER.
		assertTrue(shown(home) instanceof Frag_PlayList_Second);
		tap(list(home, R.id.list), 0);
		// Two backs step from the artist's songs and the artist list back to the detail screen,
		// where play all now shows.
		back(home);
		back(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_playall_btn).getVisibility());

		ListView songs = list(home, R.id.listview);
		assertEquals(new HashSet<>(Arrays.asList(name(NEON), name(PAPER))),
				new HashSet<>(column(songs, "d_song_name")));
		// find locates NEON's row, because the order of the two songs is not asserted.
		int neon = find(songs, "d_song_name", name(NEON));
		tap(songs, neon);
		// Tapping one song queues the whole playlist, both songs, and plays the song tapped.
		assertEquals(2, PlayerConstants.SONGS_LIST.size());
		assertEquals(db.GetSongPathFromSongName(name(NEON)), playing());
		back(home);
		// Play all starts from whatever song is first, so that name is read back from the list
		// rather than assumed.
		String first = column(list(home, R.id.listview), "d_song_name").get(0);
		click(home.findViewById(R.id.home_playall_btn));
		assertEquals(db.GetSongPathFromSongName(first), playing());
		back(home);

		// Edit mode shows the delete button and a checkbox area on every row.
		click(home.findViewById(R.id.home_edit_btn));
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_delete_btn).getVisibility());
		songs = list(home, R.id.listview);
		assertEquals(View.VISIBLE, row(songs, 0).findViewById(R.id.checkbox_layout).getVisibility());
		// Delete with nothing ticked only raises a toast.
		click(home.findViewById(R.id.home_delete_btn));
		assertEquals("Please select song first", ShadowToast.getTextOfLatestToast());
		int paper = find(songs, "d_song_name", name(PAPER));
		click(row(songs, paper).findViewById(R.id.check_box));
		click(home.findViewById(R.id.home_delete_btn));
		// Only the ticked PAPER row goes, both from the list and from the playlist table, which
		// still holds NEON's id.
		assertEquals(Arrays.asList(name(NEON)), column(list(home, R.id.listview), "d_song_name"));
		assertEquals(Arrays.asList(neonId), db.GetTracksName(mix));
		// Done leaves edit mode and hides the checkboxes and the delete button again.
		click(home.findViewById(R.id.home_done_btn));
		assertEquals(View.GONE, row(list(home, R.id.listview), 0).findViewById(R.id.checkbox_layout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_delete_btn).getVisibility());

		click(home.findViewById(R.id.home_edit_btn));
		click(row(list(home, R.id.listview), 0).findViewById(R.id.check_box));
		click(home.findViewById(R.id.home_delete_btn));
		assertEquals(0, list(home, R.id.listview).getAdapter().getCount());
		// With no songs left, play all raises a toast instead of playing.
		click(home.findViewById(R.id.home_playall_btn));
		assertEquals("Download songs first", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the add dialog, types the name and confirms; callers read the outcome from the latest
	 * toast or from the list.
	 */
	private static void add(Home_Page home, String name) {
		click(view(home, R.id.add_playlist));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edittext)).setText(name);
		click(d.findViewById(R.id.btn_add));
	}

	/** The add or remove icon the row shows. */
	private static int icon(ListView list, int pos) {
		// Passing no recycled view makes the adapter build a fresh row, so the icon matches its
		// current state; the resource id is read through the drawable's Robolectric shadow.
		View row = list.getAdapter().getView(pos, null, list);
		return shadowOf(((ImageView) row.findViewById(R.id.add_ic)).getDrawable()).getCreatedFromResId();
	}
}
