/*
 * Exercises the search screen opened from Home_Page under Robolectric, reusing BrowsingTest's
 * navigation helpers. search types into the Frag_Search box, presses the artist, album or track
 * button, and returns whatever fragment then sits in search_container; results and suggestions
 * read that fragment's list and the autocomplete adapter. Paging is driven by scrolling to the
 * last row. pagesAfterOfflineAndFail first turns the network off through the ConnectivityManager
 * shadow, then forces one failed page through MusicServer. Its final count checks that neither
 * case loses or repeats a page.
 */
package com.app.songsmx;

import static com.app.songsmx.BrowsingTest.back;
import static com.app.songsmx.BrowsingTest.click;
import static com.app.songsmx.BrowsingTest.link;
import static com.app.songsmx.BrowsingTest.open;
import static com.app.songsmx.BrowsingTest.row;
import static com.app.songsmx.BrowsingTest.scrollTo;
import static com.app.songsmx.BrowsingTest.shown;
import static com.app.songsmx.BrowsingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.music.audioplayer.util.PlayerConstants;
import com.music.djmusic.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;
import stubhost.MusicServer;

/** Search through Home_Page's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		Host.install();
	}

	/** Types text into the shown Frag_Search, taps the button and gives the result screen. */
	static Fragment search(Home_Page home, int button, String text) {
		((AutoCompleteTextView) shown(home).getView().findViewById(R.id.search_bar)).setText(text);
		// The click replaces whatever is in search_container, so the container is looked up after
		// the click rather than held from before.
		click(shown(home).getView().findViewById(button));
		return home.getFragmentManager().findFragmentById(R.id.search_container);
	}

	static ListView results(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.listview);
	}

	static List<String> suggestions(Home_Page home) {
		// The autocomplete adapter backs the suggestion dropdown, and its items are read as
		// strings.
		ListAdapter adapter = ((AutoCompleteTextView) shown(home).getView().findViewById(R.id.search_bar)).getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add((String) adapter.getItem(i));
		return items;
	}

	/** Scrolls to the end with no network, then as the next page fails, then on: every page comes once. */
	static void pagesAfterOfflineAndFail(Home_Page home, ListView list, int all) {
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline step.
		NetworkInfo on = cm.getActiveNetworkInfo();
		// Toasts are reset so the check below can only see a toast raised by this scroll.
		ShadowToast.reset();
		// With no active network, scrolling to row 9, the last row of a ten-row first page, must
		// toast and load nothing, leaving 10 rows.
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollTo(list, 9);
		assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());
		assertEquals(10, list.getCount());
		shadowOf(cm).setActiveNetworkInfo(on);
		// Only the next request to the search endpoint fails, and later scrolls must recover the
		// page it lost.
		MusicServer.failNext("/api/post/search.php");
		// The loop makes all / 10 + 2 scrolls; for all = 25 that is 4, enough for the failed try
		// plus pages of 10 and 5 with one to spare, while a count equal to all shows no page came
		// twice.
		for (int i = 0; i <= all / 10 + 1; i++)
			scrollTo(list, list.getCount() - 1);
		assertEquals(all, list.getCount());
	}

	/** Prompts on an empty box; suggestions keep past searches; paging, also after a failed page or no network; no match; artist → album page → Back. */
	@Test
	public void searchArtistsAlbumsAndBackAgain() {
		Home_Page home = open();
		click(home.findViewById(R.id.home_search_btn));
		View box = shown(home).getView();
		// With an empty box, each search button only shows a toast naming what to enter.
		click(box.findViewById(R.id.layout_artist));
		assertEquals("Please enter Artist name", ShadowToast.getTextOfLatestToast());
		click(box.findViewById(R.id.layout_albums));
		assertEquals("Please enter Album name", ShadowToast.getTextOfLatestToast());
		click(box.findViewById(R.id.layout_tracks));
		assertEquals("Please enter Track name", ShadowToast.getTextOfLatestToast());
		// The suggestion list holds entries before any search is made here.
		assertTrue(suggestions(home).contains("Gurdas Maan"));

		Fragment artist = search(home, R.id.layout_artist, "Echo");
		// Tapping the first artist result shows ArtistSearchedAlbums in the same container.
		click(row(results(artist), 0));
		Fragment albums = home.getFragmentManager().findFragmentById(R.id.search_container);
		assertTrue(albums instanceof ArtistSearchedAlbums);
		assertEquals(3, results(albums).getCount());
		assertEquals("Harbor Lights", text(row(results(albums), 1), R.id.song_name));
		click(row(results(albums), 1));
		Fragment page = home.getFragmentManager().findFragmentById(R.id.search_container);
		// The album page gets the album id as its str_id argument.
		assertEquals("108", page.getArguments().getString("str_id"));
		assertEquals("Album: Harbor Lights", text(page.getView(), R.id.album_name_));

		back(home);
		// The identity checks show that Back returns the same fragment instances one level at a
		// time, not new ones, until the container is empty and Frag_Search remains.
		assertTrue(home.getFragmentManager().findFragmentById(R.id.search_container) == albums);
		back(home);
		assertTrue(home.getFragmentManager().findFragmentById(R.id.search_container) == artist);
		back(home);
		assertNull(home.getFragmentManager().findFragmentById(R.id.search_container));
		assertTrue(shown(home) instanceof Frag_Search);

		// A one-letter query matches 11 artists: the first page holds 10, and the helper loads the
		// 11th.
		ListView artists = results(search(home, R.id.layout_artist, "r"));
		assertEquals(10, artists.getCount());
		pagesAfterOfflineAndFail(home, artists, 11);
		// Scrolling to the end once all 11 rows are loaded adds nothing.
		scrollTo(artists, 9);
		assertEquals(11, artists.getCount());

		ListView albumList = results(search(home, R.id.layout_albums, "e"));
		pagesAfterOfflineAndFail(home, albumList, 25);

		// An album query with no match shows the not-found image.
		Fragment none = search(home, R.id.layout_albums, "zzz");
		assertEquals(View.VISIBLE, none.getView().findViewById(R.id.search_not_found_img).getVisibility());

		// Reopening search lists the earlier query among the suggestions, so past searches are
		// kept.
		click(home.findViewById(R.id.home_search_btn));
		assertTrue(suggestions(home).contains("Echo"));
	}

	/** Track pages load after a failed page or no network; a row plays its 48 kbps link (a null one is unavailable) and downloads a bitrate once; Back lists it once. */
	@Test
	public void searchTracksPlayAndDownload() {
		Home_Page home = open();
		click(home.findViewById(R.id.home_search_btn));
		// Track searches page the same way, here over 41 results.
		ListView all = results(search(home, R.id.layout_tracks, "a"));
		pagesAfterOfflineAndFail(home, all, 41);
		ListView tracks = results(search(home, R.id.layout_tracks, "Neon"));
		assertEquals("Neon Summer", text(row(tracks, 0), R.id.song_name));
		click(row(tracks, 0).findViewById(R.id.download_128k));
		// The second tap on the same bitrate button only shows a toast saying the song is already
		// downloaded.
		click(row(tracks, 0).findViewById(R.id.download_128k));
		assertEquals("Song Already Downloaded", ShadowToast.getTextOfLatestToast());
		// Play opens Frag_Player, and the first queue entry is the track's 48 kbps link as built
		// by BrowsingTest.link.
		click(row(tracks, 0).findViewById(R.id.play_layout));
		assertTrue(shown(home) instanceof Frag_Player);
		assertEquals(link(48, "Nova Reyes", "Neon Summer"), PlayerConstants.SONGS_LIST.get(0).getPath());
		back(home);
		// Back returns to the same results, still one row, with no second copy of the list.
		assertEquals(1, results(home.getFragmentManager().findFragmentById(R.id.search_container)).getCount());
		// For a track without that link, the screen stays on Frag_Search and shows a toast instead
		// of opening the player.
		click(row(results(search(home, R.id.layout_tracks, "Snowline")), 0).findViewById(R.id.play_layout));
		assertEquals("Link Unavailable", ShadowToast.getTextOfLatestToast()); // its 48 kbps link is null
		assertTrue(shown(home) instanceof Frag_Search);
	}
}
