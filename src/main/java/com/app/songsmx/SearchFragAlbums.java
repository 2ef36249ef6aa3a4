/*
 * Shows album search results in a list, fetching them by HTTP POST and adding further pages as the
 * user scrolls near the end. onCreateView inflates the layout once, reads the search term from the
 * arguments, attaches a scroll listener and, when a network is connected, starts Get_Albums for
 * the first page. Get_Albums and Get_More_Albums post the form from form() to url(), parse the
 * JSON reply on the UI thread and append each album to six parallel lists that adt reads by
 * position. The count, loading and previousTotal fields gate paging so another page is requested
 * only after the list grows or a page fails. Tapping a row opens an album detail fragment for that
 * album's id.
 */
package com.app.songsmx;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easyandroidanimations.library.ScaleInAnimation;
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

public class SearchFragAlbums extends Fragment{
	
	private View view;
	private String album_nm = "";
	/**
	 * Parallel lists holding one entry per album, where the same index across all six lists
	 * describes the same album; they persist across page loads, and every page appends to them.
	 */
	private ArrayList<String> album_id_arr = new ArrayList<String>();
	private ArrayList<String> artist_name_arr = new ArrayList<String>();
	private ArrayList<String> album_name_arr = new ArrayList<String>();
	private ArrayList<String> cat_name_arr = new ArrayList<String>();
	private ArrayList<String> album_cover_arr = new ArrayList<String>();
	private ArrayList<String> no_of_tracks = new ArrayList<String>();
	/**
	 * Total page count as text, read from the first page's reply and parsed on every scroll to
	 * decide whether more pages exist.
	 */
	private String no_of_pages = "";
	private ListView album_list;
	protected ImageLoader imageloader;
	private DisplayImageOptions options;
	int mRATrigger;
	int mReadAheadSize;
	int mPageSize = 0;
	Boolean isLoading = false;
	private ImageView progressbar_img,not_found_img;
	private AnimationDrawable prog_anim;
	/**
	 * Number of the most recent page requested; the first load counts as page 1, and downloadUrl3
	 * sends this value as the "page" field.
	 */
	private int count = 1;
	/**
	 * How many rows from the end of the list the user may reach before the next page is fetched.
	 */
	private int visibleThreshold = 5;
	/**
	 * Item count seen when the last page arrived; a larger total in onScroll is taken as the sign
	 * that the pending page has been added.
	 */
	private int previousTotal = 0;
	/**
	 * True while a page is pending; it starts true so the first page must arrive before any
	 * further page can be requested.
	 */
	private boolean loading = true;
	/**
	 * First visible row and its pixel offset, saved on each scroll so Get_More_Albums can put the
	 * list back where it was.
	 */
	private int savedPosition;
	private int savedListTop;
	
	@SuppressWarnings("deprecation")
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		  Bundle savedInstanceState) {
		
		// Shows the same placeholder while loading, for an empty URI and on failure, caches in
		// memory and on disk, and decodes as RGB_565 to halve memory per pixel compared with
		// ARGB_8888; a corner radius of 0 draws square corners.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.djpunjab_logo)
		.showImageForEmptyUri(R.drawable.djpunjab_logo)
		.showImageOnFail(R.drawable.djpunjab_logo)
		.resetViewBeforeLoading(true).cacheOnDisk(true)
		.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)

		.displayer(new RoundedBitmapDisplayer(0)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
		getActivity()).build();
		ImageLoader.getInstance().init(config);
		imageloader = ImageLoader.getInstance();
		
		// The inflated view is kept in a field, so if the fragment's view is created again the
		// same view is returned and no new fetch starts.
		if (view == null) {
		 view = inflater.inflate(R.layout.seacrh_frag_albums, container,false);
		 album_nm = getArguments().getString("bundle_search");
		 

		 progressbar_img = (ImageView) view.findViewById(R.id.progress_bar_img);
		 progressbar_img.setImageResource(R.drawable.search_djpunjab);
		 // The cast needs the progress drawable resource to be an animation list.
		 prog_anim = (AnimationDrawable) progressbar_img.getDrawable();
		 
		 not_found_img = (ImageView) view.findViewById(R.id.search_not_found_img);
		 not_found_img.setVisibility(View.GONE);
		 
		album_list = (ListView) view.findViewById(R.id.listview);
			
		album_list.setOnScrollListener(new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
		 int visibleItemCount, int totalItemCount) {

		 // Recorded on every scroll event, because setAdapter in Get_More_Albums would otherwise
		 // send the list back to the top.
		 savedPosition = album_list.getFirstVisiblePosition();
		 View firstVisibleView = album_list.getChildAt(0);
		 savedListTop = (firstVisibleView == null ? 0 : firstVisibleView.getTop());
		
		 // For example, with previousTotal 0 and a first page of 20 rows, the total of 20 clears
		 // loading and sets previousTotal to 20.
		 if (loading) {
			 if (totalItemCount > previousTotal) {
				 loading = false;
				 previousTotal = totalItemCount;
		 		}
		 }
		// Load the next page once the end of the list comes near
		if (!loading
				&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
						&& count < Integer.parseInt(no_of_pages)) {
				ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					// count is raised before the task starts because downloadUrl3 reads it on the
					// background thread; Get_More_Albums lowers it again if the reply cannot be
					// parsed.
					count++;
					String urlString = url();
					new Get_More_Albums().execute(urlString);
					// Set right after starting the task so further scroll events request nothing
					// until the list grows.
					loading = true;
					
		        } else{
		        	Toast.makeText(SearchFragAlbums.this.getActivity(), "Network Not Available", Toast.LENGTH_SHORT).show();
		        }

			}
		}
	});
		
		// Initial load of page one, run only when the view has just been inflated.
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			String urlString = url();
			new Get_Albums().execute(urlString);
			
        } else{
        	Toast.makeText(SearchFragAlbums.this.getActivity(), "Network Not Available", Toast.LENGTH_SHORT).show();
        }

	}
	return view;

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
	}

	// Where the albums are asked for, and the form that asks: ArtistSearchedAlbums asks for an
	// artist's albums instead of a search's.
	protected String url() {
		return "http://songs.example/api/post/search.php";
	}

	/**
	 * Builds a new list on each call, so downloadUrl3 can add the page field without changing
	 * later requests.
	 */
	protected ArrayList<NameValuePair> form() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("search",album_nm));
		nameValuePairs.add(new BasicNameValuePair("type","album"));
		return nameValuePairs;
	}

	/**
	 * Posts the form for the first page and returns the body with its lines joined without
	 * separators; exceptions raised inside the request are logged and leave the empty initial
	 * result, and the client's connections are shut down in every case.
	 */
	private String downloadUrl2(String myurl) throws IOException {
		String contentAsString = "";
		ArrayList<NameValuePair> nameValuePairs = form();
		HttpClient httpclient = new DefaultHttpClient();
		try{
			HttpPost httppost = new HttpPost(myurl);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			response.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String sResponse;
			StringBuilder s = new StringBuilder();
	
			while ((sResponse = reader.readLine()) != null) {
			s = s.append(sResponse);
			}
			contentAsString = s.toString();
	
		}
		catch(Exception e){
			Log.e("log_tag", "Error in http connection"+e.toString());
		}
		finally{
			httpclient.getConnectionManager().shutdown();
		}
		Log.e("contentAsString", contentAsString);
		return contentAsString;
	}
	
	/**
	 * Same request as downloadUrl2, plus a "page" field taken from count at the moment the
	 * background thread runs.
	 */
	private String downloadUrl3(String myurl) throws IOException {
		String contentAsString = "";
		ArrayList<NameValuePair> nameValuePairs = form();
		nameValuePairs.add(new BasicNameValuePair("page",""+count));
		HttpClient httpclient = new DefaultHttpClient();
		try{
			HttpPost httppost = new HttpPost(myurl);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			response.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String sResponse;
			StringBuilder s = new StringBuilder();
	
			while ((sResponse = reader.readLine()) != null) {
			s = s.append(sResponse);
			}
			contentAsString = s.toString();
	
		}
		catch(Exception e){
			Log.e("log_tag", "Error in http connection"+e.toString());
		}
		finally{
			httpclient.getConnectionManager().shutdown();
		}
		Log.e("contentAsString", contentAsString);
		return contentAsString;
	}
	
	
	/**
	 * Loads the first page, reads the total page count and fills the list; the progress animation
	 * is started only if it is not already running.
	 */
	@SuppressWarnings("deprecation")
	public class Get_Albums extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			if(!prog_anim.isRunning()){
				progressbar_img.setVisibility(View.VISIBLE);
				prog_anim.start();
			}
			
		}
		@Override
		protected String doInBackground(String... urls) {
		String content;
		try {
			content = downloadUrl2(urls[0]);
		} catch (IOException e) {
			content = "Server error. Please try again later" + e.toString();
		}
		return content;
		}
		
		@Override
		protected void onPostExecute(String result){
			Log.e("result", result + "");
			if(result!=null){
				try{
					JSONObject jsonObj = new JSONObject(result);
					// The "detail" value is turned back into text and parsed as its own object to
					// read "totalpage".
					String detail = jsonObj.getString("detail");
					JSONObject jsonObj1 = new JSONObject(detail);
					no_of_pages = jsonObj1.getString("totalpage");
					
					JSONArray list_of_tag = jsonObj.getJSONArray("albums");
					int len_of_arr = list_of_tag.length();
					// A missing key in any album throws and stops the loop, leaving the albums
					// already added in the lists but no adapter set.
					for (int i = 0; i < len_of_arr; i++) {
		
						JSONObject c = list_of_tag.getJSONObject(i);
		
						String album_id = c.getString("album_id");
						String artist_name = c.getString("artist_name");
						String album_name = c.getString("album_name");
						String no_tracks = c.getString("total_tracks");
						String album_cover=c.getString("cover");
						String cat_nm = c.getString("cat_name");
		
		
						album_id_arr.add(album_id);
						artist_name_arr.add(artist_name);
						album_name_arr.add(album_name);
						// Every underscore in a category name becomes a space before display.
						cat_nm = cat_nm.replace("_"," ");
						cat_name_arr.add(cat_nm);
						// replace changes each occurrence of the text in the cover URL, not only
						// the first.
						album_cover = album_cover.replace("300", "100");
						album_cover_arr.add(album_cover);
						no_of_tracks.add(no_tracks);
					}
					// A new adapter is built over the shared lists, so it shows everything
					// appended so far.
					album_list.setAdapter(new adt(getActivity()));
					
				}
				catch(JSONException e){
					e.printStackTrace();
					not_found_img.setVisibility(View.VISIBLE);
					ScaleInAnimation in = new ScaleInAnimation(not_found_img);
					in.animate();
				}catch(Exception e){
					e.printStackTrace();
					not_found_img.setVisibility(View.VISIBLE);
					ScaleInAnimation in = new ScaleInAnimation(not_found_img);
					in.animate();
				}
			}else{
				not_found_img.setVisibility(View.VISIBLE);
				ScaleInAnimation in = new ScaleInAnimation(not_found_img);
				in.animate();
			}
			// Stops and hides the animation whether loading succeeded or not.
			if(prog_anim.isRunning()){
				progressbar_img.setVisibility(View.GONE);
				prog_anim.stop();
			}
		}
	}
	
	/**
	 * Loads the page numbered by count and appends it; it reads no page total and never shows the
	 * not-found image.
	 */
	public class Get_More_Albums extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			if(!prog_anim.isRunning()){
				progressbar_img.setVisibility(View.VISIBLE);
				prog_anim.start();
			}
			
		}
		@Override
		protected String doInBackground(String... urls) {
		String content;
		try {
			content = downloadUrl3(urls[0]);
		} catch (IOException e) {
			content = "Server error. Please try again later" + e.toString();
		}
		return content;
		}
		
		@Override
		protected void onPostExecute(String result){
			Log.e("result paging", result + "");
			if(result!=null){
				try{
					JSONObject jsonObj = new JSONObject(result);
					JSONArray list_of_tag = jsonObj.getJSONArray("albums");
					int len_of_arr = list_of_tag.length();
					for (int i = 0; i < len_of_arr; i++) {
		
						JSONObject c = list_of_tag.getJSONObject(i);
		
						String album_id = c.getString("album_id");
						String artist_name = c.getString("artist_name");
						String album_name = c.getString("album_name");
						String no_tracks = c.getString("total_tracks");
						String album_cover=c.getString("cover");
						String cat_nm = c.getString("cat_name");
		
		
						album_id_arr.add(album_id);
						artist_name_arr.add(artist_name);
						album_name_arr.add(album_name);
						cat_nm = cat_nm.replace("_"," ");
						cat_name_arr.add(cat_nm);
						album_cover = album_cover.replace("300", "100");
						album_cover_arr.add(album_cover);
						no_of_tracks.add(no_tracks);
					}
					Log.e("album_id_arr_size",album_id_arr.size()+"");
					// Replacing the adapter resets the scroll, so the saved row and offset are
					// restored straight afterwards.
					album_list.setAdapter(new adt(getActivity()));
					if (savedPosition >= 0) {
						album_list.setSelectionFromTop(savedPosition, savedListTop);
					 }
					
				}
				catch(JSONException e){
					e.printStackTrace();
					count--;
					loading = false;
				}catch(Exception e){
					e.printStackTrace();
					count--;
					loading = false;
				}
			}
			if(prog_anim.isRunning()){
				progressbar_img.setVisibility(View.GONE);
				prog_anim.stop();
			}
		}
	}
	
	/**
	 * Adapter over the shared parallel lists; its row count is the number of album ids, and items
	 * and ids are not used, so they return null and 0.
	 */
	public class adt extends BaseAdapter {
		
		LayoutInflater minflate;

		public adt(Context ctxt) {
			minflate = LayoutInflater.from(ctxt);

		}

		@Override
		public int getCount() {
			return album_id_arr.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int pos, View convertView,
		ViewGroup parent) {
			// Each call inflates a new row and holder rather than reusing convertView.
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder v = null;
			if(v==null){
				v = new ViewHolder();
				convertView = inflater.inflate(R.layout.search_custom_list, null);
	
				v.thumnails_img = (ImageView) convertView.findViewById(R.id.thum_img);
				v.artist_name = (TextView) convertView.findViewById(R.id.artist_name);
				v.album_name = (TextView) convertView.findViewById(R.id.song_name);
				v.cat_name = (TextView) convertView.findViewById(R.id.cat_n);
				v.no_of_tracks = (TextView) convertView.findViewById(R.id.no_of_tracks);
				
				// The position is stored on the image tag and read back into pos1, which the click
				// listener captures.
				v.thumnails_img.setTag(pos);
				convertView.setTag(v);
			}
			if (v.thumnails_img != null) {
				imageloader.displayImage(album_cover_arr.get(pos),
				v.thumnails_img, options);
			}
			
			v.artist_name.setText(artist_name_arr.get(pos));
			v.album_name.setText(album_name_arr.get(pos));
			v.cat_name.setText(cat_name_arr.get(pos));
			v.no_of_tracks.setText("Tracks: "+no_of_tracks.get(pos));
	
			final int pos1 = (Integer) v.thumnails_img.getTag();
			convertView.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
		 
					// Requires the host activity to be Home_Page; the new fragment gets the album
					// id under "str_id" and is handed to the activity through setFragmentSearch
					// and SetFragmentForBack.
					Home_Page activity = (Home_Page) getActivity();
					Frag_Album_Detail FragmentShowAlbum = new Frag_Album_Detail();
					Bundle bundle = new Bundle();
					bundle.putString("str_id",album_id_arr.get(pos1));
					FragmentShowAlbum.setArguments(bundle);
					activity.setFragmentSearch(FragmentShowAlbum);
					activity.SetFragmentForBack(5, FragmentShowAlbum);
	
				}
			});
	
			return convertView;
		}
	
		/**
		 * Holds the row's views found once per inflation so getView can fill them without looking
		 * them up again.
		 */
		private class ViewHolder {

			public ImageView thumnails_img;
			public TextView artist_name;
			public TextView album_name;
			public TextView cat_name;
			public TextView no_of_tracks;
		}

	}
	

}
