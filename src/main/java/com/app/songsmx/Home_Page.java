package com.app.songsmx;

import android.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

// SKELETON: compile placeholder, to be filled by its area
public class Home_Page extends FragmentActivity {
	public void album_detail(String id) { }
	public void set_view_pager(String cat_id) { }
	public void show_update() { }
	public void play_online() { }
	public void play_music() { }
	public void click_download(String song, String link, String cover, ImageLoader imageloader,
			DisplayImageOptions options, int index, Boolean alldownloads) { }
	public void reset_playlist_btn() { }
	public void SetFragmentForBack(int n, Fragment fragment) { }
	public void setFragmentSearch(Fragment fragment) { }
	public void option_first(int type) { }
	public void option_second(boolean showPlayAll, int type, boolean b) { }
	public void option_third(boolean showPlayAll, int type) { }
	public void set_playlist(boolean showPlayAll, int type) { }
	public void set_playlist_option(boolean showPlayAll, int type) { }
	public void hide_playallbtn() { }
}
