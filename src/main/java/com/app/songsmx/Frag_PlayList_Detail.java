/*
 * Shows the songs of the playlist whose id is stored in TinyDB under "playlist_id". When that
 * playlist has no songs, it shows instead a scroll panel of sources (all songs, most played,
 * recently added, artists, albums), and each one passes a list type to the host Home_Page. The
 * methods change_listview, done_listview and remove_listview_items each reload the rows from
 * Database_Class, build a new PlayList_Adap and then return to the scroll spot last recorded by
 * the scroll listener. Playback starts by writing type 7, a row's d_id and the playlist id into
 * TinyDB and then calling play_music.
 */
package com.app.songsmx;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class Frag_PlayList_Detail extends Fragment implements View.OnClickListener {

	private Database_Class dbclass;
	PlayList_Adap adapter;

	Home_Page activity;

	/**
	 * Rows from GetPlayListSongs, where each map's "d_id" is read as an int song key. On a reload,
	 * clear() empties the list the current adapter was given, and then the field is pointed at the
	 * new query result.
	 */
	private ArrayList<HashMap<String, String>> arr_hash = new ArrayList<HashMap<String, String>>();
	private ArrayList<String> check_items = new ArrayList<String>();
	private DisplayImageOptions options;
	protected ImageLoader imageloader;
	Animation push_in, slide_up_upper, slide_down_bottom;

	private int visibleThreshold = 5;
	private int currentPage = 0;
	private int previousTotal = 0;
	/**
	 * loading starts true. It becomes false the first time onScroll sees more rows than
	 * previousTotal, and nothing shown here sets it back to true.
	 */
	private boolean loading = true;
	private ListView listview;
	private String pl_id;
	/**
	 * The first visible row and its top offset, refreshed on every scroll callback. Each adapter
	 * rebuild passes them to setSelectionFromTop so the list does not jump back to the top.
	 */
	private int savedPosition;
	private int savedListTop;
	private TinyDB tinydb;
	private LinearLayout all_songs, most_played, recently_added, album_list,
			artist_list;
	private View upper_v;

	private ScrollView scroll_v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_playlist_detail, container,
				false);

		// The logo stands in while loading, for an empty URI and on failure. Images are cached in
		// memory and on disk, decoded as RGB_565 to use two bytes per pixel, and drawn with a 125
		// px corner radius.
		options = new DisplayImageOptions.Builder()

				.showImageOnLoading(R.drawable.djpunjab_logo)
				.showImageForEmptyUri(R.drawable.djpunjab_logo)
				.showImageOnFail(R.drawable.djpunjab_logo)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(125)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).build();

		// Configures the shared ImageLoader singleton with default settings. The library ignores a
		// repeat init on a loader that is already configured, so other screens share one setup.
		ImageLoader.getInstance().init(config);
		imageloader = ImageLoader.getInstance();

		push_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
		slide_up_upper = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_up_upper);
		slide_down_bottom = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_down_bottom);

		dbclass = new Database_Class(getActivity());

		listview = (ListView) view.findViewById(R.id.listview);
		scroll_v = (ScrollView) view.findViewById(R.id.scroll_view);
		upper_v = view.findViewById(R.id.upper_view);

		all_songs = (LinearLayout) view.findViewById(R.id.all_songs);
		most_played = (LinearLayout) view.findViewById(R.id.most_played);
		recently_added = (LinearLayout) view.findViewById(R.id.recently_added);
		album_list = (LinearLayout) view.findViewById(R.id.albums_lt);
		artist_list = (LinearLayout) view.findViewById(R.id.artist);

		tinydb = new TinyDB(getActivity());

		// The cast assumes the host activity is a Home_Page; any other host throws
		// ClassCastException here.
		activity = (Home_Page) getActivity();

		pl_id = tinydb.getString("playlist_id");
		// Any exception from the query or the list setup is printed, and the inflated view is
		// still returned.
		try {
			arr_hash = dbclass.GetPlayListSongs(pl_id);
		
			int len = arr_hash.size();
			
			// An empty playlist hides the play-all button and swaps the list for the source panel.
			if(len==0)
			{
				
				activity.hide_playallbtn();
				listview.setVisibility(View.GONE);
				scroll_v.setVisibility(View.VISIBLE);
				scroll_v.startAnimation(slide_up_upper);
				

			}else
			{
				
				// The final flag is true here and in done_listview, and false in change_listview
				// and after removals.
				adapter = new PlayList_Adap(getActivity(), arr_hash, imageloader,
						options, 0, push_in, true);
		
				listview.setAdapter(adapter);

				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {

						// pos indexes arr_hash directly, so a row's "d_id" must be a numeric
						// string or parseInt throws.
						int pos_id = Integer.parseInt(arr_hash.get(pos).get("d_id"));
						// Type 7, the row's id and the playlist id are all stored before
						// play_music is called. The same keys are written by play_all.
						tinydb.putInt("type", 7);
						tinydb.putInt("position", pos_id);
						tinydb.putString("playlist_id", pl_id);
						activity.play_music();
					}
				});
				listview.setOnScrollListener(new AbsListView.OnScrollListener() {

					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// For example, if row 12 is first on screen and its top sits 40 px above
						// the list edge, savedPosition becomes 12 and savedListTop becomes -40.
						// With no children, the offset falls back to 0.
						savedPosition = listview.getFirstVisiblePosition();
						View v = listview.getChildAt(0);
						savedListTop = (v == null) ? 0 : v.getTop();

						// On the first callback with a larger item count, currentPage goes from 0
						// to 1 and previousTotal records that count.
						if (loading) {
							if (totalItemCount > previousTotal) {
								loading = false;
								previousTotal = totalItemCount;
								currentPage++;
							}
						}

					}
				});
			
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
	/**
	 * Click listeners are attached here, after onCreateView has found the five source views.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		all_songs.setOnClickListener(this);
		most_played.setOnClickListener(this);
		recently_added.setOnClickListener(this);
		artist_list.setOnClickListener(this);
		album_list.setOnClickListener(this);
	}

	/**
	 * Each source stores its list_type in TinyDB and passes the same number to option_second. All
	 * songs (3), most played (6) and recently added (7) use true flags, while artists (1) and
	 * albums (2) use false flags.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.recently_added:
			tinydb.putInt("list_type", 7);
			activity.option_second(true, 7, true);
			break;
		case R.id.all_songs:
			tinydb.putInt("list_type", 3);
			activity.option_second(true, 3, true);
			break;
		case R.id.artist:
			tinydb.putInt("list_type", 1);
			activity.option_second(false, 1, false);
			break;
		case R.id.albums_lt:
			tinydb.putInt("list_type", 2);
			activity.option_second(false, 2, false);
			break;
		case R.id.most_played:
			tinydb.putInt("list_type", 6);
			activity.option_second(true, 6, true);
			break;
		}
	}
	/**
	 * Does the same swap as the empty-playlist branch of onCreateView: it hides the list and
	 * slides the source panel up.
	 */
	public void show_list()
	{
		listview.setVisibility(View.GONE);
		scroll_v.setVisibility(View.VISIBLE);
		scroll_v.startAnimation(slide_up_upper);
	}
	public void change_listview() {

		arr_hash.clear();
		arr_hash = dbclass.GetPlayListSongs(pl_id);
		adapter = new PlayList_Adap(getActivity(), arr_hash, imageloader,
				options, 0, push_in, false);

		listview.setAdapter(adapter);
		// savedPosition starts at 0, so before any scrolling the list lands on its first row.
		if (savedPosition >= 0) {
			listview.setSelectionFromTop(savedPosition, savedListTop);
		}
	}

	public void done_listview() {

		arr_hash.clear();
		arr_hash = dbclass.GetPlayListSongs(pl_id);
		adapter = new PlayList_Adap(getActivity(), arr_hash, imageloader,
				options, 0, push_in, true);

		listview.setAdapter(adapter);
		if (savedPosition >= 0) {
			listview.setSelectionFromTop(savedPosition, savedListTop);
		}
	}

	public void remove_listview_items() {

		// get_arrlist returns the checked rows' ids as strings. Each one is parsed and deleted
		// from this playlist, and then the rows are reloaded.
		check_items = adapter.get_arrlist();
		int len = check_items.size();

		if (len != 0) {

			for (int i = 0; i < len; i++) {
				dbclass.delete_track_from_playlist(
						Integer.parseInt(check_items.get(i)),
						Integer.parseInt(pl_id));
			}
			arr_hash.clear();
			arr_hash = dbclass.GetPlayListSongs(pl_id);
			adapter = new PlayList_Adap(getActivity(), arr_hash, imageloader,
					options, 0, push_in, false);

			listview.setAdapter(adapter);
			if (savedPosition >= 0) {
				listview.setSelectionFromTop(savedPosition, savedListTop);
			}

		} else {
			// With nothing checked, no database call is made and only a toast appears.
			Toast.makeText(getActivity(), "Please select song first",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Starts from the first row. An empty playlist only shows a toast.
	 */
	public void play_all() {
		if (arr_hash.size() == 0) {
			Toast.makeText(getActivity(), "Download songs first", Toast.LENGTH_SHORT).show();
			return;
		}
		// Row 0's d_id becomes the start position, stored with the same keys a row tap writes.
		int pos_id = Integer.parseInt(arr_hash.get(0).get("d_id"));
		tinydb.putInt("type", 7);
		tinydb.putInt("position", pos_id);
		tinydb.putString("playlist_id",pl_id);
		activity.play_music();
	}
}
