/*
 * Shows a paged list of albums fetched as JSON over HTTP POST, with pull-to-refresh and more pages
 * loaded on scroll. onCreateView and refreshContent start Get_Albums, which posts cat_id through
 * downloadUrl2, fills five index-aligned lists and sets a new adt adapter on them; when the server
 * reports more than one page it attaches the scroll listener. That listener raises currentPage and
 * starts Get_More_Albums, which posts through downloadUrl3 with the page number and appends to the
 * same lists. The loading flag, currentPage and total_pages are shared by these parts: they keep
 * one load-more request in flight at a time and stop paging at the last page, and a row tap hands
 * its album id to Home_Page.
 */
package com.app.songsmx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class FragmentCenter extends Fragment{
	private ListView album_list;	
	int mPageSize = 0;	
	Boolean isLoading = false;
	/**
	 * While true, reaching the end of the last page shows "Data has Finished" and sets this false,
	 * so the toast shows once per refresh.
	 */
	Boolean data_finished = true;
	private String cat_id="";
	private String page_no="";
	private String cat_name="";
	/**
	 * Page count as text from the detail object; it is parsed with Integer.parseInt at each
	 * comparison, and "0" before the first response allows no paging.
	 */
	private String total_pages="0";

	/**
	 * Last page requested; onScroll raises it before Get_More_Albums posts it, and a failed parse
	 * of that page lowers it again.
	 */
	private int currentPage=1;
	private int visibleThreshold = 5;
    private int lastInScreen=0;
	/**
	 * True while a request is outstanding or before page 1 has been parsed; onScroll asks for no
	 * further page while it is set.
	 */
	private boolean loading = true;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView progressbar_img;
	private AnimationDrawable prog_anim;
	/**
	 * First visible row and its top offset in pixels, captured on every scroll so Get_More_Albums
	 * can put the list back where it was after swapping the adapter.
	 */
	private int savedPosition;
	private int savedListTop; 		
	int mRATrigger;
	int mReadAheadSize;
	private DisplayImageOptions options;
	protected ImageLoader imageloader;	
	
	/**
	 * Five parallel lists with one entry per album at the same index; adt reads them by position,
	 * and album_id_arr.size() is the row count.
	 */
	private ArrayList<String> album_id_arr= new ArrayList<String>();
	private ArrayList<String> artist_name_arr= new ArrayList<String>();
	private ArrayList<String> album_name_arr= new ArrayList<String>();
	private ArrayList<String> album_url_arr= new ArrayList<String>();
	private ArrayList<String> album_cover_arr= new ArrayList<String>();

    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {	
		
		// Covers load with the logo as placeholder, empty-URI and error image, are cached in
		// memory and on disk, and are decoded as RGB_565 at a reduced sample size.
		options = new DisplayImageOptions.Builder()
	            .showImageOnLoading( R.drawable.djpunjab_logo )
	            .showImageForEmptyUri( R.drawable.djpunjab_logo )
	            .showImageOnFail( R.drawable.djpunjab_logo )
	            .resetViewBeforeLoading(true)
	            .cacheOnDisk(true)
	            .cacheInMemory(true)	            
	            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	            .bitmapConfig(Bitmap.Config.RGB_565)
	            .considerExifParams( true )
	            .displayer( new RoundedBitmapDisplayer( 0 ) )
	            .build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
        .build();
		// The shared ImageLoader is set up here, before any adapter asks it for covers.
		ImageLoader.getInstance().init(config);
		imageloader = ImageLoader.getInstance();
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The value stored under "page_number" is sent as the cat_id form field by both downloads;
		// it is "1" when nothing is stored.
		cat_id = sharedPref.getString("page_number", "1");
		
		// A recreated view must not show rows from an earlier one, so the lists start empty.
		album_id_arr.clear();
		artist_name_arr.clear();
		album_name_arr.clear();
		album_url_arr.clear();
		album_cover_arr.clear();
			
        View view = inflater.inflate(R.layout.fragment_pager_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.parseColor("#DF0174"), Color.BLUE,Color.MAGENTA,Color.parseColor("#B45F04"));
        
        progressbar_img=(ImageView) view.findViewById(R.id.progress_bar_img);
    	progressbar_img.setImageResource(R.drawable.progress_anim);
    	prog_anim=(AnimationDrawable) progressbar_img.getDrawable();
	    album_list=(ListView) view.findViewById(R.id.cat_list);
	    
	    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshContent();
			}
		});
					
		 ConnectivityManager connMgr1 = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);		 		 
		 NetworkInfo networkInfo1 = connMgr1.getActiveNetworkInfo();
		 // Without an active connection no request is made and the list stays empty until a
		 // pull-to-refresh finds one.
		 if (networkInfo1 != null && networkInfo1.isConnected()) {		
			 String url="http://app.songs.example/latest.php";
			new Get_Albums().execute(url);
			} else {
			 Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_SHORT).show();
				}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}
	
	/**
	 * Pull-to-refresh restarts paging from page 1. It clears all five lists together so they stay
	 * index-aligned, gives the list a fresh adapter on them so it shows no rows until page 1
	 * arrives, and re-arms the one-time "Data has Finished" toast.
	 */
	private void refreshContent(){
		 ConnectivityManager connMgr1 = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);		 		 
		 NetworkInfo networkInfo1 = connMgr1.getActiveNetworkInfo();
		 if (networkInfo1 != null && networkInfo1.isConnected()) {		
			lastInScreen=0;
			loading = true;
			currentPage=1;
			data_finished=true;
			album_id_arr.clear();
			artist_name_arr.clear();
			album_name_arr.clear();
			album_url_arr.clear();
			album_cover_arr.clear();
			album_list.setAdapter(new adt(getActivity()));
			String url="http://app.songs.example/latest.php";
			new Get_Albums().execute(url);
		 } else {
			 Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_SHORT).show();
			 // No task will run to stop the spinner the pull started, so it is stopped here.
			 mSwipeRefreshLayout.setRefreshing(false);
		 }
		
	}
	
	 /**
	  * Fetches page 1; callers empty the lists first, so its items become the whole list.
	  */
	 public class Get_Albums extends AsyncTask<String, Void, String> {

			@Override
	        protected void onPreExecute() 
			    {
			        super.onPreExecute();
							
					// During a pull the swipe layout shows its own spinner, so the centre
					// animation is started only for a load that is not a pull.
					if(!prog_anim.isRunning() && !mSwipeRefreshLayout.isRefreshing()){
						progressbar_img.setVisibility(View.VISIBLE);
						prog_anim.start();
					}    	
					
			    }
			@Override
			protected String doInBackground(String... urls) {
				String result;
				{
					try {
						result=downloadUrl2(urls[0]);
					} catch (IOException e) {
						result="Server error. Please try again later" + e.toString();
					}
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				Log.e("result",""+result);
				if(result!=null){
	    			JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						// detail is read with getString and parsed again, which works whether the
						// server sends it as a nested object or as JSON text.
						String detail=jsonObj.getString("detail");
						JSONObject jsonObj1 = new JSONObject(detail);
						cat_name=jsonObj1.getString("cat_name");
						total_pages=jsonObj1.getString("totalpage");
						JSONArray list_of_tag=jsonObj.getJSONArray("albums");
						int len_of_arr = list_of_tag.length();
						

						// All five fields of an item are read before any is added, so an item
						// missing one throws before it touches the lists and they keep the same
						// length.
						for(int i=0;i<len_of_arr;i++){ 

							JSONObject c = list_of_tag.getJSONObject(i);
							String album_id = c.getString("album_id");
							String artist_name = c.getString("artist_name");
							String album_name = c.getString("album_name");
							String album_url = c.getString("album_url");
							String album_cover = c.getString("album_cover");

							album_id_arr.add(album_id);
							artist_name_arr.add(artist_name);
							album_name_arr.add(album_name);
							album_url_arr.add(album_url);								
							// Every "300" in the cover URL is replaced, e.g. ".../300/a_300.jpg"
							// becomes ".../100/a_100.jpg".
							album_cover=album_cover.replace("300", "100");
							album_cover_arr.add(album_cover);
						}

						// The new adapter over the filled lists draws the list from its first row.
						album_list.setAdapter(new adt(getActivity()));
						// Paging restarts: page 1 is what was just loaded, and load-more is
						// allowed again.
						lastInScreen=0;
						currentPage=1;
						loading = false;
						// With a single page no scroll listener is attached, so scrolling never
						// requests more or shows the end toast.
						if(Integer.parseInt(total_pages) > 1){							
							onscrollListener_List();
						}						
					} catch (JSONException e) {
							e.printStackTrace();
					}catch(Exception e){
							e.printStackTrace();
					}
				}
			
				// The centre animation is hidden only when this was not a pull; for a pull the
				// swipe spinner is stopped instead.
				if(prog_anim.isRunning() && !mSwipeRefreshLayout.isRefreshing()){
					progressbar_img.setVisibility(View.GONE);
					prog_anim.stop();
				}				
				if(mSwipeRefreshLayout.isRefreshing()){
					mSwipeRefreshLayout.setRefreshing(false);
				}
				
			}
		}	
	 
	 /**
	  * Posts cat_id as a form-encoded body and returns the response read as UTF-8 with line breaks
	  * dropped, e.g. lines "{\"a\":" and "1}" give "{\"a\":1}". A failure in the request or the
	  * read is logged and leaves the result empty, which then makes new JSONObject throw in the
	  * caller.
	  */
	 private String downloadUrl2(String myurl) throws IOException {
			String contentAsString="";
			BufferedReader reader;
			ArrayList<NameValuePair> pairs1 = new ArrayList<NameValuePair>();
			pairs1.add(new BasicNameValuePair("cat_id", cat_id));

			HttpClient httpclient = new DefaultHttpClient();
			try {
			                HttpPost httppost = new HttpPost(myurl);
			                httppost.setEntity(new UrlEncodedFormEntity(pairs1));
			                HttpResponse response = httpclient.execute(httppost);
			                response.getEntity();
			                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));
			                StringBuilder s= new StringBuilder();
			                String sResponse;
			                while ((sResponse = reader.readLine()) != null) {
			                        s = s.append(sResponse);
			                }
			               contentAsString = s.toString();
			        } catch (Exception e) {
			                Log.e("log_tag", "Error in http connection"+e.toString());
			        } finally {
			                // The client is created per call, so its connections are shut down
			                // here whether the request succeeded or not.
			                httpclient.getConnectionManager().shutdown();
			        }
			Log.e("contentAsString",contentAsString);				
        return contentAsString;
        
		}
	 
	 /**
	  * Works as downloadUrl2 but adds a page form field from currentPage, which onScroll has
	  * already raised to the page wanted.
	  */
	 private String downloadUrl3(String myurl) throws IOException {
			String contentAsString="";
			BufferedReader reader;
			ArrayList<NameValuePair> pairs1 = new ArrayList<NameValuePair>();
			pairs1.add(new BasicNameValuePair("cat_id", cat_id));
			pairs1.add(new BasicNameValuePair("page", ""+currentPage));
			HttpClient httpclient = new DefaultHttpClient();
			try {
			                HttpPost httppost = new HttpPost(myurl);
			                httppost.setEntity(new UrlEncodedFormEntity(pairs1));
			                HttpResponse response = httpclient.execute(httppost);
			                response.getEntity();
			                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));
			                StringBuilder s= new StringBuilder();
			                String sResponse;
			                while ((sResponse = reader.readLine()) != null) {
			                        s = s.append(sResponse);
			                }
			               contentAsString = s.toString();
			        } catch (Exception e) {
			                Log.e("log_tag", "Error in http connection"+e.toString());
			 } finally {
			                httpclient.getConnectionManager().shutdown();
			 }
			Log.e("contentAsString",contentAsString);				
         return contentAsString;
         
 	}
	 
	 /**
	  * Attached once the first response reports more than one page; it drives the load-more
	  * paging.
	  */
	 public void onscrollListener_List(){
		 album_list.setOnScrollListener(new AbsListView.OnScrollListener(){		    	
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
              	
			 }
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			   // Saved on every scroll call, so the values are those from just before the adapter
			   // swap; the top is 0 when no row is laid out.
			   savedPosition = album_list.getFirstVisiblePosition();
			   View firstVisibleView = album_list.getChildAt(0);
			   savedListTop = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();
			 			   
			   // One past the last visible row: e.g. first 12 with 8 visible gives 20, which
			   // against 20 rows means the end is on screen.
			   lastInScreen = firstVisibleItem + visibleItemCount;  
			  
			   if (lastInScreen >= totalItemCount &&  !loading){
					  // For example, total_pages "3" with currentPage 1 requests page 2; once page
					  // 3 is loaded the else branch runs instead.
					  if(Integer.parseInt(total_pages) > currentPage){					  								
							 ConnectivityManager connMgr1 = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);		 		 
							 NetworkInfo networkInfo1 = connMgr1.getActiveNetworkInfo();
							 if (networkInfo1 != null && networkInfo1.isConnected()) {		
								currentPage=currentPage+1;
								String url="http://app.songs.example/latest.php";
								new Get_More_Albums().execute(url);
								// Set after execute, yet onPostExecute runs later on this same UI
								// thread, so no further scroll event can start a second request
								// before this one ends.
								loading = true;
								 } else {
								     // The page number is not raised here, so the next scroll to
								     // the end tries the same page again.
								     Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_SHORT).show();
								 }						  
					  }	else{
						if(data_finished){
							Toast.makeText(getActivity(),"Data has Finished", Toast.LENGTH_SHORT).show();		
							data_finished=false;
						}
					  }
			   }
			  
		 }});
		
	}
	 /**
	  * Fetches the page held in currentPage and appends its items to the lists.
	  */
	 public class Get_More_Albums extends AsyncTask<String, Void, String> {

			@Override
	        protected void onPreExecute() 
			    {
			        super.onPreExecute();
							
					// Unlike Get_Albums it ignores the swipe state, so load-more always shows the
					// centre animation.
					if(!prog_anim.isRunning()){
						progressbar_img.setVisibility(View.VISIBLE);
						prog_anim.start();
					}    	
					
			    }
			@Override
			protected String doInBackground(String... urls) {
				String result;
				{
					try {
						result=downloadUrl3(urls[0]);
					} catch (IOException e) {
						result="Server error. Please try again later" + e.toString();
					}
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				Log.e("Get More result",""+result);
				if(result!=null){
	    			JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						String detail=jsonObj.getString("detail");
						JSONObject jsonObj1 = new JSONObject(detail);	
						// Only cat_name is taken from detail; total_pages keeps the value from
						// page 1.
						cat_name=jsonObj1.getString("cat_name");
                        
						JSONArray list_of_tag=jsonObj.getJSONArray("albums");
						int len_of_arr = list_of_tag.length();						
						for(int i=0;i<len_of_arr;i++){ 

							JSONObject c = list_of_tag.getJSONObject(i);
							String album_id = c.getString("album_id");
							String artist_name = c.getString("artist_name");
							String album_name = c.getString("album_name");
							String album_url = c.getString("album_url");
							String album_cover = c.getString("album_cover");

							album_id_arr.add(album_id);
							artist_name_arr.add(artist_name);
							album_name_arr.add(album_name);
							album_url_arr.add(album_url);
							album_cover=album_cover.replace("300", "100");
							album_cover_arr.add(album_cover);
						}
						Log.e("album_id_arr_size",""+album_id_arr.size());
						Log.e("album_url_arr",album_url_arr.toString());
				
				// A new adapter sends the list back to the top, so the saved first row and its
				// offset are restored right after.
				album_list.setAdapter(new adt(getActivity()));
					if (savedPosition >= 0)
						   album_list.setSelectionFromTop(savedPosition,savedListTop);					
					loading = false;
						
					} catch (JSONException e) {
							e.printStackTrace();
							// The page did not come: the next scroll to the end asks for it again.
							currentPage=currentPage-1;
							loading = false;
					}catch(Exception e){
							e.printStackTrace();
							currentPage=currentPage-1;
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
	  * Row adapter over the five lists; a new one is set after each load.
	  */
	 public class adt extends BaseAdapter {
			private class ViewHolder {
                public TextView artist_name;
                public TextView album_name;	           
                public TextView cat_name;
                public ImageView thumnails_img;
            }
		 LayoutInflater minflate;
			public adt(Context ctxt){
				minflate = LayoutInflater.from(ctxt);
			  }
				@Override
				public int getCount() {					
					return album_id_arr.size();
				}

				/**
				 * getItem and getItemId carry no data; rows are read from the lists by position
				 * instead.
				 */
				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@SuppressLint("InflateParams")
				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					
					LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					
					// vi starts null, so each call inflates a new row and a new holder.
					ViewHolder v = null;
					View vi = null;
					
					if (vi == null)
					{
					v = new ViewHolder();
					vi = inflater.inflate(R.layout.custom_list, null);
					v.thumnails_img=(ImageView)vi.findViewById(R.id.thum_img);					
					v.artist_name=(TextView)vi.findViewById(R.id.artist_name);
					v.album_name=(TextView)vi.findViewById(R.id.song_name);				
					v.cat_name=(TextView)vi.findViewById(R.id.cat_n);
					// The position is stored on the thumbnail and read back as pos for the click
					// handler.
					v.thumnails_img.setTag(position);
					
					vi.setTag(v);
					}
					else
					{
						v = (ViewHolder) vi.getTag();
					}
					
					
				if (v.thumnails_img!=null)
				{
					 imageloader.displayImage(album_cover_arr.get(position),v.thumnails_img,options);					
				}
				v.artist_name.setText(artist_name_arr.get(position));
				v.album_name.setText(album_name_arr.get(position));						
				// Every row shows the same cat_name, the one from the latest response.
				v.cat_name.setText(cat_name);				
				
				final int pos = (Integer) v.thumnails_img.getTag();
				
				vi.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {					

					// The hosting activity must be a Home_Page; it is given this row's album id.
					Home_Page activity = (Home_Page) getActivity();
					activity.album_detail(""+album_id_arr.get(pos));
					
					}
				});
				
			return vi;
			}
		 }

   }
