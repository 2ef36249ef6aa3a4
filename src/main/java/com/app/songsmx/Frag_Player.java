/*
 * Runs the full-screen player for a list of songs and keeps its controls in step with a background
 * SongService. onCreateView reads the saved selection from TinyDB, loads the matching rows from
 * Database_Class, turns them into MediaItem objects in setItems, and then starts or signals the
 * service in StartService. Shared state passes through PlayerConstants static fields such as
 * SONGS_LIST, SONG_NUMBER, SONG_PAUSED and the two handlers. onActivityCreated wires the buttons
 * only when set_click allows it. While the service runs, onResume calls updateUI to bind the
 * progress handler, title, cover art and playlist, and Handler_PlayPause spins the cover on a 30
 * ms Timer whenever playback is not paused.
 */
package com.app.songsmx;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.music.audioplayer.adapter.CustomAdapter;
import com.music.audioplayer.controls.Controls;
import com.music.audioplayer.service.SongService;
import com.music.audioplayer.util.MediaItem;
import com.music.audioplayer.util.PlayerConstants;
import com.music.audioplayer.util.UtilFunctions;
import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Frag_Player extends Fragment implements View.OnClickListener
{
	
	//widgets
	private ImageView pre_btn,next_btn,back_imgv,vol_icon;
	/**
	 * Shared Universal Image Loader instance; updateUI passes it with options to CustomAdapter for
	 * the playlist rows.
	 */
	protected ImageLoader imageloader ;
	/**
	 * Static fallback bitmap that updateUI shows when loading the cover throws.
	 */
	public static Bitmap icon;
	/**
	 * Static, so the rotation Timer is shared by every instance of this fragment; a cancelled
	 * Timer cannot be rescheduled, so Handler_PlayPause always replaces it.
	 */
	public static Timer timer_handler;
	private DisplayImageOptions options;
	/**
	 * Static so that the static changeButton can toggle these views, which means it only works
	 * after onCreateView has assigned them.
	 */
	private static ImageView pause_btn,play_btn,shuffle_btn,repeat_btn,shuffle_blue,repeat_blue;
	private CircularSeekBar seekbar;
	private TextView songCurrentDurationLabel,songTotalDurationLabel,song_title,artist_name_txt;
	public CircleImageView round_img;
	private LinearLayout mediaplayer_view,playlist_view;
	/**
	 * Spinner that changeButton shows in place of play and pause while an online song is not yet
	 * downloaded.
	 */
	private static ProgressBar progressbar_play;
	private ListView listview;
	private EditText search_v;
	private MediaPlayer mediaPlayer;
	Home_Page home_page;

	
	//Slide Animations
	private Animation slide_up,slide_down;
	private Animation fade_in;
	
	// constant
	public final static String BROADCAST_SEEKBAR = "com.gm.sendseekbar";
		
	/**
	 * Volume slider whose range is 0 to the music stream's maximum, set in initControls; while
	 * muted its max is forced to 0.
	 */
	private SeekBar volumeSeekbar = null;
	
	/**
	 * Obtained in initControls, which must run before the volume listener fires or the startup
	 * volume read.
	 */
	private AudioManager audioManager = null;
	
	// Current song
	private int currentSongIndex = 0;
	/**
	 * True while sound is on; the volume icon click flips it between mute and restore.
	 */
	private Boolean vol_btn=true;
	/**
	 * volume_level holds the level to restore on unmute; get_pos is the clicked song's id,
	 * compared against each row's d_id; type selects which query fills the list.
	 */
	private int volume_level,get_pos,type;
	private String ply_lst_id,artist_n,album_n;
	private CustomAdapter adapter;
	public static boolean isShuffle = false;
	public static boolean isRepeat = false;
	private Database_Class dbclass;
	public static Context context;
	private ArrayList<String> id_songs=new ArrayList<String>();
	private ArrayList<String> songs_path=new ArrayList<String>();
	private ArrayList<String> song_name=new ArrayList<String>();
	private ArrayList<String> artist_name=new ArrayList<String>();
	private ArrayList<String> cover_img=new ArrayList<String>();
	private ArrayList<String> duration_arr=new ArrayList<String>();
	private ArrayList<MediaItem> listOfSongs;

	/**
	 * Both lists receive the result of the same query, run twice, so they are separate lists;
	 * arr_hash feeds setItems and is indexed by SONG_NUMBER in updateUI.
	 */
	private ArrayList<HashMap<String, String>> arr_hash = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> arr_hash_temp = new ArrayList<HashMap<String, String>>();
	/**
	 * Scroll state captured by the list's scroll listener and restored by call_playlist when the
	 * playlist is shown again.
	 */
	private int savedPosition;
	private int savedListTop; 
	/**
	 * Gates all listener wiring in onActivityCreated; it ends up false only when the list is empty
	 * and SongService is not running.
	 */
	private Boolean set_click=true;
	public static int oneTimeOnly = 0;
	/**
	 * True after play, pause or a seek drag starts, which makes updateUI skip reloading the cover;
	 * previous, next and the end of a drag set it back to false.
	 */
	private Boolean isforword=false;
	private Boolean UrlSongClick=false;
	
	
	/**
	 * Runs before onActivityCreated, so everything it decides, above all set_click, is in place
	 * when the listeners are wired.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		dbclass=new Database_Class(getActivity());
		 // Rows show the logo while loading, for an empty URI or on failure, with corners rounded
		 // at radius 70; RGB_565 and IN_SAMPLE_INT keep the decoded bitmaps smaller in memory.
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
		
		.displayer(new RoundedBitmapDisplayer(70)) 
		 .build();
		
		ImageLoaderConfiguration config = 
		new ImageLoaderConfiguration.Builder(getActivity()).build();
		 ImageLoader.getInstance().init(config);
		 imageloader = ImageLoader.getInstance();
		 
		 View view=inflater.inflate(R.layout.frag_player, container,false);
		 
	        //adding admob
			 	AdView adView = new AdView(getActivity());
		        // A banner ad is created in code, given the unit id from resources, added to the
		        // banner_view container and loaded at once.
		        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));		
		        adView.setAdSize(AdSize.BANNER);
		        
		        LinearLayout adLinLay = (LinearLayout) view.findViewById(R.id.banner_view);
		        
		        adLinLay.addView(adView);
		        AdRequest.Builder adReq = new AdRequest.Builder();		 
		        AdRequest adRequest = adReq.build();
		        adView.loadAd(adRequest);
		        
		        // The Timer an earlier view left turning the cover is cancelled, then a fresh Timer
		        // replaces it and is cancelled at once. Handler_PlayPause can then cancel it without a
		        // null check failing, and it always builds its own new Timer before scheduling.
		        if (timer_handler != null) {
					timer_handler.cancel();
				}
		        timer_handler=new Timer();
		        if (timer_handler != null) {
					timer_handler.cancel();
				}
				 
			
		  back_imgv=(ImageView) view.findViewById(R.id.back_imgv);
		  play_btn=(ImageView) view.findViewById(R.id.play_btn);
		  pre_btn=(ImageView) view.findViewById(R.id.pre_btn);
		  next_btn=(ImageView) view.findViewById(R.id.next_btn);
		  shuffle_btn=(ImageView) view.findViewById(R.id.shuffle_btn);
		  repeat_btn=(ImageView) view.findViewById(R.id.repeat_btn);
		  pause_btn=(ImageView) view.findViewById(R.id.pause_btn);
		  shuffle_blue=(ImageView) view.findViewById(R.id.shuffle_btn_blue);
		  repeat_blue=(ImageView) view.findViewById(R.id.repeat_btn_blue);
		  listview=(ListView) view.findViewById(R.id.listview);
		  search_v=(EditText) view.findViewById(R.id.search_view);
		  playlist_view=(LinearLayout) view.findViewById(R.id.list_view);
		  mediaplayer_view=(LinearLayout) view.findViewById(R.id.player_view);
		  round_img=(CircleImageView) view.findViewById(R.id.rounded_imgv);
		  songCurrentDurationLabel = (TextView) view.findViewById(R.id.current_time);  
		  songTotalDurationLabel=(TextView) view.findViewById(R.id.total_time); 
		  song_title=(TextView) view.findViewById(R.id.song_title); 
		  song_title.setSelected(true);
		  artist_name_txt=(TextView) view.findViewById(R.id.artist_name);
		  progressbar_play=(ProgressBar) view.findViewById(R.id.play_progressbar);
		  progressbar_play.setVisibility(View.GONE);
		  seekbar=(CircularSeekBar)view. findViewById(R.id.seekBar1);
		  
		  //LOAD and start animation
		  fade_in=AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in_player);
		  
		  vol_icon=(ImageView) view.findViewById(R.id.vol_ic);
		  volumeSeekbar = (SeekBar)view. findViewById(R.id.audioseek);	
		  
		  // Released in onDestroy.
		  mediaPlayer = new MediaPlayer();
	        	
	           // Must come before the volume listener and the getStreamVolume call below, since
	           // both use the audioManager assigned here.
	           initControls();
		        
			// permitAll turns off every StrictMode thread check, so blocking disk or network calls
			// on the main thread are not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy); 
		        
		        volumeSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Flags 0 sets the stream volume silently, without the system volume panel,
				// because the slider itself shows the level.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);


			}
		});
		        
		         //Set max Volume
		        volume_level=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		        // Starting at volume 0 puts the view in the muted state: mute icon, vol_btn false
		        // and a slider range of 0.
		        if (volume_level==0) {
		        	vol_icon.setImageResource(R.drawable.ic_mute);
					vol_btn=false;
					volumeSeekbar.setMax(0);
				}
		        
				
				//Initialize playlist button
		        home_page=(Home_Page) getActivity();
				// Resets the playlist toggle in Home_Page, the hosting activity; the cast throws
				// if the fragment sits in any other activity.
				home_page.reset_playlist_btn();
				
			//side bar
			 SideBar indexBar = (SideBar)view. findViewById(R.id.sideBar);
	         // The index bar is attached to the playlist but kept hidden.
	         indexBar.setListView(listview);
				indexBar.setVisibility(View.GONE);
			
			//get playlist
			try {
				TinyDB tinydb=new TinyDB(getActivity());
				// The clicked song's id and the source type come from TinyDB; both default to 0,
				// and type 0 matches no branch, so the list stays empty.
				get_pos=tinydb.getInt("position", 0);
				type=tinydb.getInt("type", 0);
				ply_lst_id=tinydb.getString("playlist_id");
				
					

				// Each branch from 3 to 9 (except 8) fills the two lists from a different
				// Database_Class query; types 4 and 5 first read their filter from the stored
				// "keyword".
				if (type==3) {
					arr_hash=dbclass.get_song_info();
					arr_hash_temp=dbclass.get_song_info();
				}
				else if (type==4) {
					artist_n=tinydb.getString("keyword");
					arr_hash=dbclass.GetSongforArtist(artist_n);
					arr_hash_temp=dbclass.GetSongforArtist(artist_n);
				}
				else if (type==5) {
					album_n=tinydb.getString("keyword");
					arr_hash=dbclass.GetSongforAlbum(album_n);
					arr_hash_temp=dbclass.GetSongforAlbum(album_n);
				}
				else if (type==6) {
					arr_hash=dbclass.GetTop();
					arr_hash_temp=dbclass.GetTop();
				}
				else if (type==7) {
					arr_hash=dbclass.GetPlayListSongs(ply_lst_id);
					arr_hash_temp=dbclass.GetPlayListSongs(ply_lst_id);
				}
			//If URL is selected	
				else if (type==8) {
					// An online song skips the list building below: index 0 is chosen and
					// onlinePlay starts or signals the service straight away.
					currentSongIndex = 0;
					this.set_click=true;
					 PlayerConstants.isURLSONG = true;
					 onlinePlay();
				}
				//Recently added
				else if (type==9) {
					arr_hash=dbclass.get_recently_added();
					arr_hash_temp=dbclass.get_recently_added();
				}

			if(type !=8){

				int len1 = arr_hash.size();
				
				
				// Copies six columns of every row into parallel lists, so index i refers to the
				// same song in each.
				for (int i = 0; i < len1; ++i) {
					
					id_songs.add(arr_hash.get(i).get("d_id"));
					songs_path.add(arr_hash.get(i).get("d_song_path"));
					song_name.add(arr_hash.get(i).get("d_song_name"));
					artist_name.add(arr_hash.get(i).get("d_artist_name"));
					cover_img.add(arr_hash.get(i).get("d_cover_image"));
					duration_arr.add(arr_hash.get(i).get("d_duration"));
					
				}
				
				
				 //get position from click
		        if (len1!=0) {
		  
		        // Finds the row whose numeric d_id equals the clicked id and plays from there. If
		        // no row matches, nothing is started. A non-numeric d_id makes parseInt throw, and
		        // the outer catch ends setup.
		        for (int i = 0; i < arr_hash.size(); i++) {  
					
					 //get  position of an artist from click
			        if (get_pos ==Integer.parseInt(arr_hash.get(i).get("d_id"))) {
			        	
						currentSongIndex =i;
						
						//set items to music player
						setItems(arr_hash);
			        	break;
			        }
					        
				  }
			     }	
		        else
		        {
		        	//Nothing to play unless the service is already running
		        	boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(),getActivity()); 
					// An empty list with no running service leaves the player inert: a toast asks
					// for a selection and set_click turns off every control.
					if (!isServiceRunning) {
		        		Toast.makeText(getActivity(), "Select Music from Songs", Toast.LENGTH_SHORT).show();
		        		set_click=false;
		        	}	        	
		        }
		        
		        if (len1 !=0) {
		        	set_click=true;
				}
		        
			 }        
			 
			 //Check if service is running or not
			 boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(),getActivity()); 
				// A running service always re-enables the controls, even when this view's own list
				// came back empty.
				if (isServiceRunning) {
	

					set_click=true;
			}
			  
		} catch(Exception e)
		{
			  // Any exception in the setup above is printed, and the view is still returned with
			  // whatever had been set up by then.
			  e.printStackTrace();
		}
		

		
			return view;
	}
	

	//Get context variable
	 @Override
	    public void onAttach(Activity activity)
	    {
	        super.onAttach(activity);		
	        // Stored in a static field so it can be reached without an instance of this fragment.
	        context = activity;
	    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
	

			// When set_click is false no control gets a listener, so taps on play, pause, seek or
			// volume do nothing.
			if (this.set_click) {
				
			    shuffle_btn.setOnClickListener(this);
			    shuffle_blue.setOnClickListener(this);
			    repeat_btn.setOnClickListener(this);
			    repeat_blue.setOnClickListener(this);
							         	    	
				 //Previous Button
					pre_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							isforword=false;
							// isforword is cleared so the next updateUI loads the new song's
							// cover.
							Controls.previousControl(getActivity());
						}
					}); 
					
					
					//puase button
					
					pause_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Controls.pauseControl(getActivity());
							
								
								// The icons swap only if the state was not already paused, and
								// isforword is set so updateUI keeps the current cover instead of
								// reloading it.
								if (PlayerConstants.SONG_PAUSED==false) {
									 pause_btn.setVisibility(View.GONE);
									 play_btn.setVisibility(View.VISIBLE);
									 //Set State
									 PlayerConstants.SONG_PAUSED=true;
									 isforword=true;
						        }
							
						}
					});
					
					//Play button
					
					play_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Controls.playControl(getActivity());
							
								
							// Mirrors the pause handler: the swap happens only from the paused
							// state.
							if (PlayerConstants.SONG_PAUSED) {
								
								
								 play_btn.setVisibility(View.GONE);
								 pause_btn.setVisibility(View.VISIBLE);
								 //set State
								 PlayerConstants.SONG_PAUSED=false;
								 isforword=true;
					             }
								
							}
					});
					
					//next_button
					next_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							isforword=false;
						  	Controls.nextControl(getActivity());
						}
					}); 
					
					//seekbar
					
					seekbar.setProgress(0);					
					
					listview.setOnScrollListener(new AbsListView.OnScrollListener() {
						

						public void onScrollStateChanged(AbsListView view, int scrollState) {
							
							
						}
						public void onScroll(AbsListView view, int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
								
							   // Records the first visible row and its pixel offset from the top
							   // (0 if no child exists) on every scroll, so call_playlist can
							   // restore the exact spot.
							   savedPosition = listview.getFirstVisiblePosition();
				               View firstVisibleView = listview.getChildAt(0);
				               savedListTop = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();
						   }
							});
					//Search View
					
					
					search_v.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(
								CharSequence s, int start,
								int before, int count) {
							try {
								
								// The query is lower-cased with the default locale before
								// CustomAdapter.filter runs; until updateUI has created the
								// adapter, this call throws and the catch swallows it.
								String text = search_v.getText().toString().toLowerCase(Locale.getDefault());
								adapter.filter(text);							
							}
							 catch (Exception e) {
								 
								e.printStackTrace();
							}
					  
						}

						@Override
						public void beforeTextChanged(
								CharSequence s, int start,
								int count, int after) {
							
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					  
					  //Volume Button
					  
					  vol_icon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						// Muting saves the current level, sets the stream to 0 and collapses the
						// slider range to 0; unmuting restores the saved level and initControls
						// rebuilds the range and position.
						if (vol_btn) {
							
						    volume_level=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							vol_icon.setImageResource(R.drawable.ic_mute);
							vol_btn=false;
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
							volumeSeekbar.setMax(0);
						}else
						{
							vol_icon.setImageResource(R.drawable.p_volume);
							
							vol_btn=true;
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level,0);
							//Set max Volume
							initControls();
							
						}
							
							
						}
					});
	
			}
			
	}
	
	
	  // Attaches or detaches the seek listener of the circular seekbar
		
	    public void SetOnSeekBarChanged(Boolean state) {
	    	// true attaches the drag handling below; false removes the listener and deactivates
	    	// the ring, so it cannot seek while the service is not ready.
	    	if(state) {
	    	
	    		seekbar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

					@Override
					public void onProgressChanged(
							CircularSeekBar circularSeekBar,
							int progress, boolean fromUser) {
						
						  // fromUser excludes the progress set by the service's updates through
						  // PROGRESSBAR_HANDLER, so only a finger drag seeks.
						  if (SongService.mp != null && fromUser) {
					            // seekTo takes milliseconds, so progressToTimer turns the ring's
					            // percentage into that share of the song. This
					            // runs only for user drags and only while SongService.mp exists.
					            SongService.mp.seekTo(Utilities.progressToTimer(progress, SongService.mp.getDuration()));

								int totalDuration = SongService.mp.getDuration();

								// The elapsed label is worked out from the ring's own progress, so
								// it follows the finger instead of waiting for the next progress
								// message.
								int currentDuration = Utilities.progressToTimer(
								circularSeekBar.getProgress(), totalDuration);

								// Displaying time completed playing
								songCurrentDurationLabel.setText(""
										+ UtilFunctions.getDuration(currentDuration));
						   }
					}

					@Override
					public void onStopTrackingTouch(CircularSeekBar seekBar) {
						
						// Ends a drag: seek to the released position, resume, and rebuild
						// everything onStartTrackingTouch stopped: UI handler, buttons, rotation
						// and the 100 ms progress timer.
						int totalDuration = SongService.mp.getDuration();
						int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), totalDuration);

						// forward or backward to certain seconds
						SongService.mp.seekTo(currentPosition);

						PlayerConstants.SONG_PAUSED = false;
						SongService.mp.start();
						updateUI();
						changeButton();
						Handler_PlayPause();
						
						//Timer for updating
						SongService.timer = new Timer();
						// MainTask is an inner class of SongService, so an enclosing SongService
						// instance is needed to build it.
						SongService service = new SongService();
						SongService.timer.scheduleAtFixedRate(service.new MainTask(), 0,
								100);	
						isforword=false;
					}

					@Override
					public void onStartTrackingTouch(CircularSeekBar seekBar) {
						// stop the progress timer while dragging
						SongService.timer.cancel();
						isforword=true;
						PlayerConstants.SONG_PAUSED = true;
						changeButton();
						SongService.mp.pause();
						Handler_PlayPause();

					}

					
				});
	    		
	    	} else {
	    		seekbar.setOnSeekBarChangeListener(null);
	    		seekbar.setActivated(false);
	    	}
	    }
	    
	    /**
	     * Static so it can be called without an instance. It shows the play/pause pair and the
	     * shuffle/repeat indicators from the PlayerConstants flags, keeping exactly one view of
	     * each pair visible.
	     */
	    public static void changeButton() {
	    	
	    	
	    	// An online song that is not yet downloaded hides both play and pause and shows the
	    	// spinner; once downloaded, the paused flag decides as for local songs.
	    	if (PlayerConstants.isURLSONG) {
				if (!PlayerConstants.isURLSONG_DOWNLOADED) {
					play_btn.setVisibility(View.GONE);
					pause_btn.setVisibility(View.GONE);
					progressbar_play.setVisibility(View.VISIBLE);
					
				}
				else if (PlayerConstants.isURLSONG_DOWNLOADED) {
					if (PlayerConstants.SONG_PAUSED) {
						
						pause_btn.setVisibility(View.GONE);
						play_btn.setVisibility(View.VISIBLE);
						progressbar_play.setVisibility(View.GONE);
					}else
					{
						pause_btn.setVisibility(View.VISIBLE);
						play_btn.setVisibility(View.GONE);
						progressbar_play.setVisibility(View.GONE);
					}
						
						
				}
			}
			else{
				
				if (PlayerConstants.SONG_PAUSED) {
					pause_btn.setVisibility(View.GONE);
					play_btn.setVisibility(View.VISIBLE);	
					
				} else {
					pause_btn.setVisibility(View.VISIBLE);
					play_btn.setVisibility(View.GONE);	
					
				}
			}
	    
						
	    	
    	   // The grey button shows when the mode is off and the blue one when it is on.
    	   if(!PlayerConstants.SONG_SHUFFLE) {
	    		 shuffle_btn.setVisibility(View.VISIBLE);
	    		 shuffle_blue.setVisibility(View.GONE);
	    	 }
    	   if(PlayerConstants.SONG_SHUFFLE){
		    	shuffle_btn.setVisibility(View.GONE);
		    	shuffle_blue.setVisibility(View.VISIBLE);
		    }
    	   if(!PlayerConstants.SONG_REPEAT){
	    		 repeat_btn.setVisibility(View.VISIBLE);
	    		 repeat_blue.setVisibility(View.GONE);
	    	 }
    	   if(PlayerConstants.SONG_REPEAT) {
	    		 repeat_btn.setVisibility(View.GONE);
	    		 repeat_blue.setVisibility(View.VISIBLE);
	    	 }
    	   
    	   
	  
	    }
	    
	    @Override
		public void onResume() {
			super.onResume();
			boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), getActivity());
			// All of the rebinding happens only when SongService is running; otherwise the views
			// keep their startup state.
			if(isServiceRunning){
			updateUI();
			changeButton();
			Handler_PlayPause();
			// The seek ring becomes draggable only when SongService.ready is true.
			SetOnSeekBarChanged(SongService.ready);
			}
		}
	    
	    
	    
	    @Override
		public void onDestroy() {
			super.onDestroy();		
				try {
					// Releases the MediaPlayer created in onCreateView; any exception is printed.
					mediaPlayer.release();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
	    
	    @Override
		public void onDestroyView() {
	    	super.onDestroyView();
	    	}
		
		

	
		

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Shuffle and repeat exclude each other: turning one on turns the other off, and either
		// blue button clears both flags.
		case R.id.shuffle_btn:
			
			 if(!PlayerConstants.SONG_SHUFFLE) 
	    	  {
	    		 PlayerConstants.SONG_SHUFFLE = true;
	    		 shuffle_btn.setVisibility(View.GONE);
	    		 shuffle_blue.setVisibility(View.VISIBLE);
	    		 if(PlayerConstants.SONG_REPEAT){
	    			 PlayerConstants.SONG_REPEAT = false;
	    			 repeat_btn.setVisibility(View.VISIBLE);
	    			 repeat_blue.setVisibility(View.GONE);    
				}
	    	 }
			
			break;
			
		case R.id.shuffle_btn_blue:
			
			if(PlayerConstants.SONG_SHUFFLE)
	    	  {
	    		 PlayerConstants.SONG_SHUFFLE = false;
	    		 PlayerConstants.SONG_REPEAT = false;
	    		 shuffle_btn.setVisibility(View.VISIBLE);
	    		 shuffle_blue.setVisibility(View.GONE);    
	    		 repeat_btn.setVisibility(View.VISIBLE);
	    		 repeat_blue.setVisibility(View.GONE);    
	    	 }
			
			break;
			
		case R.id.repeat_btn:
			
			if(!PlayerConstants.SONG_REPEAT)
	    	  {
	    		 PlayerConstants.SONG_REPEAT = true;
	    		 repeat_btn.setVisibility(View.GONE);
	    		 repeat_blue.setVisibility(View.VISIBLE); 
	    		 
	    		 if(PlayerConstants.SONG_SHUFFLE){
	    			 PlayerConstants.SONG_SHUFFLE = false;
	    			 shuffle_btn.setVisibility(View.VISIBLE);
	    			 shuffle_blue.setVisibility(View.GONE);    
				}
	    	 }
			
			break;
			
		case R.id.repeat_btn_blue:
			
			if(PlayerConstants.SONG_REPEAT)
	    	  {
	    		 PlayerConstants.SONG_REPEAT = false;
	    		 PlayerConstants.SONG_SHUFFLE = false;
	    		 repeat_btn.setVisibility(View.VISIBLE);
	    		 repeat_blue.setVisibility(View.GONE);  
	    		 
	    		 shuffle_btn.setVisibility(View.VISIBLE);
	    		 shuffle_blue.setVisibility(View.GONE); 
	    	 }
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Animations are loaded fresh on every call. Showing the playlist also scrolls back to the
	 * position recorded by the scroll listener; hiding it sets the slide-up animation before
	 * making it GONE.
	 */
	public void call_playlist(Boolean show)
     {
		//load slide up animation
    	slide_up = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.slide_up);
        
      //load slide down animation
        slide_down = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.slide_down);
		
		
		if (show) {
			 
			playlist_view.setVisibility(View.VISIBLE);
			playlist_view.setAnimation(slide_down);	
			
            // Restores the saved row and offset only for a non-negative position.
            if (savedPosition >= 0) {
                listview.setSelectionFromTop(savedPosition, savedListTop);
		}
			
		}else
		{
			playlist_view.setAnimation(slide_up);
			playlist_view.setVisibility(View.GONE);
		}
		
		
		
     }
	
	private void initControls() {
		try {
			// Sets the slider range to 0 to the stream maximum and the position to the current
			// level. On failure the exception is printed and audioManager may be left unassigned.
			audioManager = (AudioManager) getActivity()
					.getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			int curVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			volumeSeekbar.setMax(maxVolume);
			volumeSeekbar.setProgress(curVolume);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void myOnKeyDown(int key_code)
	{
		// Each volume key moves the music stream one step with the system panel shown, then reads
		// the new level back so the slider matches; other key codes are ignored.
		if (key_code==KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
		} else if (key_code==KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}
	
	private void hideKeyboard() {
		// Check if no view has focus:
		View view = this.getActivity().getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().
					getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	//StartService in Music Player for songs From list

   public void setItems(ArrayList<HashMap<String, String>> properties) {
	    
	    //set items
		
		listOfSongs = new ArrayList<MediaItem>();
		listOfSongs.clear();
		// SONGS_LIST is emptied first so the size check below can tell whether setsongsdata filled
		// it.
		PlayerConstants.SONGS_LIST.clear();
		
		int len=properties.size();
		
		for (int i = 0; i < len; i++) {
			
			MediaItem songData=new MediaItem();
			
			songData.setTitle(properties.get(i).get("d_song_name"));
			songData.setAlbum(properties.get(i).get("d_album_name"));
			songData.setArtist(properties.get(i).get("d_artist_name"));
			// parseInt throws on a null or non-numeric duration or album id, and the exception
			// goes up to the caller; in onCreateView the outer catch then stops setup before
			// StartService runs.
			songData.setDuration(Integer.parseInt(properties.get(i).get("d_duration")));
			songData.setPath(properties.get(i).get("d_song_path"));
			songData.setCover(properties.get(i).get("d_cover_image"));
			songData.setAlbumId(Integer.parseInt(properties.get(i).get("d_album_id"))); 
			songData.setComposer("Unknown");	
			
			listOfSongs.add(songData);
		}
		
		UtilFunctions.setsongsdata(listOfSongs);	
		
	    // Falls back to UtilFunctions.listOfSongs only when SONGS_LIST is still empty at this
	    // point.
	    if(PlayerConstants.SONGS_LIST.size() <=0){
		//set list of songs
	    	PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(getActivity());
	    }
		
		//Start play on position change
		try {
			StartService();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	   }
    
   public void onlinePlay() {
	   // Used for online songs: it reuses whatever SONGS_LIST holds, loading it only when empty,
	   // and plays from currentSongIndex.
	   if(PlayerConstants.SONGS_LIST.size() <=0){
			//set list of songs
		    	PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(getActivity());
		    }
			try {
				StartService();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
    
   public void StartService() throws IOException
   {
	   // The index is stored before the service is started or signalled. A stopped service is
	   // started with an Intent; a running one gets an empty message on SONG_CHANGE_HANDLER.
	   PlayerConstants.SONG_NUMBER = currentSongIndex;
		
		boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(),getActivity()); 
		//service is running	
		if (!isServiceRunning) {
			Intent i = new Intent(getActivity(), SongService.class);
			getActivity().startService(i);
		} else {

			  PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
		}
		
	  
   }
   
   
   public void updateUI()
   {
	   //Update Progress bar and total time
		
		try {
			// Replaces the shared progress handler so updates reach this view's widgets; msg.obj
			// must be an Integer array of elapsed ms, total ms and ring progress, in that order.
			PlayerConstants.PROGRESSBAR_HANDLER = new Handler() {
				
				public void handleMessage(Message msg) {
					
					Integer[] i = (Integer[])msg.obj;
					
					songCurrentDurationLabel.setText(UtilFunctions.getDuration(i[0]));		//Elapsed Time	
					songTotalDurationLabel.setText(UtilFunctions.getDuration(i[1]));	   //Total Time
					seekbar.setProgress(i[2]);
				}
			};
		} catch (Exception e) {
			 e.printStackTrace();
		}
		
		//set Song title
		try {
			String songName = PlayerConstants.SONGS_LIST.get(
					PlayerConstants.SONG_NUMBER).getTitle();
			
			String artist_name=PlayerConstants.SONGS_LIST.get(
					PlayerConstants.SONG_NUMBER).getArtist();
			
			
			
			// Only the first bitrate tag found, checked in this order, is removed. Then the artist
			// name is removed: for example, "Tune Singer 320Kbps" with artist "Singer" is shown as
			// "Tune  " with its spaces kept.
			String total_name=songName;
			
			//rename bitrate with empty string
			if (total_name.contains("32Kbps")) {
				
				total_name=total_name.replace("32Kbps", "");
				songName=total_name;
			}
			else if (total_name.contains("48Kbps")) {
				total_name=total_name.replace("48Kbps", "");
				songName=total_name;
			}
			else if (total_name.contains("128Kbps")) {
				total_name=total_name.replace("128Kbps", "");
				songName=total_name;
			}
			else if (total_name.contains("320Kbps")) {
				total_name=total_name.replace("320Kbps", "");
				songName=total_name;
			}
			
			//Rename Artist Name
			if (total_name.contains(artist_name)) {
				
				total_name=total_name.replace(artist_name, "");
				songName=total_name;
			}
			//set Text on title and shadow
		    song_title.setText(songName);
		    song_title.setShadowLayer(2, 0, 4, Color.parseColor("#90A4A4A4"));
		    
		    artist_name_txt.setText(artist_name);
		    artist_name_txt.setShadowLayer(2, 0, 4, Color.parseColor("#90A4A4A4"));
		  
			
		} catch (Exception e) {
			 e.printStackTrace();
		}
		
		//set round Img for Player Plus Home screen

		try {
			//Online song: load cover from its URL
			if (PlayerConstants.isURLSONG) {
				// For online songs the cover is fetched from the item's cover URL on a worker
				// thread; the result is posted to round_img so the view is only touched on the UI
				// thread, and a failed load is ignored silently.
				if (!isforword) {
					
					new Thread(new Runnable() {
					    public void run() {
					      try {
					    	//Load getImage
				        	Bitmap bitmap = BitmapUtils.loadBitmap(PlayerConstants.SONGS_LIST.get(
									PlayerConstants.SONG_NUMBER).getCover());
					    	
					        round_img.post(new Runnable() {
					          public void run() {
					        		  if (bitmap !=null)
					        		  {
					        				  round_img.setImageBitmap(bitmap);	
							  					// isforword is checked again on the UI thread
							  					// because it may have changed while the download
							  					// ran; only then does the cover fade in and the
							  					// blurred background start.
							  					if (!isforword) {
							  						round_img.startAnimation(fade_in);
													load_url_thread(bitmap);
												}
					        		  }
					          }
					        });
					      } catch (Exception e) {
					          }
					    }
					  }).start();
				}
				
				
			}else
			{
				
				//Get album id of current song
				
				long album_id=PlayerConstants.SONGS_LIST.get(
						PlayerConstants.SONG_NUMBER).getAlbumId();
				
				try {
					// arr_hash is indexed by SONG_NUMBER, so the count goes to the right row only
					// while SONGS_LIST keeps the order of arr_hash; an out-of-range index is
					// caught here.
					dbclass.Updatecount(arr_hash.get(PlayerConstants.SONG_NUMBER).get("d_id"));
		    		
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (!isforword) {
					setCoverImage(album_id);
				}
			}
						

		} catch (Exception e) {
			e.printStackTrace();
			//set Default Image
  				  round_img.setImageBitmap(icon);
  				round_img.startAnimation(fade_in);
			
		}
		
		
		//Show all songs on listview and select position
 				
		try {
			// A new adapter over SONGS_LIST is built on every updateUI, which is also what makes
			// the search filter above usable.
			adapter=new CustomAdapter(getActivity(), R.layout.custom_track_list_mp,PlayerConstants.SONGS_LIST, imageloader, options); 		    	
			 listview.setAdapter(adapter);
			 listview.setTextFilterEnabled(true);
			 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							playlist_view.setAnimation(slide_up);
							home_page.reset_playlist_btn();
							
							 // The clicked row's position becomes the song number, then the same
							 // start-or-signal choice as in StartService is made, without touching
							 // currentSongIndex.
							 PlayerConstants.SONG_NUMBER =position;
							
							//play selected song
							
							boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(),getActivity()); 
							//service is running	
							if (!isServiceRunning) {
								Intent i = new Intent(getActivity(), SongService.class);
								getActivity().startService(i);
							} else {

								  PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
							}
							
							//update data in custom adapter
							 adapter.notifyDataSetChanged();
							 playlist_view.setVisibility(View.GONE);	
							 InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							 // The keyboard is hidden only when the input method is taking text,
							 // as it is after typing in the search box.
							 if(imm.isAcceptingText())
							 hideKeyboard();	           
						
						}
	    });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	    
  }

   
   //rotate round img
   public void rotate_imgv(int angle)
   {
	   
	   // Integer degrees; values past 360 simply wrap visually.
	   round_img.setRotation(angle);
   }
   
   public class RotateMainTask extends TimerTask {
		public void run() {
			 // Runs on the Timer's thread, so it only posts a message; the rotation itself happens
			 // on the thread whose Looper the handler below was created on.
			 handler.sendEmptyMessage(0);
		}
	}
   
   //Rotate Image if SONG_PAUSE
   public void Handler_PlayPause()
   {
	   
	// Paused stops the spin. Playing cancels any previous Timer and starts a new one that ticks
	// immediately and then every 30 ms.
	if (PlayerConstants.SONG_PAUSED) {
		if (timer_handler != null) {
			timer_handler.cancel();
		}			
		
	}
	else
    {
    	if (timer_handler != null) {
			timer_handler.cancel();
		}
	    timer_handler=new Timer();
    	timer_handler.scheduleAtFixedRate(new RotateMainTask(), 0,30);
	
    	
	}
	   
   }
   
   /**
    * Current rotation angle in degrees; it starts at 5 and is never reset, so the spin resumes
    * from where it stopped.
    */
   private int pos=5;
    
   public final Handler handler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
			
			// One degree per 30 ms tick, about 33 degrees a second; after one second of play the
			// angle is about 5 + 33 = 38.
			rotate_imgv(pos);
			
			pos++;
		}
	};
	
	//Make Bitmap a circle
public Bitmap addCircle(Bitmap bitmapimg) {
	      
	     
	    // Draws a dark circle of radius width/12 at the centre, then draws the image with SRC_OUT,
	    // which keeps the source only where nothing was drawn. The result is the image with a
	    // transparent round hole: a 240 px wide bitmap gets a 20 px radius hole.
	    Bitmap output = Bitmap.createBitmap(bitmapimg.getWidth(),
	            bitmapimg.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    int color = 0xff424242;
	    Paint paint = new Paint();
	    Rect rect = new Rect(0, 0, bitmapimg.getWidth(), bitmapimg.getHeight());
	    
	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	      
	    canvas.drawCircle(bitmapimg.getWidth() / 2, bitmapimg.getHeight() / 2,
	            bitmapimg.getWidth() / 12, paint);

	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
	     
	    canvas.drawBitmap(bitmapimg, rect, rect, paint);
	      
	     
	    return output;
	}

     //set Cover art for Home Page and Player
public void setCoverImage(final long album_id)
{
	
	new Thread(new Runnable() {

	      public void run() {
	        try {
	        	
	        	// The album art is read off the UI thread. The same bitmap is handed to
	        	// load_url_thread for the blurred background and is set on round_img only when it
	        	// is non-null; exceptions are swallowed.
	        	Bitmap albumArt = UtilFunctions.getAlbumart(getActivity(),album_id);
	        	
	        	//blurred background
	    		load_url_thread(albumArt);	        	
	        	
	          round_img.post(new Runnable() {
	            public void run() {
	            	  if (albumArt !=null) {
			  				  round_img.setImageBitmap(albumArt);	
			  					round_img.startAnimation(fade_in);
				  		}
	            }
	          });
	        } catch (Exception e) {
	          }
	    }
	  }).start();
	
}

public void load_url_thread(final Bitmap image)
{
	
	new Thread(new Runnable() {
	    public void run() {
	      try {
	    	  
	    	// Blurs with radius 30 on its own worker thread, then posts the result to back_imgv
	    	// with a fade-in; a null result leaves the background unchanged and any exception is
	    	// ignored.
	    	Bitmap blurred=Helper.fastblur(image, 30);
	    		
	        back_imgv.post(new Runnable() {
	          public void run() {
	        		  if (blurred !=null) {
	        			  		back_imgv.setImageBitmap(blurred);
							  	back_imgv.startAnimation(fade_in);
							 }
	          }
	        });
	      } catch (Exception e) {
	          }
	    }
	  }).start();
	
	
}

   
}
