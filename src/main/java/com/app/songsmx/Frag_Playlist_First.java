/*
 * Builds a screen for adding songs to one playlist. It reads a list mode ("list_type") and a
 * playlist id from TinyDB, loads artists, albums or songs from Database_Class for that mode, and
 * shows them through AddSongs_Adap. In modes 1 and 2, a tap stores the chosen artist or album in
 * TinyDB and calls Home_Page.option_third with 4 or 5. In the song modes, a tap adds the song to
 * the playlist or removes it, keeping the static tracks_hash in step with the database. The search
 * box filters the adapter, and play_all starts playback from the first song row.
 */
package com.app.songsmx;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Frag_Playlist_First extends Fragment{
	Home_Page activity;

	ListView lst;
	Database_Class dbclass;
	private Animation fade_in, fade_out;

	ArrayList<String> song_names_arr=new ArrayList<String>();	
	ArrayList<String> cover_arr=new ArrayList<String>();
	ArrayList<String> album_name_arr=new ArrayList<String>();
	ArrayList<String> artist_name_arr=new ArrayList<String>();
	ArrayList<String> cat_name_arr=new ArrayList<String>();
	ArrayList<String> path_songs=new ArrayList<String>();
	ArrayList<HashMap<String, String>> arr_hash = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> artist_hash = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> album_hash = new ArrayList<HashMap<String, String>>();
	ArrayList<Uri> uri_arr=new ArrayList<Uri>();
	ArrayList<Bitmap> bitmap_arr= new ArrayList<Bitmap>();

	String selection = Media.DATA + " like ?";
	String selection2 = Media.IS_MUSIC + " != 0";
	String[] projection = {"_id", "artist", "title", "_data", "_display_name", "duration", "album_id", "album"};
	int columnIndex;
	Uri uri;
	Cursor cursor;

	protected ImageLoader imageloader;
	private DisplayImageOptions options;

	private static NumberFormat numberFormat=new DecimalFormat("00");
	private float mInitialX;
	private float mInitialY;
	private int type;

	private String song_n="";
	private String artist_n="Unknown Artist";
	private String album_n="Unknown Album";
	AddSongs_Adap adapter;
	Animation push_in;
	String pl_id;
	private EditText search_v;
	private TinyDB tinydb;
	private Boolean scrollDown=true;

	/**
	 * Ids, as strings, of the songs already in the current playlist; the click handler checks it
	 * to decide between insert and delete. Being static, it is one list for every instance of this
	 * fragment, and each onCreateView replaces it.
	 */
	public static ArrayList<String> tracks_hash= new ArrayList<String>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) 
	{

		dbclass = new Database_Class(getActivity());
		// Rows show the same logo drawable while loading, for an empty URI and on failure. Bitmaps
		// are decoded as RGB_565, two bytes a pixel instead of four, cached in memory and on disk,
		// and drawn with a 125-pixel corner radius.
		options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(R.drawable.djpunjab_logo)  
		.showImageForEmptyUri(R.drawable.djpunjab_logo)  
		.showImageOnFail(R.drawable.djpunjab_logo)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)  
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(125))  
		.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();  
		ImageLoader.getInstance().init(config);  
		imageloader=ImageLoader.getInstance(); 

		View V = inflater.inflate(R.layout.playlist_all_songs, container, false);
		push_in= AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
		fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);	
		arr_hash.clear();
		activity=(Home_Page) getActivity();
		tinydb=new TinyDB(getActivity());
		// list_type picks which list is loaded below and how taps behave. pl_id stays a string and
		// is parsed to int only when the playlist is changed.
		type=tinydb.getInt("list_type",0);	
		pl_id=tinydb.getString("playlist_id");
		tracks_hash=dbclass.GetTracksName(pl_id);
		// Duplicate ids from the database are dropped by passing them through a HashSet, which
		// also loses their order. Example: ["5","9","5"] becomes the two entries "5" and "9", in
		// hash order.
		Set<String> hs = new HashSet<>();
		hs.addAll(tracks_hash);
		tracks_hash.clear();
		tracks_hash.addAll(hs);
		Log.e("tracks_hash::",tracks_hash.toString());
		lst = (ListView) V.findViewById(R.id.list);
		search_v=(EditText)V.findViewById(R.id.search_view);
		SideBar indexBar = (SideBar)V.findViewById(R.id.sideBar); 
		indexBar.setListView(lst);
		indexBar.setVisibility(View.GONE);
		// Mode 1 loads artists and mode 2 albums. Modes 3, 6 and 7 load songs from get_song_info,
		// GetTop and get_recently_added into arr_hash, which the click handler and play_all read
		// by position.
		if(type==1){
			artist_hash=dbclass.GetArtist();
			adapter = new AddSongs_Adap(getActivity(), artist_hash, imageloader, options, type,push_in,pl_id);
		} else if(type==2){
			album_hash=dbclass.GetAlbums();
			adapter = new AddSongs_Adap(getActivity(), album_hash, imageloader, options, type,push_in,pl_id);
		} else if(type==3){
			arr_hash=dbclass.get_song_info();
			adapter = new AddSongs_Adap(getActivity(), arr_hash, imageloader, options, type,push_in,pl_id);
		} else if(type==6){
			arr_hash=dbclass.GetTop();
			adapter = new AddSongs_Adap(getActivity(), arr_hash, imageloader, options, type,push_in,pl_id);
		} else if(type==7){
			arr_hash=dbclass.get_recently_added();
			adapter = new AddSongs_Adap(getActivity(), arr_hash, imageloader, options, type,push_in,pl_id);
		}

		lst.setAdapter(adapter);
		if(type==1 || type==2 || type==3 || type==4 || type==5 || type==6 || type==7){
			lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The search box keyboard is hidden only while the input method is taking
					// text.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isAcceptingText()) {
						hideKeyboard();
					} 
					// Artist and album rows don't change the playlist. After clear(), the chosen
					// name and playlist id are written with type 4 or 5, the keys
					// Frag_Playlist_Options reads as its type and name, and option_third gets the
					// same number.
					if(type==1){
						String artist_name= artist_hash.get(position).get("d_artist_name");
						TinyDB tinydb=new TinyDB(getActivity());
						tinydb.clear();
						tinydb.putInt("type", 4);
						tinydb.putString("artist_name", artist_name);
						tinydb.putString("playlist_id", pl_id);						
						Home_Page activity=(Home_Page)getActivity();   
						activity.option_third(true, 4);
					} else if(type==2){
						String album_name= album_hash.get(position).get("d_album_name");
						Log.e("album name",album_name);
						TinyDB tinydb=new TinyDB(getActivity());
						tinydb.clear();
						tinydb.putInt("type", 5);
						tinydb.putString("album_name", album_name);
						tinydb.putString("playlist_id", pl_id);						
						Home_Page activity=(Home_Page)getActivity();   
						activity.option_third(true, 5);
					} else if(type==3 || type==4 || type==5 || type==6 ||type==7){
						// toggle the song in or out of the playlist
						try{
							// The row's d_id decides the direction: present in tracks_hash means
							// delete, absent means insert. Example: d_id "12", pl_id "3", with
							// "12" listed, calls delete_track_from_playlist(12, 3), then removes
							// "12". Integer.parseInt runs before both the database call and the
							// list change, so a non-numeric id jumps to the catch with neither
							// changed.
							if(tracks_hash.contains(arr_hash.get(position).get("d_id"))){
								dbclass.delete_track_from_playlist(Integer.parseInt(arr_hash.get(position).get("d_id")), Integer.parseInt(pl_id));
								tracks_hash.remove(arr_hash.get(position).get("d_id"));
							} else {
								dbclass.insert_song_inPlayList(Integer.parseInt(arr_hash.get(position).get("d_id")), Integer.parseInt(pl_id));
								tracks_hash.add(arr_hash.get(position).get("d_id"));
							}

							adapter.notifyDataSetChanged();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			});}


		search_v.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change lowercases the whole text with the default locale and passes it to
				// adapter.filter; the search key below applies the same filter.
				String text = search_v.getText().toString().toLowerCase(Locale.getDefault());
				adapter.filter(text);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		search_v.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is marked consumed; other actions return false and keep
				// their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String text = search_v.getText().toString().toLowerCase(Locale.getDefault());
					adapter.filter(text);
					handled = true;

				}


				return handled;
			}
		});
		return V;
	}



	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Playback starts at the first row's d_id under type 7 with this playlist id. The tinydb and
	 * activity fields are set in onCreateView, so that must run first; keys already stored are not
	 * cleared.
	 */
	public void play_all(){
		int pos_id= Integer.parseInt(arr_hash.get(0).get("d_id"));
		tinydb.putInt("type", 7);
		tinydb.putInt("position", pos_id);
		tinydb.putString("playlist_id", pl_id);
		activity.play_music();
	}

	private void hideKeyboard() {   
		// With no focused view there is no window token to hide from, so nothing happens;
		// HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
		View view = this.getActivity().getCurrentFocus();
		if (view != null) {  
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
}
