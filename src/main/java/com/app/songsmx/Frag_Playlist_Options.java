/*
 * Lists the songs of one artist or album picked on the previous screen. It reads type 4 or 5 and
 * the artist or album name from TinyDB, loads the matching rows from Database_Class into ListAdap,
 * and gives each row a three-button swipe menu. The menu plays from that row, shares the song
 * file, or deletes it from storage, MediaStore and the database. After a delete it rebuilds the
 * adapter and restores the scroll spot saved by the scroll listener. Tapping a row opens the same
 * menu, the search box filters the adapter, and play_all starts from the first row.
 */
package com.app.songsmx;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Frag_Playlist_Options extends Fragment {
	Home_Page activity;

	Database_Class dbclass;

	private ArrayList<HashMap<String, String>> arr_hash = new ArrayList<HashMap<String, String>>();
	private String album_name,artist_name;
	/**
	 * Position of the first visible row and its top offset in pixels. These are updated on every
	 * scroll so the list can return to the same spot after a delete rebuilds the adapter.
	 */
	private int savedPosition, savedListTop;
	ListAdap adapter;
	private EditText search_v;
	File cacheDir = new File(Environment.getExternalStorageDirectory(), "Djpunjab");
	private TinyDB tinydb;
	SwipeMenuListView listview;
	private int type;
	protected ImageLoader imageloader;
	private DisplayImageOptions options;
	Animation push_in;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) 
	{
		dbclass = new Database_Class(getActivity());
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


		View V = inflater.inflate(R.layout.playlist_options, container, false);
		push_in= AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
		search_v=(EditText)V.findViewById(R.id.search_view);
		listview = (SwipeMenuListView) V.findViewById(R.id.list);
		SideBar indexBar = (SideBar)V.findViewById(R.id.sideBar); 
		indexBar.setListView(listview);
		indexBar.setVisibility(View.GONE);

		activity=(Home_Page) getActivity();
		tinydb=new TinyDB(getActivity());
		// Frag_Playlist_First writes this key as 4 for an artist row and 5 for an album row,
		// together with the matching artist_name or album_name key read below.
		type=tinydb.getInt("type",0);

		if(type==4){
			artist_name=tinydb.getString("artist_name");
			Log.e("artist_name::",""+artist_name);
			arr_hash=dbclass.GetSongforArtist(artist_name);
			Log.e("arr_hash::",""+arr_hash.toString());
			adapter = new ListAdap(getActivity(), arr_hash,imageloader,options,type,push_in);
			listview.setAdapter(adapter);
		} else if(type==5){
			album_name=tinydb.getString("album_name");
			arr_hash=dbclass.GetSongforAlbum(album_name);
			Log.e("arr_hash::",""+arr_hash.toString());
			adapter = new ListAdap(getActivity(), arr_hash,imageloader,options,type,push_in);
			listview.setAdapter(adapter);
		} 

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: if row 10 is first and its top edge sits 30 pixels above the list, the
				// saved pair is (10, -30). With no child at 0, the offset falls back to 0.
				savedPosition = listview.getFirstVisiblePosition();
				View v = listview.getChildAt(0);
				savedListTop = (v == null) ? 0 : v.getTop();
			}
		});

		if(type==4 || type==5){

			// The order items are added fixes the index passed to onMenuItemClick: 0 plays, 1
			// shares, 2 deletes. Each item is 75 dp wide.
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// create "open" item
					SwipeMenuItem openItem = new SwipeMenuItem(
							getActivity().getApplicationContext());
					// set item background
					openItem.setBackground(R.color.swipe_green_color);
					// set item width
					openItem.setWidth(dp2px(75));
					// set a icon
					openItem.setIcon(R.drawable.swipe_play);
					// add to menu
					menu.addMenuItem(openItem);

					SwipeMenuItem ShareItem = new SwipeMenuItem(
							getActivity().getApplicationContext());
					// set item background
					ShareItem.setBackground(R.color.swipe_skyblue_color);
					// set item width
					ShareItem.setWidth(dp2px(75));
					// set a icon
					ShareItem.setIcon(R.drawable.swipe_share);
					// add to menu					
					menu.addMenuItem(ShareItem);

					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getActivity().getApplicationContext());
					// set item background
					deleteItem.setBackground(R.color.swipe_orange_color);
					// set item width
					deleteItem.setWidth(dp2px(75));
					// set a icon
					deleteItem.setIcon(R.drawable.swipe_delete);
					// add to menu
					menu.addMenuItem(deleteItem);
				}
			};
			// set creator
			listview.setMenuCreator(creator);

			listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
					switch (index) {
					case 0:						
						// Playing first calls clear(), then stores the row's d_id as position, the
						// type, and the artist or album name as keyword, and leaves
						// Home_Page.play_music to act on them.
						if(type==4){
							int id=Integer.parseInt(arr_hash.get(position).get("d_id"));

							TinyDB tinydb=new TinyDB(getActivity());
							tinydb.clear();
							tinydb.putInt("position", id);
							tinydb.putInt("type", 4);
							tinydb.putString("keyword", artist_name);
							Home_Page activity=(Home_Page)getActivity();   
							activity.play_music();
						}else if(type==5){
							int id=Integer.parseInt(arr_hash.get(position).get("d_id"));

							TinyDB tinydb= new TinyDB(getActivity());
							tinydb.clear();
							tinydb.putInt("position", id);
							tinydb.putInt("type", 5);
							tinydb.putString("keyword", album_name);
							Home_Page activity= (Home_Page)getActivity();   
							activity.play_music();
						}
						break;

					case 1:
						// The stored path is looked up by song name, and shareMP3 shares that file.
						shareMP3(dbclass.GetSongPathFromSongName(arr_hash.get(position).get("d_song_name")));
						break;

					case 2:
						try {
							// Only when the file delete returns true are the database row and the
							// list entry dropped, so a failed delete changes nothing but the
							// toast.
							if(DeleteSong(dbclass.GetSongPathFromSongName(arr_hash.get(position).get("d_song_name")))){
								Toast.makeText(getActivity(), "Deleted", 40).show();
								dbclass.delete_songs(arr_hash.get(position).get("d_id"));
								arr_hash.remove(position);	
								// setAdapter scrolls a ListView back to the top, so the saved
								// first position and offset are applied afterwards to keep the
								// user's place in the shortened list.
								adapter = null;
								adapter=new ListAdap(getActivity(), arr_hash, imageloader, options,type,push_in);
								listview.setAdapter(adapter);
								if(savedPosition>=0){
									listview.setSelectionFromTop(savedPosition, savedListTop);
								}
							} else {
								Toast.makeText(getActivity(), "Song not found", 40).show();
							}} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						break;
					}

					// Returning false lets the swipe menu close after any item is handled.
					return false;
				}
			});}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isAcceptingText()) {
					hideKeyboard();
				} 
				// A tap opens that row's swipe menu, so the actions can be reached without
				// swiping.
				if(type==4 || type==5){
					listview.smoothOpenMenu(position);
				}
			}
		});

		search_v.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change lowercases the whole text with the default locale and filters the
				// adapter; the search key below does the same.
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
				// Only the search action is consumed; any other action returns false to keep its
				// default handling.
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


	/**
	 * Plays from the first row using the current type and keyword. Existing TinyDB keys are kept.
	 * An empty list only shows a toast.
	 */
	public void play_all(){
		if(arr_hash.size()==0){
			Toast.makeText(getActivity(), "Download songs first", Toast.LENGTH_SHORT).show();
			return;
		}
		int pos_id= Integer.parseInt(arr_hash.get(0).get("d_id"));
		// The type stored is this fragment's own 4 or 5, and the keyword is the name it was opened
		// with, the same keys the swipe play item writes.
		tinydb.putInt("type", type);
		tinydb.putInt("position", pos_id);
		if(type==4){
			tinydb.putString("keyword", artist_name);
		}else if(type==5){
			tinydb.putString("keyword", album_name);
		}
		activity.play_music();
	}

	private void hideKeyboard() {   
		View view = this.getActivity().getCurrentFocus();
		if (view != null) {  
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Example: 75 dp on a screen of density 2.0 gives 150 pixels; the int cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Returns the result of File.delete. The MediaStore row is removed after the delete is tried,
	 * whatever its result. A null path makes the File constructor throw NullPointerException,
	 * which is caught, so false is returned.
	 */
	public Boolean DeleteSong(String path) throws FileNotFoundException {
		Boolean bol_delete=false;
		try{   
			File file = new File(path);
			Log.e("file : ", ""+file);
			bol_delete=file.delete();
			DeleteMP3FromMediaStore(getActivity(),path);
		}catch(Exception e){

			e.printStackTrace();
		}
		return bol_delete;

	}

	public void DeleteMP3FromMediaStore(Context context,String path) {  // path of mp3 file
		// getContentUriForPath picks the internal or external audio table from the path, and the
		// delete removes rows whose DATA column equals the path exactly.
		Uri rootUri = MediaStore.Audio.Media.getContentUriForPath(path);
		context.getContentResolver().delete(rootUri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
	}
	public void shareMP3(String path)
	{
		File cacheDir;
		// path is the stored full path of the song, so it is shared as it is.
		cacheDir = new File(Environment.getExternalStorageDirectory(), "Djpunjab");

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		share.setType("audio/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path));
		startActivity(Intent.createChooser(share, "Share Music"));
	}
}
