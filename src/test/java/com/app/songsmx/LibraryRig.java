package com.app.songsmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.music.audioplayer.util.PlayerConstants;
import com.music.djmusic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;

import stubhost.Host;

/** What the library tests share: songs downloaded from the stub server, and taps on the screens. */
final class LibraryRig {
	// catalogue tracks {artist, title, album id}; downloaded at 48 kbps, the library names them "artist title 48Kbps"
	static final String[] NEON = { "Nova Reyes", "Neon Summer", "101" }; // 4.2 s, album Neon Summer
	static final String[] GLASS = { "Nova Reyes", "City Of Glass", "101" }; // 3.6 s, album Neon Summer
	static final String[] ARCADE = { "Nova Reyes", "Midnight Arcade", "104" }; // 4.2 s
	static final String[] PAPER = { "Lena Marsh", "Paper Hearts", "102" }; // 4.8 s

	private LibraryRig() {
	}

	static String name(String[] track) {
		return track[0] + " " + track[1] + " 48Kbps";
	}

	/** Starts Home_Page and downloads the tracks through it until the library holds them all. */
	static Home_Page start(String[]... tracks) {
		Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
		for (String[] t : tracks) {
			String link = "http://songs.example/files/48/" + (t[0] + "_-_" + t[1]).replace(' ', '_')
					+ "_-_48Kbps_-_www.Tunevault.example.mp3";
			home.click_download(t[1], link, "http://app.songs.example/covers/300/" + t[2] + ".png", null, null, 0,
					false);
		}
		Database_Class db = new Database_Class(home);
		for (int i = 0; i < 30 && db.get_song_info().size() < tracks.length; i++) {
			Host.idle();
		}
		assertEquals("downloaded songs in the library", tracks.length, db.get_song_info().size());
		PlayerConstants.SONGS_LIST = new ArrayList<>();
		return home;
	}

	static Fragment shown(Home_Page home) {
		return home.getFragmentManager().findFragmentById(R.id.home_container);
	}

	static View view(Home_Page home, int id) {
		return shown(home).getView().findViewById(id);
	}

	static ListView list(Home_Page home, int id) {
		return (ListView) view(home, id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(View v) {
		v.performClick();
		Host.idle();
	}

	static void back(Home_Page home) {
		home.onBackPressed();
		Host.idle();
	}

	static View row(ListView list, int pos) {
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	static void tap(ListView list, int pos) {
		list.performItemClick(row(list, pos), pos, list.getItemIdAtPosition(pos));
		Host.idle();
	}

	static void longPress(ListView list, int pos) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, pos), pos, pos);
		Host.idle();
	}

	/** Opens the row's swipe menu and taps its item: the row's menu strip follows its own view. */
	static void swipeMenu(ListView list, int pos, int item) {
		((SwipeMenuListView) list).smoothOpenMenu(pos);
		Host.idle();
		ViewGroup strip = (ViewGroup) ((ViewGroup) row(list, pos)).getChildAt(1);
		assertTrue("menu shown", strip.isShown());
		click(strip.getChildAt(item));
	}

	/** The value under key of each row of the list, in list order. */
	static List<String> column(ListView list, String key) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((HashMap<?, ?>) list.getItemAtPosition(i)).get(key).toString());
		}
		return out;
	}

	static int find(ListView list, String key, String value) {
		return column(list, key).indexOf(value);
	}

	/** The path the player plays now. */
	static String playing() {
		return PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getPath();
	}
}
