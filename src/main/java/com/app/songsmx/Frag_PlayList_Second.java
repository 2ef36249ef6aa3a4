/*
 * Lists the songs of one artist (type 4) or one album (type 5), chosen by TinyDB's "type" and
 * named by "artist_name" or "album_name". Each tap toggles a song's membership in the playlist
 * stored under "playlist_id". Before that, the playlist's track ids are loaded into the static
 * Frag_Playlist_First.tracks_hash, with duplicates removed through a HashSet. Every insert or
 * delete keeps that list in step with the database. A search box filters the adapter as the text
 * changes or when the search key is pressed, and play_all hands the first row and the artist or
 * album name to Home_Page.play_music through TinyDB.
 */
package com.app.songsmx;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Frag_PlayList_Second extends Fragment {

	/**
	 * Rows for the chosen artist or album. The list stays empty for any other type.
	 */
	private ArrayList<HashMap<String, String>> arr_hash = new ArrayList<HashMap<String, String>>();

	private DisplayImageOptions options;
	protected ImageLoader imageloader;
	Database_Class dbclass;

	Home_Page activity;

	Animation push_in;

	/**
	 * Read once in onCreateView (4 means artist, 5 means album), and written back to TinyDB by
	 * play_all.
	 */
	private int type;
	private EditText search_v;
	AddSongs_Adap adapter;
	ListView listview;
	private TinyDB tinydb;
	String pl_id;
	private String artist_name;
	private String album_name;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dbclass = new Database_Class(getActivity());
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

		ImageLoader.getInstance().init(config);
		imageloader = ImageLoader.getInstance();

		View view = inflater.inflate(R.layout.playlist_options, container,
				false);
		 push_in = AnimationUtils.loadAnimation(getActivity(),
		 R.anim.push_up_in);
		search_v = (EditText) view.findViewById(R.id.search_view);
		
		listview = (ListView) view.findViewById(R.id.list);
		
		// The index side bar is tied to the list but stays hidden.
		SideBar indexBar = (SideBar) view.findViewById(R.id.sideBar);
		indexBar.setListView(listview);
		indexBar.setVisibility(View.GONE);

		 activity = (Home_Page) getActivity();
		
		 
		tinydb = new TinyDB(getActivity());
		type = tinydb.getInt("type", 0);
		pl_id = tinydb.getString("playlist_id");
		
		// tracks_hash is static and shared with Frag_Playlist_First, and it is replaced here with
		// the ids already in this playlist.
		Frag_Playlist_First.tracks_hash = dbclass.GetTracksName(pl_id);
		 
		 // Round-tripping through a HashSet drops duplicates: for example, ["3","5","3"] becomes
		 // two entries. Afterwards the order follows the set, not the query.
		 Set<String> hs = new HashSet<String>();
	       hs.addAll(Frag_Playlist_First.tracks_hash);
	       Frag_Playlist_First.tracks_hash.clear();
	       Frag_Playlist_First.tracks_hash.addAll(hs);

	        
	     Log.e("tracks_hash::", Frag_Playlist_First.tracks_hash.toString());   
		
		// Any type other than 4 or 5 builds no adapter and leaves the list empty.
		if(type==4)
		{	
		artist_name = tinydb.getString("artist_name");
		Log.e("artist_name::",""+artist_name);
		arr_hash = dbclass.GetSongforArtist(artist_name);
		Log.e("arr_hash::",""+arr_hash.toString());
		adapter = new AddSongs_Adap(getActivity(), arr_hash,
				imageloader, options, type, push_in,pl_id);

	
		listview.setAdapter(adapter);
		}else if(type==5)
		{
			 album_name = tinydb.getString("album_name");
			
			 arr_hash = dbclass.GetSongforAlbum(album_name);
			Log.e("arr_hash::",""+arr_hash.toString());
			adapter = new AddSongs_Adap(getActivity(), arr_hash,
					imageloader, options, type, push_in,pl_id);
			
			
			listview.setAdapter(adapter);
			
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				try {

					// Ids are compared as strings. Tapping a song already in the playlist deletes
					// it, and tapping one that is not there inserts it, so a second tap undoes the
					// first. tracks_hash is changed only after the database call returns.
					if(Frag_Playlist_First.tracks_hash.contains(arr_hash.get(pos).get("d_id"))) //if contained, remove the song id from the array list & delete the song from the playlist
					{
						
						dbclass.delete_track_from_playlist(Integer
								.parseInt(arr_hash.get(pos).get("d_id")),Integer.parseInt(pl_id));
						
						Frag_Playlist_First.tracks_hash.remove(arr_hash.get(pos).get("d_id")); //removing the song id from array list
					
	    	   }else{  //if it doesn't contain the song id, add the song into the playlist

							dbclass.insert_song_inPlayList(Integer
									.parseInt(arr_hash.get(pos).get("d_id")),Integer.parseInt(pl_id));
							
							Frag_Playlist_First.tracks_hash.add(arr_hash.get(pos).get("d_id")); //adding the song id into array list
					
						}
					
					// Redraws the visible rows after the membership change.
					adapter.notifyDataSetChanged();
					
				} catch (Exception e) {
					// A non-numeric id or a database failure is printed. If the database call
					// threw, tracks_hash is left unchanged.
					e.printStackTrace();
				}
			

			}
			
			
		});
		search_v.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Reads the whole field rather than the changed span, and lowercases it with the
				// device locale before filtering.
				String text = search_v.getText().toString()
						.toLowerCase(Locale.getDefault());

				adapter.filter(text);

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
		search_v.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			 // The search action reruns the same filter and returns true to consume the event.
			 // Other actions return false and get their default handling.
			 if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String text = search_v.getText().toString().toLowerCase(Locale.getDefault());
					adapter.filter(text);
					return true;
			 }
			 return false;
	         }

		});

		return view;
	}
	public void play_all()
	{
	// Starts from row 0 of arr_hash.
	int pos_id = Integer.parseInt(arr_hash.get(0).get("d_id"));
	
	
		tinydb.putInt("type", type);
		tinydb.putInt("position", pos_id);
		// The keyword matches the type: the artist name for 4 and the album name for 5, so the
		// player gets the same selection this screen loaded.
		if(type==4)
		{
			tinydb.putString("keyword", artist_name);
		}else if(type==5)
		{
			tinydb.putString("keyword", album_name);
			
		}
	
		activity.play_music();

	}
	/**
	 * Hides the soft keyboard from whichever view holds focus, and does nothing when no view has
	 * focus.
	 */
	private void hideKeyboard() {  
	    // Check if no view has focus:
	    View view = getActivity().getCurrentFocus();  
	    if (view != null) {  
	        InputMethodManager inputManager = (InputMethodManager)getActivity().
	              getSystemService(Context.INPUT_METHOD_SERVICE);  
	        // With HIDE_NOT_ALWAYS, a keyboard that was opened with SHOW_FORCED stays on screen.
	        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 
	             InputMethodManager.HIDE_NOT_ALWAYS);
	    }       
	}

}
