/*
 * Shows the user's playlists from Database_Class in a swipe-to-delete list, plus summary tiles for
 * recently added, downloaded, artist, album and most-played tracks. onCreateView sets up image
 * options, loads the playlist rows into arr_hash, wires the list listeners, fills the tile labels
 * and builds the add-playlist dialog. onActivityCreated then attaches the tile and add-button
 * clicks. After an add or a delete, and after a rename while the table still has rows, the rows
 * are re-read from the database and a new adapter replaces the old one. Tile taps and playlist
 * taps record a value in TinyDB and then call into the host Home_Page.
 */
package com.app.songsmx;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Frag_PlayList extends Fragment implements View.OnClickListener {
	private ListAdap adapter;
	private SwipeMenuListView listview;
	/**
	 * Playlist rows, each keyed by "p_id" and "p_playname"; list positions from the click and
	 * swipe listeners index straight into it, so it must be the same list the current adapter was
	 * built from.
	 */
	private ArrayList<HashMap<String, String>> arr_hash = new ArrayList<HashMap<String, String>>();
	private Database_Class dbclass;
	private LinearLayout add_playlist;
	private Dialog dialog;
	private Dialog dialog_long;
	private ScrollView scroll_v;
	private Animation slide_down_bottom, slide_up_upper;
	private Animation push_in;
	private Home_Page activity;
	private LinearLayout most_played, all_songs, recently_added, album_list,artist_list;
	private TextView tracks_recently, total_dur_recently, tracks_downloaded,
			total_dur_downloaded, no_of_artists, tracks_of_artist,no_of_albums,tracks_of_albums,tracks_most_played,total_dur_most_played;
	/**
	 * These public lists are refilled by the Get... methods below each time they run; they hold
	 * only the most recent query result.
	 */
	public ArrayList<HashMap<String, String>> recently_added_arr = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> downloaded_arr = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> artist_arr = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> albums_arr = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> mostedplayed_arr = new ArrayList<HashMap<String, String>>();
	private TinyDB tinydb;
	private long dur = 0;

	protected ImageLoader imageloader;
	private DisplayImageOptions options;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_playlist, container, false);
		// Rounded display with radius 125, the logo drawable for loading, empty URI and failure,
		// and both memory and disk caching; RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.djpunjab_logo)
				.showImageForEmptyUri(R.drawable.djpunjab_logo)
				.showImageOnFail(R.drawable.djpunjab_logo).resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(125)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).build();
		ImageLoader.getInstance().init(config);
		imageloader = ImageLoader.getInstance();
		push_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
		slide_up_upper = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_up_upper);
		slide_down_bottom = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_down_bottom);
		dbclass = new Database_Class(getActivity());
		listview = (SwipeMenuListView) v.findViewById(R.id.listview);
		scroll_v = (ScrollView) v.findViewById(R.id.scroll_view);
		add_playlist = (LinearLayout) v.findViewById(R.id.add_playlist);
		
		all_songs = (LinearLayout) v.findViewById(R.id.all_songs);
		most_played=(LinearLayout) v.findViewById(R.id.most_played);
		recently_added=(LinearLayout) v.findViewById(R.id.recently_added);
		album_list=(LinearLayout) v.findViewById(R.id.albums_lt);
		artist_list=(LinearLayout) v.findViewById(R.id.artist);
		
		tracks_recently=(TextView) v.findViewById(R.id.no_of_tracks);
		total_dur_recently=(TextView) v.findViewById(R.id.total_duration);
		tracks_downloaded=(TextView) v.findViewById(R.id.no_of_tracks_all_downloads);
		total_dur_downloaded=(TextView) v.findViewById(R.id.total_duration_all_downloads);
		no_of_artists=(TextView) v.findViewById(R.id.no_of_artist);
		tracks_of_artist=(TextView) v.findViewById(R.id.no_of_tracks_artist);
		no_of_albums=(TextView) v.findViewById(R.id.no_of_albums);
		tracks_of_albums=(TextView) v.findViewById(R.id.no_of_tracks_albums);
		
		tracks_most_played=(TextView) v.findViewById(R.id.no_of_tracks_most_played);
		total_dur_most_played=(TextView) v.findViewById(R.id.total_duration_mostplayed);
		tinydb = new TinyDB(getActivity());
		// Wipes every value stored through TinyDB each time this view is created, so a
		// "playlist_id" or "list_type" written earlier is gone until a new tap writes it.
		tinydb.clear();
		activity = (Home_Page) getActivity();

		// When the playlist table is empty no adapter is set and adapter stays null; the
		// long-press rename path can only run once rows exist.
		if (!dbclass.isEmpty_PlayList_TB()) {
			arr_hash = dbclass.GetPlayList();
			adapter = new ListAdap(getActivity(), arr_hash, imageloader, options, 10, push_in);
			listview.setAdapter(adapter);
			// Called again after each adapter swap in this fragment, so the list is re-measured
			// whenever its row count changes.
			Utils.setListViewHeightBasedOnChildren(listview);
		}
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity().getApplicationContext());

				// The menu holds this single item, which is why the click listener only handles
				// index 0.
				deleteItem.setBackground(R.color.dark_grey_color);
				// set item width
				deleteItem.setWidth(dp2px(70));
				// set item icon
				deleteItem.setIcon(R.drawable.swipe_delete);

				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		listview.setMenuCreator(creator);
		// set SwipeListener
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					try {

						// The id is read at the swiped position before the rows are reloaded;
						// after the reload, positions refer to the new list.
						String id = arr_hash.get(position).get("p_id");
						dbclass.delete_playlist(id);
						arr_hash.clear();
						arr_hash = dbclass.GetPlayList();
						adapter = new ListAdap(getActivity(), arr_hash,
								imageloader, options, 10, push_in);
						listview.setAdapter(adapter);
						Utils.setListViewHeightBasedOnChildren(listview);
						adapter.notifyDataSetChanged();
						Toast.makeText(getActivity(), "Deleted",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The id is written before option_first(7) runs, so the value is already stored
				// when that call executes.
				tinydb.putString("playlist_id",
						arr_hash.get(arg2).get("p_id"));
				activity.option_first(7);
			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						
						// Returning true consumes the long press, so the plain item click does not
						// also fire and open the playlist.
						String id=arr_hash.get(arg2).get("p_id");
						String name=arr_hash.get(arg2).get("p_playname");
								dialog_box_long(name,id);
						return true;
					}
				});
		
		// Tile counts are computed once here from the database; they change only when
		// Update_tracks_detail is called again.
		Update_tracks_detail();
		// Builds the add dialog up front so the add button in onClick only has to show it.
		dialog_box();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Attached here rather than in onCreateView; the views are already assigned by then, and
		// dialog already exists when add_playlist is tapped.
		add_playlist.setOnClickListener(this);
		all_songs.setOnClickListener(this);
		most_played.setOnClickListener(this);
		recently_added.setOnClickListener(this);
		artist_list.setOnClickListener(this);
		album_list.setOnClickListener(this);

	}

	public void onClick(View view) {
		int id = view.getId();

		// Each tile stores a list_type code in TinyDB and passes the same code to set_playlist:
		// recently added 9, all songs 3, artist 1, albums 2, most played 6, with true for the
		// track lists and false for artist and album.
		switch (id) {
		case R.id.add_playlist:
			dialog.show();
			break;
		case R.id.recently_added:
			tinydb.putInt("list_type",9);
            activity.set_playlist(true,9);
			break;
		case R.id.all_songs:
			tinydb.putInt("list_type",3);
            activity.set_playlist(true,3);
			break;
		case R.id.artist:
			tinydb.putInt("list_type",1);
            activity.set_playlist(false,1);
			break;
		case R.id.albums_lt:
			tinydb.putInt("list_type",2);
            activity.set_playlist(false,2);
			break;
		case R.id.most_played:
			tinydb.putInt("list_type",6);
			activity.set_playlist(true,6);
			break;
		default:
			break;
		}

	}

	/**
	 * Local time formatted with 24-hour, zero-padded fields, e.g. "14:05:09" for the time part;
	 * passed to insert_playlist as the new playlist's timestamp.
	 */
	private String getDateTime() {

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		Date date = new Date();

		return dateFormat.format(date);
	}

	/**
	 * Builds a full-screen dialog without a title and keeps it in the dialog field; cancel and
	 * outside taps discard it and build a fresh one, so the text field always starts empty.
	 */
	@SuppressWarnings("deprecation")
	private void dialog_box() {
		dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.custom_dialog);
		// A fully transparent background plus FILL_PARENT sizing lets the layout cover the whole
		// screen, and clearing FLAG_DIM_BEHIND keeps the fragment undimmed behind it.
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCanceledOnTouchOutside(true);

		LinearLayout main_lt = (LinearLayout) dialog
				.findViewById(R.id.main_view);
		Button add_btn = (Button) dialog.findViewById(R.id.btn_add);
		Button cancel_btn = (Button) dialog.findViewById(R.id.btn_cancel);
		final EditText edittext = (EditText) dialog.findViewById(R.id.edittext);

		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// Forces the soft keyboard to stay visible once the name field gains focus.
				if (hasFocus) {
					dialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		add_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String name = edittext.getText().toString();
				// Only the exact empty string is rejected; a name of spaces such as " " passes
				// this check.
				if (!name.equals("")) {
					// The insert runs only when isPlayList_Exist returns true; a false result
					// shows the "choose another name" toast and keeps the dialog open.
					if (dbclass.isPlayList_Exist(name)) {
						dbclass.insert_playlist(name, getDateTime());
						arr_hash.clear();
						arr_hash = dbclass.GetPlayList();
						adapter = new ListAdap(getActivity(), arr_hash,
								imageloader, options, 10, push_in);
						listview.setAdapter(adapter);
						Utils.setListViewHeightBasedOnChildren(listview);
						adapter.notifyDataSetChanged();
						// The field is cleared on success because this same dialog instance is
						// shown again for the next add.
						edittext.setText("");
						dialog.dismiss();
					} else {
						Toast.makeText(getActivity(),
								"Please choose another name",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getActivity(), "Please enter name first",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				// Rebuilding after dismissal replaces the dialog, so text typed before cancelling
				// does not reappear.
				dialog_box();
			}
		});

		main_lt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
				dialog_box();
			}
		});

	}

	/**
	 * A new dialog is built for each long press, with the field prefilled with the current name
	 * and the id captured for the done and delete handlers.
	 */
	@SuppressWarnings("deprecation")
	private void dialog_box_long(String name,final String id) {
		dialog_long = new Dialog(getActivity());
	
		dialog_long.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog_long.setContentView(R.layout.delete_view);
		dialog_long.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog_long.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		dialog_long.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_long.setCanceledOnTouchOutside(true);
		
		LinearLayout main_lt = (LinearLayout) dialog_long.findViewById(R.id.main_view);
		LinearLayout delete_lt = (LinearLayout) dialog_long.findViewById(R.id.delete_lt);
		LinearLayout cancel_lt =(LinearLayout) dialog_long.findViewById(R.id.cancel_lt);
		Button done_btn = (Button) dialog_long.findViewById(R.id.btn_done);
		final EditText edittext = (EditText) dialog_long.findViewById(R.id.edittext);
		edittext.setText(name);
		// Places the cursor after the last character, e.g. index 4 for "Rock".
		edittext.setSelection(edittext.getText().length());
		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dialog_long.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		done_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String name = edittext.getText().toString();				
					// As in the add dialog, a true result from isPlayList_Exist lets the update go
					// ahead; false keeps the dialog open with a toast.
					if (dbclass.isPlayList_Exist(name)){
						
						dbclass.update_playlist(name, id);
						// Only reloads when rows remain; a rename does not remove rows, so after a
						// successful update this normally reloads.
						if(!dbclass.isEmpty_PlayList_TB()){
							arr_hash.clear();
							arr_hash = dbclass.GetPlayList();
							adapter = new ListAdap(getActivity(), arr_hash,
									imageloader, options, 10, push_in);
							listview.setAdapter(adapter);
							Utils.setListViewHeightBasedOnChildren(listview);
							}
						adapter.notifyDataSetChanged();
						
						dialog_long.dismiss();
					} else {
						Toast.makeText(getActivity(),"Please choose another name",
								Toast.LENGTH_SHORT).show();
					}
				
			}
		});

		delete_lt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Deletes by the id captured when the long press opened this dialog, not by the
				// current list position.
				dbclass.delete_playlist(id);
				// The list is reloaded even when the table is now empty, so the deleted row goes.
					arr_hash.clear();
					arr_hash = dbclass.GetPlayList();
					adapter = new ListAdap(getActivity(), arr_hash,
							imageloader, options, 10, push_in);
					listview.setAdapter(adapter);
					Utils.setListViewHeightBasedOnChildren(listview);
				adapter.notifyDataSetChanged();
				dialog_long.dismiss();
			}
		});
		cancel_lt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog_long.dismiss();
			}
		});

		main_lt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog_long.cancel();
			}
		});

		dialog_long.show();
	
	}
	
	/**
	 * Every getter runs its own query; GetTotalTracksDownloaded is called three times, so the
	 * downloaded count also fills the artist and album track labels. Labels read like "12 tracks".
	 */
	public void Update_tracks_detail() {
		tracks_recently.setText(Get_total_tracks_recently()+" "+"tracks");
		total_dur_recently.setText(Get_Total_Dur_Recently());
		tracks_downloaded.setText(GetTotalTracksDownloaded()+" "+"tracks");
		total_dur_downloaded.setText(GetTotalDurDownloaded());
		no_of_artists.setText(GetTotalArtists()+" "+"artists");
		tracks_of_artist.setText(GetTotalTracksDownloaded()+" "+"tracks");
		no_of_albums.setText(GetTotalAlbums()+" "+"albums");
		tracks_of_albums.setText(GetTotalTracksDownloaded()+" "+"tracks");
		tracks_most_played.setText(GetMostedPlayed()+" "+"tracks");
		total_dur_most_played.setText(GetTotalMostedPlayed());
		
	}

	/**
	 * The count is the number of rows returned, turned into text, e.g. an empty result gives "0";
	 * the null start value is never returned.
	 */
	public String Get_total_tracks_recently() {
		String number = null;
		recently_added_arr.clear();
		recently_added_arr = dbclass.get_recently_added();
		number=""+recently_added_arr.size();
		return number;
	}

	/**
	 * Sums "d_duration" over the recently added rows, e.g. "180" and "240" give 420, then formats
	 * the total with Utilities.getDurationBreakdown. A row whose value is null or not a whole
	 * number makes Long.parseLong throw, and nothing here catches it.
	 */
	public String Get_Total_Dur_Recently() {
		String dur = null;
		long seconds=0;
		recently_added_arr.clear();
		recently_added_arr = dbclass.get_recently_added();
		for(int i=0;i<recently_added_arr.size();i++){
			seconds=seconds+Long.parseLong(recently_added_arr.get(i).get("d_duration"));
		}
		dur=Utilities.getDurationBreakdown(seconds);
		return dur;
	}

	/**
	 * Row count of get_song_info, reused for the downloaded, artist and album track labels.
	 */
	public String GetTotalTracksDownloaded() {
		String number = null;
		downloaded_arr.clear();
		downloaded_arr = dbclass.get_song_info();
		number=""+downloaded_arr.size();
		return number;
	}

	/**
	 * Same summation as Get_Total_Dur_Recently, over the get_song_info rows.
	 */
	public String GetTotalDurDownloaded() {
		String dur = null;
		long seconds=0;
		downloaded_arr.clear();
		downloaded_arr = dbclass.get_song_info();
		for(int i=0;i<downloaded_arr.size();i++){
			seconds=seconds+Long.parseLong(downloaded_arr.get(i).get("d_duration"));
		}
		dur=Utilities.getDurationBreakdown(seconds);
		return dur;
	}
	/**
	 * Counts the rows GetArtist returns.
	 */
	public String GetTotalArtists() {
		String number = null;
		artist_arr.clear();
		artist_arr = dbclass.GetArtist();
		number=""+artist_arr.size();
		return number;
	}
	/**
	 * Counts the rows GetAlbums returns.
	 */
	public String GetTotalAlbums() {
		String number = null;
		albums_arr.clear();
		albums_arr = dbclass.GetAlbums();
		number=""+albums_arr.size();
		return number;
	}
	
	/**
	 * Counts the rows GetTop returns for the most-played tile.
	 */
	public String GetMostedPlayed() {
		String number = null;
		mostedplayed_arr.clear();
		mostedplayed_arr = dbclass.GetTop();
		number=""+mostedplayed_arr.size();
		return number;
	}
	/**
	 * Same summation as Get_Total_Dur_Recently, over the GetTop rows; a zero-row result formats a
	 * total of 0.
	 */
	public String GetTotalMostedPlayed() {
		String dur = null;
		long seconds=0;
		mostedplayed_arr.clear();
		mostedplayed_arr = dbclass.GetTop();
		for(int i=0;i<mostedplayed_arr.size();i++){
			seconds=seconds+Long.parseLong(mostedplayed_arr.get(i).get("d_duration"));
		}
		dur=Utilities.getDurationBreakdown(seconds);
		return dur;
	}
	
	/**
	 * Converts density-independent pixels to pixels for this screen; the cast drops any fraction,
	 * e.g. 70 dp at density 2.625 is 183.75 and returns 183.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
