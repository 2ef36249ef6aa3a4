/*
 * Shows one of five lists: artists (1), albums (2), or one of three song lists (3, 6, 9). The
 * value of the int "list_type" in TinyDB picks the list when the view is created. onCreateView
 * loads the matching rows from Database_Class into one of three hash lists and binds them to a
 * ListAdap. The tap, swipe-menu, search and play-all code all index that same list by adapter
 * position. Playing a song or opening an artist or album writes keys into TinyDB and then calls
 * Home_Page. Swipe deletion removes the file, its MediaStore row and its database row, rebuilds
 * the adapter and restores the scroll offset that the scroll listener recorded.
 */
package com.app.songsmx;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * All list state lives in instance fields filled in onCreateView, so play_all and the listeners
 * depend on that method having run first.
 */
public class Frag_PlayList_Temp extends Fragment{

	SwipeMenuListView lst;
	private SideBar indexBar;
	Database_Class dbclass;
	private EditText search_v;
	
	ArrayList<String> song_names_arr = new ArrayList<String>();
	
	
	
	ArrayList<String> cover_arr = new ArrayList<String>();
	ArrayList<String> album_name_arr = new ArrayList<String>();
	ArrayList<String> artist_name_arr = new ArrayList<String>();
	ArrayList<String> cat_name_arr = new ArrayList<String>();
	ArrayList<String> path_songs = new ArrayList<String>();
	
	private TinyDB tinydb;
	
	/**
	 * Rows for types 3, 6 and 9, read through the keys "d_id" and "d_song_name"; for types 1 and 2
	 * it stays empty.
	 */
	ArrayList<HashMap<String, String>> arr_hash = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows for type 1 only, read by "d_artist_name" when an item is tapped.
	 */
	ArrayList<HashMap<String, String>> artist_hash = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows for type 2 only, read by "d_album_name" when an item is tapped.
	 */
	ArrayList<HashMap<String, String>> album_hash = new ArrayList<HashMap<String, String>>();
	ArrayList<Uri> uri_arr = new ArrayList<Uri>();
	ArrayList<Bitmap> bitmap_arr = new ArrayList<Bitmap>();
	
	private Context context;
	ListAdap adapter;
	
	/**
	 * Read once per view creation; it decides which list is loaded, whether the swipe menu exists
	 * and what a tap does.
	 */
	private int type;
	
	/**
	 * Index of the first visible row, refreshed on every scroll callback and used to restore the
	 * list after a swipe delete.
	 */
	private int savedPosition;
	/**
	 * Pixel offset of the top child from the list's top edge, or 0 when no child is laid out,
	 * passed to setSelectionFromTop with savedPosition.
	 */
	private int savedListTop;
	Home_Page activity;
	
	Animation push_in;
	private Animation fade_in,fade_out;
	
	private float mInitialX;
	private float mInitialY;
	private Boolean scrollDown = true;
	
	String selection = MediaStore.Audio.AudioColumns.DATA + " like ?";
	  
    String selection2 = MediaStore.Audio.Media.IS_MUSIC + " != 0";
    
    String[] projection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM
    };

    Cursor cursor;
    Uri uri;
    int columnIndex;
    /**
     * Pads to at least two digits, so 5 formats as "05" and 12 stays "12".
     */
    private static NumberFormat numberFormat = new DecimalFormat("00");

    private String song_n = "";
    
    private String artist_n = "Unknown Artist";
    private String album_n = "Unknown Album";
    protected ImageLoader imageloader;
    
    private DisplayImageOptions options;
    
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
    	
    	dbclass = new Database_Class(getActivity());
    	
    	// While loading, for an empty URI and on failure the logo is shown. Images are cached in
    	// memory and on disk and decoded as RGB_565 at 2 bytes per pixel. The displayer rounds
    	// corners with a 125-pixel radius.
    	options = new DisplayImageOptions.Builder()
	    			.showImageOnLoading(R.drawable.djpunjab_logo)
					.showImageForEmptyUri(R.drawable.djpunjab_logo)
					.showImageOnFail(R.drawable.djpunjab_logo)
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(125)).build();
    	

    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
        .build();
		// The image loader is initialised on the process-wide singleton before the adapters that
		// receive it are built.
		ImageLoader.getInstance().init(config);
		
		imageloader=ImageLoader.getInstance();
    	
    	
    	View rootView = inflater.inflate(R.layout.playlist_all_songs, container, false);
    	
    	
    	context = getActivity();
    	
    	push_in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
	    
	    
    	fade_in=AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
	    fade_out=AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
	    
	    // Because type 1 and 2 never refill this list, play_all finds it empty for those views and
	    // shows its toast.
	    arr_hash.clear();
	    activity= (Home_Page)getActivity();
	    tinydb = new TinyDB(getActivity());
	    type = tinydb.getInt("list_type", 0);
	    Log.e("type:::",""+type);
	    
	    lst= (SwipeMenuListView)rootView.findViewById(R.id.list);
	    
	    
	   	search_v= (EditText)rootView.findViewById(R.id.search_view);
	    indexBar = (SideBar) rootView.findViewById(R.id.sideBar);
	    
	    // The side bar is bound to the list but hidden, so it takes no space in the layout.
	    indexBar.setListView(lst);
		indexBar.setVisibility(View.GONE);
	    
	    if(type==1)
	    {
	    	artist_hash = dbclass.GetArtist();
	    	adapter= new ListAdap(getActivity(),artist_hash,imageloader,options,type,push_in);
			
	    }
	    else if (type==2)
	    {
	    	album_hash = dbclass.GetAlbums();
	    	adapter= new ListAdap(getActivity(),album_hash,imageloader,options,type,push_in);
	    	
	    }
	    else if  (type==3)
	    {
	    	arr_hash = dbclass.get_song_info();
	    	adapter= new ListAdap(getActivity(),arr_hash,imageloader,options,type,push_in);
	    }
	    else if(type==6)
	    {
	    	arr_hash = dbclass.GetTop();
	    	adapter= new ListAdap(getActivity(),arr_hash,imageloader,options,type,push_in);
	    }
	    else if(type==9)
	    {
	    	arr_hash = dbclass.get_recently_added();
	    	adapter= new ListAdap(getActivity(),arr_hash,imageloader,options,type,push_in);
	    }
	    
	    
	    // Only types 1, 2, 3, 6 and 9 assign an adapter above; the same instance is later the
	    // target of the search filter.
	    lst.setAdapter(adapter);
	    lst.setOnScrollListener(new AbsListView.OnScrollListener() {

	         @Override
	         public void onScrollStateChanged(AbsListView view, int scrollState) {
	        	

	         }

	         @Override
	         public void onScroll(AbsListView view, int firstVisibleItem,
	                 int visibleItemCount, int totalItemCount) {
	            // remember the scroll position so it can be restored after a delete
	            savedPosition = lst.getFirstVisiblePosition();
	             // getChildAt(0) is the first visible child, not row 0 of the data, so its top is
	             // the partial scroll offset of savedPosition.
	             View v = lst.getChildAt(0);
	                savedListTop =  (v==null) ? 0 : v.getTop();
	        	
	         }

	    });
	    
	    
	    
	    // Only the song lists get a swipe menu. It has three 75 dp items added in the order play,
	    // share, delete, and that order is the index seen by onMenuItemClick.
	    if(type==3 || type==6 || type==9)
	    {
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

	                // create "share" item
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
	        lst.setMenuCreator(creator);
	        
	     // step 2. listener item click event
	        lst.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
	            @Override
	            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) 
	            {
	                // index 0, 1 and 2 map to the play, share and delete items in the order create
	                // added them.
	                switch (index) {
	                    case 0:
	                        // open
		                    	if(type==3)
		                		{
		                    		int pos_id = Integer.parseInt(arr_hash.get(position).get("d_id"));
		                    		
		                			
		                			TinyDB tinydb = new TinyDB(getActivity());
		                			
		                			tinydb.clear();
		                			
		                			tinydb.putInt("position", pos_id);
		                			tinydb.putInt("type", 3);
		                			
		                			
		                			Home_Page activity = (Home_Page) getActivity();
		                			activity.play_music();
		                		}
		                		else if(type==6)
		                		{
		                			int pos_id = Integer.parseInt(arr_hash.get(position).get("d_id"));
		                    		
		                			
		                			TinyDB tinydb = new TinyDB(getActivity());
		                			
		                			tinydb.clear();
		                			
		                			tinydb.putInt("position", pos_id);
		                			tinydb.putInt("type", 6);
		                			
		                			
		                			Home_Page activity = (Home_Page) getActivity();
		                			activity.play_music();
		                		}
		                	else if(type==9)
		                	{
		                		int pos_id = Integer.parseInt(arr_hash.get(position).get("d_id"));
		                		
		                		
		                		TinyDB tinydb = new TinyDB(getActivity());
		                		
		                		tinydb.clear();
		                		
		                		tinydb.putInt("position", pos_id);
		                		tinydb.putInt("type", 9);
		                		
		                		
		                		Home_Page activity = (Home_Page) getActivity();
		                		activity.play_music();
		                	}
	                    
	                        break;
	                    case 1:
	                        
	                        
	                        // The file path is looked up in the database by song name, not taken
	                        // from the row itself.
	                        shareMP3(dbclass.GetSongPathFromSongName(arr_hash.get(position).get("d_song_name")));
	                        
	                        break;
	                    case 2:
	                    	
	                    	try {
	                    		// The database row is deleted while arr_hash still holds the item,
	                    		// because removing it first would make position point at the next
	                    		// row. For example, deleting position 4 reads its "d_id", deletes
	                    		// that row, then removes index 4.
	                    		if(DeleteSong(dbclass.GetSongPathFromSongName(arr_hash.get(position).get("d_song_name"))) == true)
	                    		{
	                    			Toast.makeText(getActivity(), "Deleted", 40).show();
	                    			
	                    			dbclass.delete_songs(arr_hash.get(position).get("d_id"));
	                    			
	                    			arr_hash.remove(position);
	                    			
	                    			adapter = null;
	                    			// The new adapter is built over the already-shortened
	                    			// arr_hash; setting it resets the list to the top, which is
	                    			// why the saved scroll values are applied next.
	                    			adapter = new ListAdap(getActivity(), arr_hash, imageloader, options, type,push_in);
	                    			lst.setAdapter(adapter);
	                    			
	                    			if(savedPosition>=0)
	                    			{
		                    			lst.setSelectionFromTop(savedPosition, savedListTop);
	                    			}
	                    			
	                    		}
	                    		else
	                    		{
	                    			Toast.makeText(getActivity(), "Song not found", 40).show();
	                    		}
	                    	} catch (FileNotFoundException e) {
	                    		e.printStackTrace();
	                    	}
	                        break;
	                }
	                // false : close the menu; true : not close the menu
	                return false;
	            }
	        });
	    }
	    
	    
	    
	    
	    lst.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// The keyboard is hidden only when the input method reports it is currently
				// accepting text.
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			      if (imm.isAcceptingText()) {
			    	  hideKeyboard();
			    	  
			      } 
				
				// An artist tap clears TinyDB, stores type 4 and the artist name, then asks
				// Home_Page to show that playlist. An album tap does the same with type 5 and the
				// album name.
				if(type==1)
            	{
					String artist_name = artist_hash.get(position).get("d_artist_name");
            		
            		TinyDB tinydb = new TinyDB(getActivity());
            		tinydb.clear();
            		tinydb.putInt("type", 4);
            		tinydb.putString("artist_name", artist_name);
            		
            		Home_Page activity = (Home_Page) getActivity();
            		activity.set_playlist_option(true, 4);
            	}
            	else if(type==2)
            	{
            		String album_name = album_hash.get(position).get("d_album_name");
            		
            		
            		Log.e("album name", album_name);
            		
            		TinyDB tinydb = new TinyDB(getActivity());
            		tinydb.clear();
            		tinydb.putInt("type", 5);
            		tinydb.putString("album_name", album_name);
            		
            		Home_Page activity = (Home_Page) getActivity();
            		activity.set_playlist_option(true, 5);
            	}
            	else if(type==3 || type==6 || type==9)
            	{
            		// On song lists a plain tap does not play; it slides open the same swipe menu
            		// used for play, share and delete.
            		lst.smoothOpenMenu(position);
            	}
				
			}
	    	
	    });
	    
	    
	    search_v.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				// Filtering runs on every keystroke with the whole field lowercased in the device
				// locale, e.g. "Punjabi" becomes "punjabi".
				String text = search_v.getText().toString().toLowerCase(Locale.getDefault());
				adapter.filter(text);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    
	    
	    
	    //Filter the list when the search action is pressed
	    search_v.setOnEditorActionListener(new EditText.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // The search key filters the same way and returns true to consume the action; any
	            // other editor action returns false so the system handles it.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                
	            	
	            	String text = search_v.getText().toString().toLowerCase(Locale.getDefault());
					adapter.filter(text);	                
	                return true;
	            }
	            return false;
	        }
	    });
    	
    	
    	return rootView;
    }
    
   

	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
	    super.onActivityCreated(savedInstanceState);
		    
    }

	/**
	 * Plays from the first row of arr_hash using the fields set in onCreateView. Unlike the swipe
	 * play, it writes into the shared tinydb without calling clear() first. For artist and album
	 * views the list is empty, so the toast is shown instead.
	 */
	public void play_all()
	{
		
		int len = arr_hash.size();
		
		if(len!=0)
		{
			int pos_id = Integer.parseInt(arr_hash.get(0).get("d_id"));
			
			tinydb.putInt("type", type);
			tinydb.putInt("position", pos_id);
			activity.play_music();
			
		}
		else
			Toast.makeText(getActivity(), "Download songs first", Toast.LENGTH_SHORT).show();
		
	}
	
    /**
     * If nothing in the activity holds focus there is no window token to pass, so the keyboard is
     * left as it is.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

/**
 * Converts density-independent pixels to whole pixels for this screen; 75 dp at a density of 2.0
 * gives 150, and the cast drops any fraction.
 */
private int dp2px(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            getResources().getDisplayMetrics());
}


/**
 * Returns the result of File.delete, and the MediaStore row is removed whether or not the file
 * delete succeeded. Any exception, such as the NullPointerException from new File(null) when no
 * path was found, is caught and printed, and false is returned, which the caller reports as "Song
 * not found".
 */
public Boolean DeleteSong(String path) throws FileNotFoundException
{
	Boolean status = false;
	
	try {
		final File file = new File(path);
		
		Log.e("file : ", ""+file);
		status = file.delete();
		
		DeleteMP3FromMediaStore(getActivity(), path);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	return status;
	
}


public void DeleteMP3FromMediaStore(Context context, String path) 
{
	// getContentUriForPath chooses the internal or external audio table from the path, and only
	// rows whose DATA equals the path exactly are deleted.
	Uri rootUri = MediaStore.Audio.Media.getContentUriForPath(path);
	context.getContentResolver().delete(rootUri, 
			MediaStore.MediaColumns.DATA + "=?", new String[] {path});
	
}

public void shareMP3(String mp3)
{
	Intent share = new Intent(Intent.ACTION_SEND);
	share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	share.setType("audio/*");
	share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"  + mp3));
	startActivity(Intent.createChooser(share, "Share Music"));
}


}
