/*
 * Shows a month's top tracks for the category saved under the page_number preference, and lets the
 * user expand a row to stream or download a track. onActivityCreated checks the network, clears
 * the track lists and starts Get_Top_Songs. Its background step posts cat_id and type=month
 * through downloadUrl2, and its UI step parses the tracks array into ten parallel lists before
 * installing an adt adapter. The adapter reads those lists by row position. Its click handlers
 * share pos_arr, savedPosition and savedListTop to expand one row and keep the scroll place, while
 * play and download buttons hand work to Home_Page through setItemsURL and download_file.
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.BufferedReader;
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

public class Monthly_Frag extends Fragment{
	
	private ImageView progressbar_img;

	private AnimationDrawable prog_anim;

	private ListView listview;

	/**
	 * Parallel lists: index i in each holds one field of the i-th entry of the server's tracks
	 * array, all appended in the same loop so their sizes match; getCount reads
	 * album_id_arr.size(), and getView calls get(position) on every list, so all of them must hold
	 * at least that many entries.
	 */
	private ArrayList<String> album_id_arr = new ArrayList<String>();
	private ArrayList<String> artist_name_arr = new ArrayList<String>();
	private ArrayList<String> album_name_arr = new ArrayList<String>();
	private ArrayList<String> track_url_arr = new ArrayList<String>();
	private ArrayList<String> album_cover_arr = new ArrayList<String>();
	private ArrayList<String> track_name_arr = new ArrayList<String>();
	
	/**
	 * Download links per bitrate; a value that is empty or the text null hides the matching
	 * button, and the 48 list is also the stream source for the play button.
	 */
	private ArrayList<String> dlink32_arr = new ArrayList<String>();
	private ArrayList<String> dlink48_arr = new ArrayList<String>();
	private ArrayList<String> dlink128_arr = new ArrayList<String>();
	private ArrayList<String> dlink320_arr = new ArrayList<String>();

	/**
	 * Copy of the links already recorded by Database_Class, reloaded from the database on each
	 * download click when that table has rows.
	 */
	private ArrayList<String> temp_downloaded = new ArrayList<String>();

    
    
    /**
     * Position of the one expanded row as a decimal string, or empty when none is; getView
     * compares it with ""+position, e.g. after tapping row 3 it is "3" and only row 3 shows its
     * bottom_view.
     */
    private String pos_arr = "";
    
    /**
     * Category id read from the page_number preference (default "1") and sent as cat_id by
     * downloadUrl2.
     */
    private String cat_type = "";
    
    Home_Page activity;
    
    private Animation slide_down, slide_up;
    
    private Database_Class dbclass;

    protected ImageLoader imageloader;

    private DisplayImageOptions options;
    
	private ArrayList<MediaItem> listOfSongs;

	/**
	 * Index of the first visible row and the pixel top of its view, kept current by onScroll so a
	 * row click that replaces the adapter can scroll back to the same place.
	 */
	private int savedPosition;

	private int savedListTop;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		// One option set for every cover: the logo is shown while loading, for an empty URI and on
		// failure, and images are cached in memory and on disk, subsampled and decoded as RGB_565.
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
		.displayer(new RoundedBitmapDisplayer(0))
		.build();


		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();

		ImageLoader.getInstance().init(config);
		// This is the library's singleton, so the instance kept in imageloader is the same one the
		// rows use and the one passed to Home_Page.click_download.
		imageloader = ImageLoader.getInstance();

		View view = inflater.inflate(R.layout.monthly_frag, container, false);
		
		cat_type = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("page_number", "1");
		
		// The host activity must be a Home_Page or this cast throws; download_file and the play
		// button both call into it.
		activity = (Home_Page) getActivity();

		dbclass = new Database_Class(getActivity());
		
		slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down);      
		slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up);
		progressbar_img = (ImageView) view.findViewById(R.id.progress_bar_img);
        progressbar_img.setImageResource(R.drawable.progress_anim);
        // The spinner image's drawable is the animation, so start and stop on prog_anim drive what
        // the user sees.
        prog_anim = (AnimationDrawable) progressbar_img.getDrawable();
        
		listview = (ListView) view.findViewById(R.id.top_songs_list);
		listview.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Called on every scroll step, this keeps the restore point current; with no child
				// views, as in an empty list, the top offset falls back to 0.
				savedPosition = listview.getFirstVisiblePosition();

				View v = listview.getChildAt(0);

				savedListTop = (v == null) ? 0 : v.getTop();

			}

		});

		return view;
			
	}

    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		//code to check if no network is available
		ConnectivityManager connMgr1 = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo1 = connMgr1.getActiveNetworkInfo();
		// Without a connected active network no request is made and no adapter is set; the user
		// only sees a toast.
		if (networkInfo1 != null && networkInfo1.isConnected()) 
		{
			String url = "http://app.songs.example/top20_songs_by_cat_id-type.php";
			// Back to this tab makes its view again and loads the tracks again, so the old ones go.
			for (ArrayList<String> list : java.util.Arrays.asList(album_id_arr, artist_name_arr, album_name_arr, track_url_arr, track_name_arr, album_cover_arr, dlink32_arr, dlink48_arr, dlink128_arr, dlink320_arr))
				list.clear();
			new Get_Top_Songs().execute(url);

		}
		else
		{
			Toast toast = Toast.makeText(getActivity(),"Network Not Available", Toast.LENGTH_SHORT);
			toast.show();
		}
		
	}

	public class Get_Top_Songs extends AsyncTask<String, Void, String> 
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Guarded by isRunning so an animation already playing is not restarted; onPostExecute
			// mirrors this check when hiding it.
			if (!prog_anim.isRunning()) {
				progressbar_img.setVisibility(View.VISIBLE);
				prog_anim.start();
			}
			

		}

		@Override
		protected String doInBackground(String... urls) 
		{
			// urls comes from the execute() call: urls[0] is the url.
			try 
			{

				// downloadUrl2 catches its own errors and returns an empty string, so a failed
				// request normally reaches onPostExecute as an empty result.
				return downloadUrl2(urls[0]);
			} 
			catch (IOException e) 
			{
				return "Server error. Please try again later" + e.toString();
			}

		}

		@Override
		protected void onPostExecute(String result) 
		{

			Log.e("Top Songs result", "" + result);
			// Both returns from doInBackground are strings; an empty or non-JSON body makes new
			// JSONObject throw, which is caught, so no adapter is set and only the spinner is
			// hidden.
			if (result != null) 
			{

				try 
				{
					JSONObject jsonObj = new JSONObject(result);
					JSONArray list_of_tag = jsonObj.getJSONArray("tracks");
					int len_of_arr = list_of_tag.length();
					
					for (int i = 0; i < len_of_arr; i++) 
					{
						JSONObject c = list_of_tag.getJSONObject(i);
						// The track_id and artist_id values are discarded, but getString still
						// throws if either key is absent, which ends the loop; tracks already
						// added stay in the lists but no adapter is set.
						c.getString("track_id");
						String album_id = c.getString("album_id");
						c.getString("artist_id");
						String track_name = c.getString("track_name");
						String artist_name = c.getString("artist_name");
						String album_name = c.getString("album_name");
						String track_url = c.getString("track_url");
						String cover = c.getString("cover");
						String dlink32 = c.getString("dlink32");
						String dlink48 = c.getString("dlink48");
						String dlink128 = c.getString("dlink128");
						String dlink320 = c.getString("dlink320");

						album_id_arr.add(album_id);
						artist_name_arr.add(artist_name);
						track_name_arr.add(track_name);
						album_name_arr.add(album_name);
						track_url_arr.add(track_url);
						// Every occurrence of 300 in the cover string becomes 100, e.g.
						// /300/a300.jpg becomes /100/a100.jpg; this string is used for the row
						// thumbnail, playback and downloads.
						String cover1 = cover.replace("300", "100");
						album_cover_arr.add(cover1);
						
						dlink32_arr.add(dlink32);
						dlink48_arr.add(dlink48);
						dlink128_arr.add(dlink128);
						dlink320_arr.add(dlink320);

						
					}

					// adt reads the fragment's lists directly, so the lists must not change
					// afterwards without setting a new adapter.
					listview.setAdapter(new adt(getActivity()));
					
				}
				catch (JSONException e1) 
				{
					e1.printStackTrace();
				} 


				catch (Exception e1) 
				{
					e1.printStackTrace();
				}

			}
			// Runs after both success and failure, so the spinner is hidden once parsing ends.
			if (prog_anim.isRunning())
			{
				progressbar_img.setVisibility(View.GONE);
				prog_anim.stop();
			}
		}
	}
	
	/**
	 * Row adapter over the fragment's parallel lists; getItem and getItemId return placeholders,
	 * so a row is identified only by its position.
	 */
	public class adt extends BaseAdapter {

		LayoutInflater minflate;
		public adt(Context ctxt) 
		{
			minflate = LayoutInflater.from(ctxt);
		}
		@Override
		public int getCount() 
		{
			return album_id_arr.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder v;
			View rowView;
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );

			// Every row is inflated anew, convertView is not reused
			v = new ViewHolder();
			rowView = inflater.inflate( R.layout.custom_weekly_layout, null );
			v.thumnails_img = (ImageView) rowView.findViewById(R.id.thum_img);
			v.artist_name = (TextView) rowView.findViewById(R.id.artist_name);
			v.track_n = (TextView) rowView.findViewById(R.id.song_name);
			
			// The position stored as the image tag is read back below into pos, which every click
			// handler of this row uses.
			v.thumnails_img.setTag(position);
			
			v.bottom_view = (LinearLayout) rowView.findViewById(R.id.bottom_view);
			
			v.artist_nm = (TextView) rowView.findViewById(R.id.artist_name_id);
			
			v.play_layout = (LinearLayout) rowView.findViewById(R.id.play_layout);
			
			v.download_32 = (LinearLayout) rowView.findViewById(R.id.download_32k);
			v.download_48 = (LinearLayout) rowView.findViewById(R.id.download_48k);
			v.download_128 = (LinearLayout) rowView.findViewById(R.id.download_128k);
			v.download_320 = (LinearLayout) rowView.findViewById(R.id.download_320k);
			
			rowView.setTag( v );

			if (v.thumnails_img != null) 
			{
				imageloader.displayImage(album_cover_arr.get(position), v.thumnails_img, options);
			}

			// Only the expanded row plays slide_down and shows its bottom_view; every other row
			// plays slide_up and hides it, so rows animate again whenever the adapter is rebuilt.
			if(pos_arr.equals(""+position))
			{
				v.bottom_view.startAnimation(slide_down);
				v.bottom_view.setVisibility(View.VISIBLE);
			}
			else
			{
				v.bottom_view.startAnimation(slide_up);
				v.bottom_view.setVisibility(View.GONE);
			}
								
			v.artist_name.setText(album_name_arr.get(position));
			v.track_n.setText(track_name_arr.get(position));
			v.artist_nm.setText(artist_name_arr.get(position));
			
			// Each bitrate button is hidden when its link is empty or the text null.
			if (dlink32_arr.get(position).equals("") || dlink32_arr.get(position).equals("null")) 
			{
				v.download_32.setVisibility(View.GONE);
			}

			if (dlink48_arr.get(position).equals("") || dlink48_arr.get(position).equals("null")) 
			{
				v.download_48.setVisibility(View.GONE);
			}

			if (dlink128_arr.get(position).equals("") || dlink128_arr.get(position).equals("null")) 
			{
				v.download_128.setVisibility(View.GONE);
			}

			if (dlink320_arr.get(position).equals("") || dlink320_arr.get(position).equals("null")) 
			{
				v.download_320.setVisibility(View.GONE);
			}
			
			final int pos = (Integer) v.thumnails_img.getTag();
			
			rowView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					
					// Tapping the expanded row collapses it; tapping any other row makes it the
					// only expanded one.
					if(pos_arr.equals(""+pos))
					{
						pos_arr = "";
					}
					else
					{
						pos_arr = ""+pos;
					}
					
					// A new adapter redraws every row, and the position and top offset saved by
					// onScroll are then applied to restore the previous scroll place.
					listview.setAdapter(new adt(getActivity()));
	                if (savedPosition >= 0 ) {
	                    listview.setSelectionFromTop(savedPosition, savedListTop);
	                }
				}
			});
			
			v.play_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// Playback always uses the 48 link; if it is missing the user gets a toast and
					// nothing else happens.
					if(!dlink48_arr.get(pos).equals("") && !dlink48_arr.get(pos).equals("null"))
					{
						
						// A running SongService is stopped before the new one-track list is set
						// up, and play_online on the host is called last, after setItemsURL has
						// filled the song data.
						boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), getActivity().getApplicationContext());
						if (isServiceRunning) 
						{
							final Intent service_intent = new Intent(getActivity().getApplicationContext(), SongService.class);
							getActivity().stopService(service_intent);
						}
						
						PlayerConstants.isURLSONG_DOWNLOADED = false;
						
						TinyDB tinydb = new TinyDB(getActivity());
						
						tinydb.clear();
						
						tinydb.putInt("type", 8);
						
						setItemsURL(track_name_arr.get(pos), album_name_arr.get(pos), artist_name_arr.get(pos), 1234567, dlink48_arr.get(pos), album_cover_arr.get(pos), 99887);
						
						Home_Page activity = (Home_Page) getActivity();
						
						activity.play_online();
							
					}								
					else
					{	
						Toast toast = Toast.makeText(getActivity(),"Link Unavailable", Toast.LENGTH_SHORT);
						toast.show();	
					}
				}
			});
			
			v.download_32.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					
					// Same flow for every bitrate: reload the known downloaded links, show a toast
					// if this trimmed link is among them, otherwise queue it, start the download
					// and record it.
					if (!dbclass.isEmpty_downloaded_TB()) 
					{
						
						temp_downloaded = dbclass.GetALLDOWNLOADED();
					}
					
					if (!temp_downloaded.contains(dlink32_arr.get(pos).toString().trim())) 
					{
						
						// The index passed to download_file is the size of the shared Utils.url
						// list before the add, which is the slot this link then occupies, e.g.
						// with two queued URLs it is 2.
						int len = com.eldefen.downloading.Utils.url.size();
						com.eldefen.downloading.Utils.url.add(dlink32_arr.get(pos).toString());
						download_file(track_name_arr.get(pos).toString().trim() + "_32_kbps", dlink32_arr.get(pos).toString().trim(), album_cover_arr.get(pos), len);
						// The trimmed link is recorded after download_file returns, so a later
						// click on the same button shows the Already Downloaded toast.
						dbclass.insert_downloaded(dlink32_arr.get(pos).toString().trim());
					}
					else
					{
						Toast toast = Toast.makeText(getActivity(),"Song Already Downloaded", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();	
					}
				}
			});
			
			v.download_48.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					
					if (!dbclass.isEmpty_downloaded_TB()) 
					{
						
						temp_downloaded = dbclass.GetALLDOWNLOADED();
					}
					
					if (!temp_downloaded.contains(dlink48_arr.get(pos).toString().trim())) 
					{
						
						int len = com.eldefen.downloading.Utils.url.size();
						com.eldefen.downloading.Utils.url.add(dlink48_arr.get(pos).toString());
						download_file(track_name_arr.get(pos).toString().trim() + "_48_kbps", dlink48_arr.get(pos).toString().trim(), album_cover_arr.get(pos), len);
						dbclass.insert_downloaded(dlink48_arr.get(pos).toString().trim());
					}
					else
					{
						Toast toast = Toast.makeText(getActivity(),"Song Already Downloaded", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();	
					}
				}
			});
			
			v.download_128.setOnClickListener(new View.OnClickListener() {
				
				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) 
				{
					
					if (!dbclass.isEmpty_downloaded_TB()) 
					{
						
						temp_downloaded = dbclass.GetALLDOWNLOADED();
					}
					
					if (!temp_downloaded.contains(dlink128_arr.get(pos).toString().trim())) 
					{
						
						int len = com.eldefen.downloading.Utils.url.size();
						com.eldefen.downloading.Utils.url.add(dlink128_arr.get(pos).toString());
						download_file(track_name_arr.get(pos).toString().trim() + "_128_kbps", dlink128_arr.get(pos).toString().trim(), album_cover_arr.get(pos), len);
						Log.e("link ::", dlink128_arr.get(pos).toString());
						dbclass.insert_downloaded(dlink128_arr.get(pos).toString().trim());
					}
					else
					{
						Toast toast = Toast.makeText(getActivity(),"Song Already Downloaded", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();	
					}
				}
			});
			
			v.download_320.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					
					if (!dbclass.isEmpty_downloaded_TB()) 
					{
						
						temp_downloaded = dbclass.GetALLDOWNLOADED();
					}
					
					if (!temp_downloaded.contains(dlink320_arr.get(pos).toString().trim())) 
					{
						
						int len = com.eldefen.downloading.Utils.url.size();
						com.eldefen.downloading.Utils.url.add(dlink320_arr.get(pos).toString());
						download_file(track_name_arr.get(pos).toString().trim() + "_320_kbps", dlink320_arr.get(pos).toString().trim(), album_cover_arr.get(pos), len);
						dbclass.insert_downloaded(dlink320_arr.get(pos).toString().trim());
					}
					else
					{
						Toast toast = Toast.makeText(getActivity(),"Song Already Downloaded", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();	
					}
				}
			});
			return rowView;

		}
		
		/**
		 * Holds the row's views and is set as the row tag, though getView builds a new one for
		 * every row.
		 */
		private class ViewHolder
		{
			public ImageView thumnails_img;
			public TextView track_n;
			public TextView artist_name;
			public LinearLayout bottom_view;
			public TextView artist_nm;
			public LinearLayout play_layout;
			public LinearLayout download_32;
			public LinearLayout download_48;
			public LinearLayout download_128;
			public LinearLayout download_320;
		}

	}

	
	/**
	 * Posts cat_id and type=month as a form body to myurl and joins the response lines without
	 * their line breaks; any failure is logged and an empty string is returned, and the client's
	 * connection manager is shut down in every case.
	 */
	private String downloadUrl2(String myurl) throws IOException 
	{

		String contentAsString = "";

		ArrayList<NameValuePair> pairs1 = new ArrayList<NameValuePair>();

		pairs1.add(new BasicNameValuePair("cat_id", cat_type));
		pairs1.add(new BasicNameValuePair("type", "month"));

		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpPost httppost = new HttpPost(myurl);

			httppost.setEntity(new UrlEncodedFormEntity(pairs1));

			HttpResponse response = httpclient.execute(httppost);
			response.getEntity();

			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String sResponse;
			StringBuilder s = new StringBuilder();

			while ((sResponse = reader.readLine()) != null) 
			{
				s = s.append(sResponse);
			}
			contentAsString = s.toString();
		} 
		catch (Exception e) 
		{
			Log.e("log_tag", "Error in http connection" + e.toString());
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}
		Log.e("contentAsString", contentAsString);
		return contentAsString;
	}

	/**
	 * Passes a non-empty link to Home_Page.click_download along with the shared loader, options
	 * and queue index; an empty link only shows a toast.
	 */
	public void download_file(String song, String link, String cover, int index)
	{

		if (!link.equals("")) 
		{
			activity.click_download(song, link, cover, imageloader, options, index, false);
		}
		else
		{
			Toast toast = Toast.makeText(getActivity(),"Link Unavailable", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();	
		}
	}
	
	/**
	 * Clears PlayerConstants.SONGS_LIST and hands UtilFunctions a new list holding one MediaItem
	 * built from the arguments, with the composer set to Unknown.
	 */
	public void setItemsURL(String song_n, String album_n, String artist, int duration, String url, String cover, int id)
	{
				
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
	
}
