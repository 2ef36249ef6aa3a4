/*
 * Shows one album's details and track list, fetched from a server by album id, under a cover
 * header that scrolls with a parallax effect, and lets the user stream tracks or queue downloads
 * at four bitrates. onCreateView wires the views and three entry points: a popup for downloading
 * every track, a per-row swipe menu, and a play-all button. If a network is connected, it then
 * starts Get_Top_Songs, which posts the id through downloadUrl2, fills arr_list and the album
 * fields from the JSON, and on the UI thread fills the header, loads the cover (blurred copy
 * behind it) and sets the adapter. Downloads go through download_file to the Home_Page activity
 * and the local database; playback builds MediaItem lists and calls the activity's play_online.
 */
package com.app.songsmx;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.music.audioplayer.service.SongService;
import com.music.audioplayer.util.MediaItem;
import com.music.audioplayer.util.PlayerConstants;
import com.music.audioplayer.util.UtilFunctions;
import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.popupwindow.eldefen.ActionItem;
import com.popupwindow.eldefen.QuickAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment expects an arguments bundle with "str_id" and a Home_Page host activity;
 * onCreateView dereferences the arguments and casts the activity without checks, so either missing
 * fails with an exception when the view is built.
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class Frag_Album_Detail extends Fragment {

	// Files already in the download folder under the link's file name are not queued again by
	// "download all".
	File cacheDir = new File(com.eldefen.downloading.StorageUtils.FILE_ROOT);
	// Bar pinned by onScrollChanged: it follows the list header's placeholder while the header
	// scrolls, then stays at the top once the translation reaches 0.
	private LinearLayout stciky_lt;
	private FrameLayout main_view;
	// Filled in onPostExecute with the album name, artist and track count returned by the server.
	public TextView artist_text,album_text,no_tracks_text;
	private ImageView back_cover,front_cover,progressbar_img;
	protected ImageLoader imageloader;
    private Animation fadeIn,anim;
    private AnimationDrawable prog_anim;
    // View inside the list header whose top offset is where the sticky bar should sit while the
    // header is visible.
    private View mPlaceholderView;
    // mItemTop is the cover area (height set by SetHeight) that onScrollChanged moves at half the
    // scroll speed; download_all and play_all are the two header buttons.
    private LinearLayout mItemTop,coverContainer,download_all,play_all;
    // Tracks in server order, appended by Get_Top_Songs and read by the swipe menu, the
    // download-all popup and play-all; cleared before each new fetch.
    private ArrayList<AlbumTracksItems> arr_list=new ArrayList<AlbumTracksItems>();
    private SwipeMenuListView listview;
    // Shared "current track": after loading it holds the last parsed track, and each handler
    // overwrites it with the row it works on. The download-all popup tests link availability on
    // whatever row it holds at that moment, before its loop reassigns it.
    private AlbumTracksItems items;
    private AdapterAlbumTracks adapter;
    private DisplayImageOptions options;
    // Player queue built by setItemsURL or play-all and handed to UtilFunctions.setsongsdata.
    private ArrayList<MediaItem> listOfSongs;
	Home_Page activity;
    // album_ids comes from the arguments; the other strings are set by Get_Top_Songs. cover is the
    // cover image URL, used for the header, for each download and for every MediaItem.
    private String pos_arr="",cover="",album_ids="",album_name="",artist_name="",track="";
    private Database_Class dbclass;
    private int duration;
    // Snapshot of links recorded in the downloaded table. It is only reloaded when the table is
    // non-empty, so with an empty table it keeps the previous snapshot (initially an empty list).
    private ArrayList<String> temp_downloaded=new ArrayList<String>();
    // Action ids given to the four popup items; the popup listener dispatches on these values.
    private static final int ID_32KB = 1;
    private static final int ID_48KB = 2;
    private static final int ID_128KB = 3;
    private static final int ID_320KB = 4;
	// Fragments need a public no-argument constructor so the framework can recreate them; data
	// arrives through the arguments bundle instead.
	public Frag_Album_Detail() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Image options: the logo drawable is shown while loading, for an empty URI and on
		// failure. Results are cached in memory and on disk, RGB_565 uses 2 bytes per pixel
		// instead of 4, and a corner radius of 0 keeps the cover square.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.djpunjab_logo).showImageForEmptyUri(R.drawable.djpunjab_logo).
				showImageOnFail(R.drawable.djpunjab_logo).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).
				imageScaleType(ImageScaleType.IN_SAMPLE_INT).
				bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();
		// Configures the shared ImageLoader singleton with default settings before it is used for
		// the cover.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
		ImageLoader.getInstance().init(config);
		imageloader = ImageLoader.getInstance();
		dbclass= new Database_Class(getActivity());
		// Kept for download_file, which hands each download to the activity's click_download.
		activity=(Home_Page)getActivity();
        album_ids = this.getArguments().getString("str_id");
        View view = inflater.inflate(R.layout.sticky, container, false);
        main_view = (FrameLayout) view.findViewById(R.id.main_view);
        // Hidden until onPostExecute has data, so the page is not shown half-filled while the
        // progress animation runs.
        main_view.setVisibility(View.GONE);
        mItemTop=(LinearLayout) view.findViewById(R.id.top_lt);
        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_player);
        anim= AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        // Cover area gets the screen height divided by 2.2; see SetHeight for the numbers.
        SetHeight(mItemTop);
        coverContainer=(LinearLayout)view.findViewById(R.id.cover_view_main);
        download_all=(LinearLayout)view.findViewById(R.id.download_all_lt);
        play_all=(LinearLayout)view.findViewById(R.id.Play_all_id);
        stciky_lt=(LinearLayout)view.findViewById(R.id.sticky_lt);
	    front_cover=(ImageView)view.findViewById(R.id.front_cover);
	    back_cover=(ImageView)view.findViewById(R.id.back_cover);
	    artist_text=(TextView)view.findViewById(R.id.artist_name);
	    album_text=(TextView)view.findViewById(R.id.album_name_);
	    no_tracks_text=(TextView)view.findViewById(R.id.no_of_tracks);
	    progressbar_img=(ImageView)view.findViewById(R.id.progress_bar_img);
	    progressbar_img.setImageResource(R.drawable.progress_anim);
	    prog_anim = (AnimationDrawable) progressbar_img.getDrawable();
	    listview=(SwipeMenuListView)view.findViewById(R.id.listView);
	    // The list header is a transparent block sized like the cover area, so the first track row
	    // starts just below the cover. The placeholder inside it marks where the sticky bar sits.
	    LayoutInflater inflater1 = (LayoutInflater ) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v = inflater1.inflate(R.layout.top_layout, null);
		mPlaceholderView = v.findViewById(R.id.placeholder);
		View topV = v.findViewById(R.id.topTransparent);
		SetHeight(topV);
		listview.addHeaderView(v);
		//Strict mode
		StrictMode.ThreadPolicy policy= new StrictMode.ThreadPolicy.Builder().permitAll().build();
     		// Relaxes the thread policy so disk calls on the main thread, such as the File.exists
     		// checks in the download-all loop, raise no StrictMode violations.
     		StrictMode.setThreadPolicy(policy); 
     	// One popup entry per bitrate; their ids are what onItemClick receives as actionId.
     	ActionItem item32k 	= new ActionItem(ID_32KB, getResources().getDrawable(R.drawable.bit_32));
        ActionItem item48k 	= new ActionItem(ID_48KB, getResources().getDrawable(R.drawable.bit_48k));
        ActionItem item128k 	= new ActionItem(ID_128KB, getResources().getDrawable(R.drawable.bit_128k));
        ActionItem item320k 	= new ActionItem(ID_320KB, getResources().getDrawable(R.drawable.bit_320k));
		
		final QuickAction quickAction= new QuickAction(getActivity(),0);
		 quickAction.addActionItem(item32k);
		 quickAction.addActionItem(item48k);
		 quickAction.addActionItem(item128k);
		 quickAction.addActionItem(item320k);
		 
		 // Each bitrate branch follows one flow. Show "Link Unavailable" if the current track's
		 // link is missing. Otherwise reload the downloaded snapshot and walk every track. Toast
		 // for links already recorded, skip links whose file name already exists in cacheDir, and
		 // queue the rest.
		 quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {      
	            @Override
	            public void onItemClick(QuickAction source, int pos, int actionId) {
	               try {
	            	   // The 32 kbps branch treats an empty string as missing.
	            	   if (actionId == ID_32KB) {
	            		if(items.GetBit32().equals("")){
	      				   Toast toast=Toast.makeText(getActivity(), "Link Unavailable", Toast.LENGTH_SHORT);
	      			       toast.setGravity(Gravity.CENTER,0,0);
	      			       toast.show();
	      			   }else{
	      				   // Example with three tracks, none downloaded, and an empty shared url
	      				   // list: the calls get indexes 0, 1 and 2, and only the third passes
	      				   // alldownloads=true. If the last track is skipped, no call in the batch
	      				   // passes true.
	      				   int len_songs=arr_list.size();
	                        
	                        if(!dbclass.isEmpty_downloaded_TB()){
	      					  temp_downloaded=dbclass.GetALLDOWNLOADED();
	      				   }
	      				   
	      				   for (int i = 0; i < len_songs; i++) {
	      					   items=arr_list.get(i); 
	      					   if(!temp_downloaded.contains(items.GetBit32())){
	      						 // Size read before the add below, so index equals the position
	      						 // the new link takes in the shared url list.
	      						 int len=com.eldefen.downloading.Utils.url.size();
	      						File file32k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit32()));
	    					   File file48k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit32()));
	    					   File file128k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit32()));
	    					   File file320k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit32()));
	    					   // The four File objects here are all built from the same link's
	    					   // file name, so the check is whether that one file exists in
	    					   // cacheDir.
	    					   if(!file32k.exists() && !file48k.exists() && !file128k.exists() && !file320k.exists()){
	    						   
	    						  com.eldefen.downloading.Utils.url.add(items.GetBit32());
	    						  // Only the last track in arr_list is flagged as the end of the
	    						  // batch.
	    						  if (len_songs-1!=i) {
	    							  download_file(items.GetTrackName()+"_32_kbps",items.GetBit32(),len,false);
		    					} else {
		    						download_file(items.GetTrackName()+"_32_kbps",items.GetBit32(),len,true);
		    					}  
	    					   }
	      					   }else{
	      						   // Shown once per already-downloaded track, so an album with
	      						   // many such tracks queues several toasts.
	      						   Toast toast=Toast.makeText(getActivity(), "Song Already Downloaded", Toast.LENGTH_SHORT);
	      				           toast.setGravity(Gravity.CENTER,0,0);
	      				           toast.show();
	      					   }
	      					   
	      				    }
	      				   
	      			   }
	            		
					} else if (actionId == ID_48KB) {
						
						// Same flow as the 32 kbps branch, using the 48 kbps links and the
						// "_48_kbps" name suffix; here the literal text "null" counts as a missing
						// link.
						if(items.GetBit48().equals("null")){
							Toast toast=Toast.makeText(getActivity(), "Link Unavailable", Toast.LENGTH_SHORT);
						    toast.setGravity(Gravity.CENTER,0,0);
						    toast.show();
						}else{ 
							int len_songs=arr_list.size(); 
								   
							   if(!dbclass.isEmpty_downloaded_TB()){
									  temp_downloaded=dbclass.GetALLDOWNLOADED();
								   }
							   
				            for (int i = 0; i < len_songs; i++) {
				            	items=arr_list.get(i); 
				            	 if(!temp_downloaded.contains(items.GetBit48())){
				            		 int len=com.eldefen.downloading.Utils.url.size();
				            		 File file32k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit48()));
									   File file48k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit48()));
									   File file128k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit48()));
									   File file320k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit48()));
									   if(!file32k.exists() && !file48k.exists() && !file128k.exists() && !file320k.exists()){
				            			  com.eldefen.downloading.Utils.url.add(items.GetBit48());
				            			  if (len_songs-1!=i) {
			    							  download_file(items.GetTrackName()+"_48_kbps",items.GetBit48(),len,false);
				    					} else {
				    						download_file(items.GetTrackName()+"_48_kbps",items.GetBit48(),len,true);
				    					} 
				            		 }
				            	 }else{
				            		 Toast toast=Toast.makeText(getActivity(), "Song Already Downloaded", Toast.LENGTH_SHORT);
						              toast.setGravity(Gravity.CENTER,0,0);
						              toast.show();
				            	 }
				            }
				     
							
					 }
					} else if (actionId == ID_128KB) {
						
						// Same flow for the 128 kbps links and the "_128_kbps" suffix.
						if(items.GetBit128().equals("null")){
							Toast toast=Toast.makeText(getActivity(), "Link Unavailable", Toast.LENGTH_SHORT);
						    toast.setGravity(Gravity.CENTER,0,0);
						    toast.show();
						}else{
							
							 int len_songs=arr_list.size(); 
							   if(!dbclass.isEmpty_downloaded_TB()){
									  temp_downloaded=dbclass.GetALLDOWNLOADED();
								   }
							   
					            for (int i = 0; i < len_songs; i++) {
					            	items=arr_list.get(i);
					            	 if(!temp_downloaded.contains(items.GetBit128())){
					            		 int len=com.eldefen.downloading.Utils.url.size();
					            		 File file32k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit128()));
										   File file48k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit128()));
										   File file128k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit128()));
										   File file320k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit128()));
										   if(!file32k.exists() && !file48k.exists() && !file128k.exists() && !file320k.exists()){
					            			  com.eldefen.downloading.Utils.url.add(items.GetBit128());
					            			  if (len_songs-1!=i) {
				    							  download_file(items.GetTrackName()+"_128_kbps",items.GetBit128(),len,false);
					    					} else {
					    						download_file(items.GetTrackName()+"_128_kbps",items.GetBit128(),len,true);
					    					} 
					            		 }
					            	 }else{
					            		 Toast toast=Toast.makeText(getActivity(), "Song Already Downloaded", Toast.LENGTH_SHORT);
							              toast.setGravity(Gravity.CENTER,0,0);
							              toast.show();
					            	 }
					            }
							   
						}
					} else if (actionId == ID_320KB) {
						// Same flow for the 320 kbps links and the "_320_kbps" suffix.
						if(items.GetBit320().equals("null")){
							Toast toast=Toast.makeText(getActivity(), "Link Unavailable", Toast.LENGTH_SHORT);
						    toast.setGravity(Gravity.CENTER,0,0);
						    toast.show();
						}else{
							
							 int len_songs=arr_list.size(); 
							   if(!dbclass.isEmpty_downloaded_TB()){
									  temp_downloaded=dbclass.GetALLDOWNLOADED();
								   }
							   
					            for (int i = 0; i < len_songs; i++) {
					            	items=arr_list.get(i); 
					            	 if(!temp_downloaded.contains(items.GetBit320())){
					            		 int len=com.eldefen.downloading.Utils.url.size();
					            		 File file32k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit320()));
										   File file48k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit320()));
										   File file128k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit320()));
										   File file320k = new File(cacheDir+ "/" + com.eldefen.downloading.NetworkUtils.getFileNameFromUrl(items.GetBit320()));
										   if(!file32k.exists() && !file48k.exists() && !file128k.exists() && !file320k.exists()){
					            			  com.eldefen.downloading.Utils.url.add(items.GetBit320());
					            			  if (len_songs-1!=i) {
				    							  download_file(items.GetTrackName()+"_320_kbps",items.GetBit320(),len,false);
					    					} else {
					    						download_file(items.GetTrackName()+"_320_kbps",items.GetBit320(),len,true);
					    					} 
					            		 }
					            	 }else{
					            		 Toast toast=Toast.makeText(getActivity(), "Song Already Downloaded", Toast.LENGTH_SHORT);
							              toast.setGravity(Gravity.CENTER,0,0);
							              toast.show();
					            	 }
					            }
							   
						}
					}else{
						// Any other action id is reported as an unavailable link.
						Toast toast=Toast.makeText(getActivity(), "Link Unavailable", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER,0,0);
						toast.show();
					}
				} catch (Exception e) {
					// Exceptions thrown inside the handler, such as items still being null before
					// any track has loaded, are printed and swallowed, so the tap then does
					// nothing visible.
					e.printStackTrace();
				}
	        	  
	            }
	    });
		
   // Runs once after the first layout so the sticky bar and cover get their initial positions
   // before any scroll, then unregisters itself. The removal method was renamed in API 16, hence
   // the version check.
   listview.getViewTreeObserver().addOnGlobalLayoutListener(
				    new ViewTreeObserver.OnGlobalLayoutListener() {

						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							onScrollChanged();


							ViewTreeObserver obs = listview.getViewTreeObserver();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

								obs.removeOnGlobalLayoutListener(this);
							} else {
								obs.removeGlobalOnLayoutListener(this);
							}}});

		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Recomputes the sticky bar and parallax offsets on every scroll callback.
				onScrollChanged();
			}});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A tap opens the row's swipe menu rather than acting directly; actions run only
				// from the menu buttons.
				listview.smoothOpenMenu(arg2);
			}
		});
		
		// Menu button order defines the index seen in onMenuItemClick: 0 play, 1 32 kbps, 2 48
		// kbps, 3 128 kbps, 4 320 kbps. Five 55 dp buttons make the revealed menu 275 dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				
		
				SwipeMenuItem play = new SwipeMenuItem(
						getActivity().getApplicationContext());
				play.setBackground(R.color.theme_color);
				play.setWidth(dp2px(55));
				play.setIcon(R.drawable.p_play_swipe);
				menu.addMenuItem(play);
				 
				
				SwipeMenuItem kb32 = new SwipeMenuItem(
						getActivity().getApplicationContext());
				kb32.setBackground(R.color.dark_grey_color);
				kb32.setWidth(dp2px(55));
				kb32.setIcon(R.drawable.bit_32);
				menu.addMenuItem(kb32);
				
				SwipeMenuItem kb48 = new SwipeMenuItem(
						getActivity().getApplicationContext());
				kb48.setBackground(R.color.dark_grey_color);
				kb48.setWidth(dp2px(55));
				kb48.setIcon(R.drawable.bit_48k);
				menu.addMenuItem(kb48);
				
				SwipeMenuItem kb128 = new SwipeMenuItem(
						getActivity().getApplicationContext());
				kb128.setBackground(R.color.dark_grey_color);
				kb128.setWidth(dp2px(55));
				kb128.setIcon(R.drawable.bit_128k);
				menu.addMenuItem(kb128);
				
				SwipeMenuItem kb320 = new SwipeMenuItem(
						getActivity().getApplicationContext());
				kb320.setBackground(R.color.dark_grey_color);
				kb320.setWidth(dp2px(55));
				kb320.setIcon(R.drawable.bit_320k);
				menu.addMenuItem(kb320);
			
			}
		};
		// set creator
		listview.setMenuCreator(creator);
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Picks the track for the swiped row from arr_list by the position the list
				// reports.
				items = arr_list.get(position);
				switch (index) {
				 	case 0:
				 		
				 		// Streaming uses the 48 kbps link; an empty link only shows a toast.
				 		if(items.GetBit48().equals("")){
				 			Toast.makeText(getActivity(), "Link Unavailable", Toast.LENGTH_SHORT).show();
				 		}else{  
				 			
				 			 // A running SongService is stopped before the new single-track queue
				 			 // is set up.
				 			 boolean isServiceRunning = com.music.audioplayer.util.UtilFunctions.isServiceRunning(SongService.class.getName(),getActivity().getApplicationContext());
								if (isServiceRunning) {
									Intent intent = new Intent(getActivity().getApplicationContext(),SongService.class);
									getActivity().stopService(intent);
								}
								
								// The TinyDB store is cleared and given type 8 before the one-item
								// queue is built. The item gets fixed duration and album id
								// values, then the activity starts online playback.
								PlayerConstants.isURLSONG_DOWNLOADED=false;
								TinyDB tinydb = new TinyDB(getActivity());
								tinydb.clear();
								tinydb.putInt("type", 8); 
					    		setItemsURL(items.GetTrackName(), album_name,items.GetArtist(), 1234567,items.GetBit48(), cover, 99887);
								Home_Page activity=(Home_Page)getActivity();
								activity.play_online();
							 
				 		}
				 		break;
					case 1:
					
						// Single-track downloads check only the downloaded table, not cacheDir.
						// They always pass alldownloads=false and the index the link takes in the
						// shared url list.
						if(!dbclass.isEmpty_downloaded_TB()){
							temp_downloaded=dbclass.GetALLDOWNLOADED();
						   }
					if(!temp_downloaded.contains(items.GetBit32())){
					 int len=com.eldefen.downloading.Utils.url.size();
					 com.eldefen.downloading.Utils.url.add(items.GetBit32());
					 download_file(items.GetTrackName()+"_32_kbps",items.GetBit32(),len,false);
				 }else{
					 Toast toast=Toast.makeText(getActivity(), "Song Already Downloaded", Toast.LENGTH_SHORT);
			              toast.setGravity(Gravity.CENTER,0,0);
			              toast.show();
				 }
					 break;
					case 2:
						
						if(!dbclass.isEmpty_downloaded_TB()){
							temp_downloaded=dbclass.GetALLDOWNLOADED();
						   }
					if(!temp_downloaded.contains(items.GetBit48())){
					 int len=com.eldefen.downloading.Utils.url.size();
					 com.eldefen.downloading.Utils.url.add(items.GetBit48());
					 download_file(items.GetTrackName()+"_48_kbps",items.GetBit48(),len,false); 
				 }else{
					 Toast toast=Toast.makeText(getActivity(), "Song Already Downloaded", Toast.LENGTH_SHORT);
			              toast.setGravity(Gravity.CENTER,0,0);
			              toast.show();
				 }
						
					 break;
					case 3:
							
						if(!dbclass.isEmpty_downloaded_TB()){
							temp_downloaded=dbclass.GetALLDOWNLOADED();
						   }
					if(!temp_downloaded.contains(items.GetBit128())){
					 int len=com.eldefen.downloading.Utils.url.size();
					 com.eldefen.downloading.Utils.url.add(items.GetBit128());
					 download_file(items.GetTrackName()+"_128_kbps",items.GetBit128(),len,false); 
				 }else{
					 Toast toast=Toast.makeText(getActivity(), "Song Already Downloaded", Toast.LENGTH_SHORT);
			              toast.setGravity(Gravity.CENTER,0,0);
			              toast.show();
				 }
						
					 break;
					case 4:
						
						if(!dbclass.isEmpty_downloaded_TB()){
							temp_downloaded=dbclass.GetALLDOWNLOADED();
						   }
					if(!temp_downloaded.contains(items.GetBit320())){
					 int len=com.eldefen.downloading.Utils.url.size();
					 com.eldefen.downloading.Utils.url.add(items.GetBit320());
					 download_file(items.GetTrackName()+"_320_kbps",items.GetBit320(),len,false); 
				 }else{
					 Toast toast=Toast.makeText(getActivity(), "Song Already Downloaded", Toast.LENGTH_SHORT);
			              toast.setGravity(Gravity.CENTER,0,0);
			              toast.show();
				 }
						
						 break;
				}
				// Returning false lets the swipe list close the opened menu after the action.
				return false;
			}
		});
		
		
		
		download_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the bitrate popup anchored at the download-all button.
				quickAction.show(v); 
				quickAction.setAnimStyle(4);
																		}
		});
		
		play_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // With no tracks loaded, only "Tracks Unavailable" is shown and nothing is
				  // stopped or cleared.
				  if(arr_list.size()!=0){
					  boolean isServiceRunning = com.music.audioplayer.util.UtilFunctions.isServiceRunning(SongService.class.getName(),getActivity().getApplicationContext());
						if (isServiceRunning) {
							Intent intent = new Intent(getActivity().getApplicationContext(),SongService.class);
							getActivity().stopService(intent);
						}
						
						PlayerConstants.isURLSONG_DOWNLOADED=false;
						TinyDB tinydb = new TinyDB(getActivity());
						tinydb.clear();
						tinydb.putInt("type", 8);  
						listOfSongs = new ArrayList<MediaItem>();
						listOfSongs.clear();
						// The player's global list is emptied before the album's tracks replace
						// it.
						PlayerConstants.SONGS_LIST.clear();
						// Every track becomes a MediaItem with its 48 kbps link as path.
						// setsongsdata is called after each add with the growing list, so the last
						// call carries all tracks.
						for (int i = 0; i < (arr_list.size()); i++) {
							items = arr_list.get(i);
					            MediaItem songData = new MediaItem();
					            songData.setTitle(items.GetTrackName());
								songData.setAlbum(album_name);
								songData.setArtist(items.GetArtist());
								songData.setDuration(1234567);
								songData.setPath(items.GetBit48());
								songData.setCover(cover);
								songData.setAlbumId(99887);
								songData.setComposer("Unknown");
								listOfSongs.add(songData);
								UtilFunctions.setsongsdata(listOfSongs);
						}
						Home_Page activity=(Home_Page)getActivity();
						activity.play_online();
				  }else{
					  Toast.makeText(getActivity(), "Tracks Unavailable", Toast.LENGTH_SHORT).show();
				  }
				
			}
		});
		
		// Without an active connection only a toast is shown; the main view stays hidden and no
		// fetch starts.
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		    if (networkInfo != null && networkInfo.isConnected()) {
				    	 String url="http://app.songs-host.example/song.php";
				    	 // A view made again (Back to this page) loads the tracks again, so the old ones go.
				    	 arr_list.clear();
				    	 new Get_Top_Songs().execute(url);
		    } else {
		        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_SHORT).show();
		    }
		return view;
		}
	
	// v.getTop() is 0 at rest and negative as the list scrolls up; positions are only updated
	// while the header row is the first visible item. Example: placeholder top 872, scrolled 300
	// px gives i = -300. The sticky bar moves to max(0, 572) = 572 and the cover to -150. Past 872
	// px the bar stays at 0.
	private void onScrollChanged() {
		View v = listview.getChildAt(0);
		int i = (v == null) ? 0 : v.getTop();

		if (listview.getFirstVisiblePosition() == 0) {
			stciky_lt.setTranslationY(Math.max(0,mPlaceholderView.getTop() + i)); 
			mItemTop.setTranslationY(i/2);
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/** A simple AsyncTask to get the album details and tracks from the server */
	public class Get_Top_Songs extends AsyncTask<String, Void, String> {
		/**
		 * Starts the frame animation only if it is not already running, so a repeat fetch does not
		 * restart it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!prog_anim.isRunning()){
				progressbar_img.setVisibility(View.VISIBLE);
				prog_anim.start();
			}
		}
		
		/**
		 * Runs off the UI thread and writes arr_list and the album fields, which onPostExecute
		 * then reads. downloadUrl2 returns an empty string rather than null on failure. The
		 * JSONObject constructor then throws, which is caught, leaving arr_list empty and the
		 * album fields unchanged.
		 */
		@Override
		protected String doInBackground(String... urls) {
			    String res = null;
			try
			{
				res=downloadUrl2(urls[0]);
				
				if (res != null) {
					
					try {
						JSONObject jsonObj = new JSONObject(res);
						// Expected response: an object with "detail" (album fields) and a "tracks"
						// array. getString returns the value's text, so detail parses whether it
						// arrives as a nested object or as a JSON-encoded string.
						String detail = jsonObj.getString("detail");
						Log.e("detail",detail);
						
						JSONObject jsonObj1 = new JSONObject(detail);
						artist_name=jsonObj1.getString("artist_name");
						album_name=jsonObj1.getString("album_name");
						String cat_name=jsonObj1.getString("cat_name");
						track=jsonObj1.getString("track");
						cover=jsonObj1.getString("cover");
						Log.e("album_name",album_name);
						Log.e("artist_name",artist_name);
						Log.e("track",track);
						Log.e("cat_name",cat_name);
						JSONArray list_of_tag = jsonObj.getJSONArray("tracks");
						int len_of_arr = list_of_tag.length();
						
						for (int i = 0; i < len_of_arr; i++) {
							JSONObject c = list_of_tag.getJSONObject(i);
							// Results discarded, but getString throws if "track_id" or "track_url"
							// is missing. Any missing key ends parsing at that track, and tracks
							// added before it stay in arr_list.
							c.getString("track_id");
							String track_name=c.getString("track_name");
							String track_artist=c.getString("artist_name");
							c.getString("track_url");
							String dlink32=c.getString("dlink32");
							String dlink48=c.getString("dlink48");
							String dlink128=c.getString("dlink128");
							String dlink320=c.getString("dlink320");
							
							items=new AlbumTracksItems();
							items.SetTrackName(track_name);
							items.SetBit32(dlink32);
							items.SetBit48(dlink48);
							items.SetBit128(dlink128);
							items.SetBit320(dlink320);
							items.SetArtist(track_artist);
							arr_list.add(items);
							
						}
						
						 
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
			} catch (IOException e) {
			
				// The error text becomes the result; onPostExecute only logs it.
				res="Server error. Please try again later" + e.toString();
			}
			
			return res;
		}

	
		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			Log.e("Top Songs result", ""+result);
			try {
				
				if(prog_anim.isRunning()){
					progressbar_img.setVisibility(View.GONE);
					prog_anim.stop();
				}
				main_view.setVisibility(View.VISIBLE);
				album_text.setText("Album: "+album_name);
				artist_text.setText("Artist: "+artist_name);
				no_tracks_text.setText("Tracks: "+track);
				if (front_cover != null) {
					// When the cover finishes loading it fades in and a blurred copy is made for
					// the back cover.
					imageloader.displayImage(cover,front_cover, options,new ImageLoadingListener() {
				    							@Override
				    							public void onLoadingStarted(String arg0, View arg1) {
				    							}
				    							@Override
				    							public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
				    							}
				    							@Override
				    							public void onLoadingComplete(String arg0, View arg1, Bitmap bm) {
				    								arg1.startAnimation(fadeIn);
				    								load_url_thread(bm);
				    							}
				    								
				    							@Override
				    							public void onLoadingCancelled(String arg0, View arg1) {
				    							}
				    						});
	
				}
				adapter=new AdapterAlbumTracks(getActivity(), R.layout.custom_tack_lt, arr_list);
				listview.setAdapter(adapter);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	/** A method to download json data from url */
	private String downloadUrl2(String myurl) throws IOException {
	
	    // Stays "" if anything fails, since every exception below is caught and logged.
	    String contentAsString="";
	
	    ArrayList<NameValuePair> pairs1 = new ArrayList<NameValuePair>();
	    pairs1.add(new BasicNameValuePair("album_id", album_ids));
	
	    HttpClient httpclient = new DefaultHttpClient();
	    try 
	    {
	        HttpPost httppost = new HttpPost(myurl);
	        // Body is form-encoded, carrying the album id under the "album_id" key.
	        httppost.setEntity(new UrlEncodedFormEntity(pairs1));
	        HttpResponse response = httpclient.execute(httppost);
	        response.getEntity();
	        
	        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
	        String sResponse;
	        StringBuilder s = new StringBuilder();

	        // readLine drops line breaks, so lines are joined without separators; JSON parses the
	        // same either way.
	        while ((sResponse = reader.readLine()) != null) {
	                 s = s.append(sResponse);
	        }
	        contentAsString=s.toString();
	    } catch (Exception e) {
	        Log.e("log_tag", "Error in http connection"+e.toString());
	    } finally {
	        // Runs on success and failure, releasing the client's connections.
	        httpclient.getConnectionManager().shutdown();
	    }
	
	    return contentAsString;
	}
	
	
// An empty or missing ("null") link only shows a toast. Otherwise the download is handed to the
// activity with the album cover and the link's index in the shared URL list, and the link is
// recorded as downloaded, so a second tap shows "Song Already Downloaded" instead of queuing it again.
public void download_file(String song,String link,int index,Boolean alldownloads){
	// Both the empty string and the literal text "null" count as a missing link.
	if(!link.equals("") && !link.equals("null")){
		activity.click_download(song, link,cover,imageloader, options, index,alldownloads);
		dbclass.insert_downloaded(link);
}else{
	 Toast toast=Toast.makeText(getActivity(), "Link Unavailable", Toast.LENGTH_SHORT);
     toast.setGravity(Gravity.CENTER,0,0);
     toast.show();
}
}

// Sets the view's layout height to the display height divided by 2.2, truncated: 1920 px gives
// 872, 1280 px gives 581. The view must already have layout params.
public void SetHeight(View view){
    Display mDisplay = getActivity().getWindowManager ().getDefaultDisplay (); 
    float height = mDisplay.getHeight();
    view.getLayoutParams().height =(int) (height / 2.2);
}
// Loads the bitmap from the URL with BitmapUtils and returns Helper.fastblur of it with 30, all on
// the caller's thread.
public Bitmap GetBackCover(String url){
	Bitmap temp=null;
	Bitmap bm=BitmapUtils.loadBitmap(url);
	temp = Helper.fastblur(bm, 30);
    return temp;
	
}

// Converts dp to pixels with the screen density, truncating: 55 dp at density 2.0 gives 110 px, at
// 1.5 gives 82.
private int dp2px(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            getResources().getDisplayMetrics());
}

// Blurs the loaded cover on a new thread and posts the result to back_cover so the view is touched
// only on the UI thread. A null result leaves the back cover unchanged, and exceptions are dropped
// silently.
public void load_url_thread(final Bitmap image){
	new Thread(new Runnable() {
	     public void run() {
	    	try{   
	    	    final Bitmap blurred=Helper.fastblur(image, 30);
	    		
	    		back_cover.post(new Runnable() {
	                         public void run() {
	                      	 if(blurred!=null){
	                      		back_cover.setImageBitmap(blurred);
	                      		back_cover.startAnimation(anim);  
	                      	 }
	                         }
	                       });
	    	}catch (Exception e) {
			}
	           

	     }
	  }).start();
	}

// Replaces the player queue with a single MediaItem built from the arguments, clearing
// PlayerConstants.SONGS_LIST first.
public void setItemsURL(String song_n,String album_n,String artist,int duration,
		String url,String cover,int id) {
	listOfSongs = new ArrayList<MediaItem>();
	listOfSongs.clear();
	PlayerConstants.SONGS_LIST.clear();
        MediaItem songData = new MediaItem();
        songData.setTitle(song_n); 
		songData.setAlbum(album_n);
		songData.setArtist(artist);
		songData.setDuration(duration);
		songData.setPath(url);
		songData.setCover(cover);
		songData.setAlbumId(id);
		songData.setComposer("Unknown");
		listOfSongs.add(songData);
		UtilFunctions.setsongsdata(listOfSongs);
}

// Valid only after onPostExecute has created the adapter; before that adapter is null.
public void notifydatachanged(){
		adapter.notifyDataSetChanged();
}

}
