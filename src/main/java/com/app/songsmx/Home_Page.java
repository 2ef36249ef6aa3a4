package com.app.songsmx;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The one activity: a bar of buttons, home_container for the app's (framework) fragments and
 * home_pager for a category's pages (support fragments FragmentLeft and FragmentCenter). Every
 * screen change is a back-stack entry, so Back returns to the screen before; an entry made while
 * the pager showed is named "pager" and shows the pager again when popped.
 */
public class Home_Page extends FragmentActivity implements View.OnClickListener {

	private Button playall_btn, playlist_btn, edit_btn, done_btn, delete_btn, add_btn;
	private FrameLayout container;
	private ViewPager pager;
	private PagerAdapter pager_adapter;
	// Back-stack size when the pager opened: entries above it are FragmentLeft's tab switches.
	private int pager_stack = 0;
	private Boolean playlist_open = false;
	// Whether the play-all button shows for each screen, so Back brings its state back too.
	private WeakHashMap<Fragment, Boolean> playall_shown = new WeakHashMap<Fragment, Boolean>();
	// The screen whose view hid the play-all button; it decides again each time its view is made.
	private Fragment playall_hidden;
	Frag_Downloads frag_downloads;
	// What TinyDB held when each screen was shown, by back-stack entry: the screens read it when
	// their view is made and taps on them rewrite it, so Back puts it back first.
	private SparseArray<Map<String, ?>> tinydb_kept = new SparseArray<Map<String, ?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);

		container = (FrameLayout) findViewById(R.id.home_container);
		pager = (ViewPager) findViewById(R.id.home_pager);
		playall_btn = (Button) findViewById(R.id.home_playall_btn);
		playlist_btn = (Button) findViewById(R.id.home_playlist_btn);
		edit_btn = (Button) findViewById(R.id.home_edit_btn);
		done_btn = (Button) findViewById(R.id.home_done_btn);
		delete_btn = (Button) findViewById(R.id.home_delete_btn);
		add_btn = (Button) findViewById(R.id.home_add_btn);

		int[] ids = { R.id.home_categories_btn, R.id.home_search_btn, R.id.home_library_btn,
				R.id.home_player_btn, R.id.home_downloads_btn, R.id.home_settings_btn,
				R.id.home_playall_btn, R.id.home_playlist_btn, R.id.home_edit_btn,
				R.id.home_done_btn, R.id.home_delete_btn, R.id.home_add_btn };
		for (int id : ids)
			findViewById(id).setOnClickListener(this);

		frag_downloads = new Frag_Downloads();

		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (pager.getVisibility() != View.VISIBLE)
					update_bar(getFragmentManager().findFragmentById(R.id.home_container));
			}
		});

		if (savedInstanceState == null) {
			Fragment first = new Frag_Category();
			getFragmentManager().beginTransaction().add(R.id.home_container, first).commit();
			update_bar(first);
		}
	}

	@Override
	public void onClick(View v) {
		Fragment current = getFragmentManager().findFragmentById(R.id.home_container);
		switch (v.getId()) {
		case R.id.home_categories_btn:
			if (pager.getVisibility() == View.VISIBLE)
				close_pager();
			else if (!(current instanceof Frag_Category))
				show(new Frag_Category(), false);
			break;
		case R.id.home_search_btn:
			show(new Frag_Search(), false);
			break;
		case R.id.home_library_btn:
			show(new Frag_PlayList(), false);
			break;
		case R.id.home_player_btn:
			show_playing();
			break;
		case R.id.home_downloads_btn:
			if (current != frag_downloads || pager.getVisibility() == View.VISIBLE)
				show(frag_downloads, false);
			break;
		case R.id.home_settings_btn:
			startActivity(new Intent(getApplicationContext(), Settings.class));
			break;
		case R.id.home_playall_btn:
			if (current instanceof Frag_PlayList_Detail)
				((Frag_PlayList_Detail) current).play_all();
			else if (current instanceof Frag_Playlist_First)
				((Frag_Playlist_First) current).play_all();
			else if (current instanceof Frag_PlayList_Second)
				((Frag_PlayList_Second) current).play_all();
			else if (current instanceof Frag_Playlist_Options)
				((Frag_Playlist_Options) current).play_all();
			else if (current instanceof Frag_PlayList_Temp)
				((Frag_PlayList_Temp) current).play_all();
			break;
		case R.id.home_playlist_btn:
			if (current instanceof Frag_Player) {
				playlist_open = !playlist_open;
				((Frag_Player) current).call_playlist(playlist_open);
				playlist_btn.setText(playlist_open ? "Close" : "List");
			}
			break;
		case R.id.home_edit_btn:
			if (current instanceof Frag_PlayList_Detail) {
				((Frag_PlayList_Detail) current).change_listview();
				// Done and Delete act on the checkboxes that Edit gives the rows.
				done_btn.setVisibility(View.VISIBLE);
				delete_btn.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.home_done_btn:
			if (current instanceof Frag_PlayList_Detail) {
				((Frag_PlayList_Detail) current).done_listview();
				done_btn.setVisibility(View.GONE);
				delete_btn.setVisibility(View.GONE);
			}
			break;
		case R.id.home_delete_btn:
			if (current instanceof Frag_PlayList_Detail)
				((Frag_PlayList_Detail) current).remove_listview_items();
			break;
		case R.id.home_add_btn:
			if (current instanceof Frag_PlayList_Detail)
				((Frag_PlayList_Detail) current).show_list();
			break;
		}
	}

	/**
	 * Shows fragment in home_container as a new back-stack entry. Results that Frag_Search holds in
	 * its search_container leave with it in the same entry, so Back brings them back together.
	 */
	private void show(Fragment fragment, boolean showPlayAll) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment search_result = fm.findFragmentById(R.id.search_container);
		if (search_result != null)
			ft.remove(search_result);
		ft.replace(R.id.home_container, fragment);
		ft.addToBackStack(pager.getVisibility() == View.VISIBLE ? "pager" : null);
		ft.setBreadCrumbTitle(fragment.getClass().getName()); // the screen it shows, for Back
		tinydb_kept.put(ft.commit(), new HashMap<String, Object>(tinydb().getAll()));
		playall_shown.put(fragment, showPlayAll);
		set_pager_visible(false);
		update_bar(fragment);
	}

	// The context buttons follow the screen in home_container.
	private void update_bar(Fragment current) {
		Boolean playall = current == null ? null : playall_shown.get(current);
		playall_btn.setVisibility(Boolean.TRUE.equals(playall) && current != playall_hidden ? View.VISIBLE : View.GONE);
		playlist_btn.setVisibility(current instanceof Frag_Player ? View.VISIBLE : View.GONE);
		int detail = current instanceof Frag_PlayList_Detail ? View.VISIBLE : View.GONE;
		edit_btn.setVisibility(detail);
		done_btn.setVisibility(View.GONE);
		delete_btn.setVisibility(View.GONE);
		add_btn.setVisibility(detail);
	}

	private void set_pager_visible(boolean visible) {
		pager.setVisibility(visible ? View.VISIBLE : View.GONE);
		container.setVisibility(visible ? View.GONE : View.VISIBLE);
		if (visible)
			update_bar(null);
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getFragmentManager();
		int count = fm.getBackStackEntryCount();
		if (pager.getVisibility() == View.VISIBLE) {
			// First undo FragmentLeft's tab switches, then leave the pager for the categories.
			if (count > pager_stack)
				fm.popBackStackImmediate();
			else
				close_pager();
			return;
		}
		if (count > 1 && Frag_Player.class.getName().equals(fm.getBackStackEntryAt(count - 2).getBreadCrumbTitle())) {
			// A player's entry holds the request it already played: Back to it pops it with the
			// entries above it and shows what plays now, as the Player button does.
			FragmentManager.BackStackEntry player = fm.getBackStackEntryAt(count - 2);
			if (count > 2)
				restore_tinydb(tinydb_kept.get(fm.getBackStackEntryAt(count - 3).getId()));
			playall_hidden = null;
			fm.popBackStackImmediate(player.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			set_pager_visible("pager".equals(player.getName()));
			show_playing();
			return;
		}
		if (count > 0) {
			boolean to_pager = "pager".equals(fm.getBackStackEntryAt(count - 1).getName());
			if (count > 1)
				restore_tinydb(tinydb_kept.get(fm.getBackStackEntryAt(count - 2).getId()));
			playall_hidden = null;
			fm.popBackStackImmediate();
			if (to_pager)
				set_pager_visible(true);
			return;
		}
		super.onBackPressed();
	}

	// Given nothing to play, the player shows the song that plays now and starts nothing.
	private void show_playing() {
		tinydb().edit().remove("type").commit();
		show(new Frag_Player(), false);
	}

	private SharedPreferences tinydb() {
		return getSharedPreferences(TinyDB.PREFS_NAME, MODE_PRIVATE);
	}

	private void restore_tinydb(Map<String, ?> kept) {
		if (kept == null)
			return;
		SharedPreferences.Editor editor = tinydb().edit().clear();
		for (Map.Entry<String, ?> entry : kept.entrySet()) {
			if (entry.getValue() instanceof Integer)
				editor.putInt(entry.getKey(), (Integer) entry.getValue());
			else
				editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		editor.commit();
	}

	private void close_pager() {
		FragmentManager fm = getFragmentManager();
		while (fm.getBackStackEntryCount() > pager_stack)
			fm.popBackStackImmediate();
		remove_pages();
		set_pager_visible(false);
		update_bar(fm.findFragmentById(R.id.home_container));
	}

	// Drops the pager's fragments and the weekly/monthly list FragmentLeft put into temp_v.
	private void remove_pages() {
		FragmentManager fm = getFragmentManager();
		Fragment tab = fm.findFragmentByTag("HELLO");
		if (tab != null) {
			fm.beginTransaction().remove(tab).commit();
			fm.executePendingTransactions();
		}
		if (pager_adapter != null) {
			pager.setAdapter(null);
			android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (android.support.v4.app.Fragment f : pager_adapter.pages)
				ft.remove(f);
			ft.commit();
			getSupportFragmentManager().executePendingTransactions();
			pager_adapter = null;
		}
	}

	/**
	 * Shows the category's pages: FragmentLeft (weekly/monthly top songs) and FragmentCenter
	 * (latest albums), which read the category from the default preference "page_number".
	 */
	public void set_view_pager(String cat_id) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("page_number", cat_id).commit();
		remove_pages();
		pager_stack = getFragmentManager().getBackStackEntryCount();
		pager_adapter = new PagerAdapter(getSupportFragmentManager());
		set_pager_visible(true);
		pager.setAdapter(pager_adapter);
		pager.setCurrentItem(0);
	}

	public class PagerAdapter extends FragmentPagerAdapter {
		java.util.ArrayList<android.support.v4.app.Fragment> pages = new java.util.ArrayList<android.support.v4.app.Fragment>();

		public PagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			android.support.v4.app.Fragment page = position == 0 ? new FragmentLeft() : new FragmentCenter();
			pages.add(page);
			return page;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	public void album_detail(String id) {
		Frag_Album_Detail fragment = new Frag_Album_Detail();
		Bundle bundle = new Bundle();
		bundle.putString("str_id", id);
		fragment.setArguments(bundle);
		show(fragment, false);
	}

	// The server has a newer version: its button opens the store page as Settings' rate does.
	public void show_update() {
		new AlertDialog.Builder(this)
				.setTitle("Update available")
				.setMessage("A newer version of this app is available.")
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
						}
					}
				})
				.setNegativeButton("Later", null)
				.show();
	}

	// The player reads what to play from TinyDB ("type", "position", "keyword", "playlist_id").
	public void play_online() {
		show(new Frag_Player(), false);
	}

	public void play_music() {
		show(new Frag_Player(), false);
	}

	public void click_download(String song, String link, String cover, ImageLoader imageloader,
			DisplayImageOptions options, int index, Boolean alldownloads) {
		frag_downloads.add_download(this, song, link, cover);
	}

	// The player's playlist drawer is closed.
	public void reset_playlist_btn() {
		playlist_open = false;
		playlist_btn.setText("List");
	}

	// Frag_Search and setFragmentSearch give every result screen its own back-stack entry, so Back
	// already walks album page, results, search box; n (1 artists, 2 an artist's albums, 3 and 5 an
	// album page from them, 4 albums) needs nothing more.
	public void SetFragmentForBack(int n, Fragment fragment) {
	}

	// Puts fragment into Frag_Search's search_container as a back-stack entry.
	public void setFragmentSearch(Fragment fragment) {
		getFragmentManager().beginTransaction()
				.replace(R.id.search_container, fragment)
				.addToBackStack(null)
				.commit();
	}

	public void option_first(int type) {
		show(new Frag_PlayList_Detail(), true);
	}

	public void option_second(boolean showPlayAll, int type, boolean b) {
		show(new Frag_Playlist_First(), showPlayAll);
	}

	public void option_third(boolean showPlayAll, int type) {
		show(new Frag_PlayList_Second(), showPlayAll);
	}

	public void set_playlist(boolean showPlayAll, int type) {
		show(new Frag_PlayList_Temp(), showPlayAll);
	}

	public void set_playlist_option(boolean showPlayAll, int type) {
		show(new Frag_Playlist_Options(), showPlayAll);
	}

	public void hide_playallbtn() {
		playall_btn.setVisibility(View.GONE);
		playall_hidden = getFragmentManager().findFragmentById(R.id.home_container);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment current = getFragmentManager().findFragmentById(R.id.home_container);
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				&& current instanceof Frag_Player && pager.getVisibility() != View.VISIBLE) {
			((Frag_Player) current).myOnKeyDown(keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
