/*
 * Searches the backend for artists matching the name passed in the fragment arguments, and lists
 * them with endless paging. onCreateView builds the view once, checks connectivity and starts
 * Get_Artists. That task posts the search term through downloadUrl2, parses the JSON reply into
 * three parallel lists and installs an adt adapter over them. When the user scrolls near the end,
 * the scroll listener raises count and starts Get_Artists_More, which posts the same term with
 * that page number through downloadUrl3, appends to the same lists and restores the scroll
 * position. Tapping a row opens ArtistSearchedAlbums for that row's artist id.
 */
package com.app.songsmx;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easyandroidanimations.library.ScaleInAnimation;
import com.music.audioplayer.util.MediaItem;
import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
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

public class SearchFragArtist extends Fragment{

	View view;
    Home_Page activity;
    private ListView listview;
    
    private ImageView progressbar_img, not_found_img;
	private AnimationDrawable prog_anim;
	private Animation fade_in, scale_up, scale_down;
	protected ImageLoader imageloader;
	private DisplayImageOptions options;
	private Database_Class dbclass;
	private ArrayList<MediaItem> listOfSongs;
	
	/**
	 * Parallel lists filled by both tasks: index i of each list describes the same artist, and adt
	 * takes its row count from artist_id_arr.
	 */
	private ArrayList<String> artist_id_arr = new ArrayList<String>(),
			artist_name_arr = new ArrayList<String>(),
			album_no_arr = new ArrayList<String>(),
			temp_downloaded = new ArrayList<String>();
	
	private String pos_arr = "",cover = "",album_ids = "",
			album_name = "",artist_nm = "",no_of_pages = "";
	
	/**
	 * visibleThreshold is how many rows may remain below the visible ones before the next page is
	 * requested.
	 */
	private int visibleThreshold = 5, currentPage = 0;
    /**
     * previousTotal is the list's item count when the last page arrived; onScroll compares against
     * it to see that a page has landed.
     */
    private int previousTotal = 0;
    /**
     * loading starts true, so nothing is requested until the first page has filled the list.
     */
    private boolean loading = true;
    /**
     * count is the last page number requested; the first page counts as 1, so the first extra
     * request asks for page 2.
     */
    private int count = 1;
    /**
     * First visible row and its pixel offset from the list top, recorded on every scroll so
     * Get_Artists_More can put the list back after it swaps in a new adapter.
     */
    private int savedPosition, savedListTop;
	
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
        // The inflated view is kept in the field, so when the fragment's view is created again,
        // the same list is returned without reading the argument or querying again.
        if(view == null)
        {
        	artist_nm = getArguments().getString("bundle_search_artist");
        	
        	view = inflater.inflate(R.layout.search_frag_artist, container, false);
        	
        	progressbar_img = (ImageView) view.findViewById(R.id.progress_bar_img);
            progressbar_img.setImageResource(R.drawable.search_djpunjab);
        	
            not_found_img = (ImageView) view.findViewById(R.id.search_not_found_img);
            not_found_img.setVisibility(View.GONE);
            
            fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            // The cast requires the drawable set above to be an AnimationDrawable; any other
            // drawable type throws ClassCastException here.
            prog_anim = (AnimationDrawable) progressbar_img.getDrawable();
            
            listview = (ListView) view.findViewById (R.id.listview);
            
            
            listview.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                	
                }

                @Override
                public void onScroll(AbsListView view,
                        int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                	
                	savedPosition = listview.getFirstVisiblePosition();
                	View v = listview.getChildAt(0);
                	// With no child rows, the offset falls back to 0.
                	savedListTop = (v == null) ? 0 : (v.getTop());
                	
                	// the previous page has arrived, so another one may be requested
                	if (loading && totalItemCount > previousTotal) {
                		loading = false;
                		previousTotal = totalItemCount;
                		currentPage++;
                	}
                	
                    // Example: with 20 rows, 10 visible and the first visible at 6, 20 - 10 = 10
                    // <= 5 + 6 = 11, so page 2 is requested if totalpage is above 1. Because
                    // !loading is tested first, parseInt is not reached while no_of_pages is still
                    // empty before the first page.
                    if (!loading && 
                        totalItemCount - visibleItemCount <= visibleThreshold+firstVisibleItem && count < Integer.parseInt(no_of_pages)) {
                    	
                    	ConnectivityManager connMgr1 = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                     	
                 		NetworkInfo networkInfo1 = connMgr1.getActiveNetworkInfo();
                 		 
                         if (networkInfo1 != null && networkInfo1.isConnected()) { 
                         	
                         	// count is raised before the task starts because downloadUrl3 reads it
                         	// on the background thread as the page number to send.
                         	count++;
                         	String url = "http://songs-backend.example/api/post/search.php";
                             new Get_Artists_More().execute(url);
                             
                             // loading stays true until onScroll sees totalItemCount grow past
                             // previousTotal (or the page fails), so scrolling again cannot send the
                             // same page twice.
                             loading = true;
                        	
         				} else {
         					
         					Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_SHORT).show();
         				}
                    }
                }
            });
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
            {
            	listview.setFastScrollAlwaysVisible(false);
        	}
            
           // The first page is fetched only when a network is connected; otherwise the list stays
           // empty and only the toast shows.
           ConnectivityManager connMgr1 = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
         	
    		NetworkInfo networkInfo1 = connMgr1.getActiveNetworkInfo();
    		 
            if (networkInfo1 != null && networkInfo1.isConnected()) { 
            	
            	String url = "http://songs-backend.example/api/post/search.php";
                new Get_Artists().execute(url);
				
			} else {
				
				Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_SHORT).show();
			}
        }
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
          
        super.onActivityCreated(savedInstanceState);
        
    }
    
    public class Get_Artists extends AsyncTask<String, Void, String>{
		
    	@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// Both tasks share one progress animation, so it is started only when it is not
			// already running.
			if (!prog_anim.isRunning()) 
			{
				progressbar_img.setVisibility(View.VISIBLE);
				prog_anim.start();
			}
		}
    	
		@Override
		protected String doInBackground(String... urls) {
			
			String result = "";
			
			try{
				result = downloadUrl2(urls[0]);
			}
			catch(IOException e)
			{
				result = "Server error. Please try again later"+e.toString();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			Log.e("Top Songs result", ""+result);
			
			if (result != null)
			{
				try{
					
					// An empty or non-JSON body makes this throw JSONException, which downloadUrl2
					// returns on any network failure, and that leads to the not-found image.
					JSONObject j_obj = new JSONObject(result);
					
					String detail = j_obj.getString("detail");
					
					JSONObject j_obj_page = new JSONObject(detail);
					
					// totalpage is kept as text; onScroll parses it to stop requesting once count
					// reaches it.
					no_of_pages = j_obj_page.getString("totalpage");
					
					JSONArray list_of_tag = j_obj.getJSONArray("artists");
					int len_of_arr = list_of_tag.length();
					
					for(int i = 0; i < len_of_arr; i++)
					{
						
						JSONObject c = list_of_tag.getJSONObject(i);
						
						// This local artist_nm shadows the field, so the search term that later
						// pages send is unchanged.
						String artist_id = c.getString("artist_id"),
								artist_nm = c.getString("artist_name"),
										albums_no = c.getString("total_album_of_artist");
							
							// All three values are read before any list is added to, so a missing
							// key throws before the lists can fall out of step.
							artist_id_arr.add(artist_id);
							artist_name_arr.add(artist_nm);
							album_no_arr.add(albums_no);
						
					}
					
					
					// A new adapter replaces the old one. On the next scroll callback,
					// totalItemCount then exceeds previousTotal, so loading is cleared.
					listview.setAdapter(new adt(getActivity()));
					
			
				}
				
				catch (final JSONException e){
					e.printStackTrace();
					// Only a parse failure shows this image; an empty artists array raises nothing
					// and leaves an empty list.
					not_found_img.setVisibility(View.VISIBLE);
		
					new ScaleInAnimation(not_found_img).animate();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					not_found_img.setVisibility(View.VISIBLE);
				
					new ScaleInAnimation(not_found_img).animate();
				}
			}
			else
			{
				not_found_img.setVisibility(View.VISIBLE);
				
				new ScaleInAnimation(not_found_img).animate();
			}
			
			// The spinner is hidden on every outcome, success or failure.
			if (prog_anim.isRunning()) 
			{
				progressbar_img.setVisibility(View.GONE);
				prog_anim.stop();
			}
		}
	}
    
public class Get_Artists_More extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			if (!prog_anim.isRunning()) 
			{
				progressbar_img.setVisibility(View.VISIBLE);
				prog_anim.start();
			}
		}
    	
		@Override
		protected String doInBackground(String... urls) {
			
			String result = "";
			
			try{
				// downloadUrl3 sends count as the page field, after the scroll listener has
				// already raised it.
				result = downloadUrl3(urls[0]);
			}
			catch(IOException e)
			{
				result = "Server error. Please try again later"+e.toString();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			Log.e("Top Songs result", ""+result);
			
			if (result != null)
			{
				try{
					
					JSONObject j_obj = new JSONObject(result);
					
					String detail = j_obj.getString("detail");
					
					JSONObject j_obj_page = new JSONObject(detail);
					
					// Each page refreshes the total, so a changed page count on the server moves
					// the paging limit.
					no_of_pages = j_obj_page.getString("totalpage");
					
					JSONArray list_of_tag = j_obj.getJSONArray("artists");
					int len_of_arr = list_of_tag.length();
					
					for(int i = 0; i < len_of_arr; i++)
					{
						
						JSONObject c = list_of_tag.getJSONObject(i);
						
						String artist_id = c.getString("artist_id"),
								artist_nm = c.getString("artist_name"),
										albums_no = c.getString("total_album_of_artist");
							
							artist_id_arr.add(artist_id);
							artist_name_arr.add(artist_nm);
							album_no_arr.add(albums_no);
						
					}
					
					
					// Setting a new adapter puts the list back at its top, so the position saved
					// in onScroll is restored right after.
					listview.setAdapter(new adt(getActivity()));
					
					if (savedPosition >= 0) {
						listview.setSelectionFromTop(savedPosition, savedListTop);
					}
					
				}
				
				catch (final JSONException e){
					// If a later page fails, the rows already shown stay and no not-found image
					// appears; the page is asked for again on the next scroll.
					e.printStackTrace();
					// Rolling count back and clearing loading lets the next scroll near the end
					// ask for the same page again.
					count--;
					loading = false;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					count--;
					loading = false;
				}
			}
			
			if (prog_anim.isRunning()) 
			{
				progressbar_img.setVisibility(View.GONE);
				prog_anim.stop();
			}
		}
	}
    
    
    
    
    /**
     * Posts the search term and type as form fields, then joins the response body's lines without
     * line breaks. Any exception is only logged, and an empty string is returned. The finally
     * block shuts the client's connection manager down on both paths.
     */
    private String downloadUrl2(String myurl) throws IOException 
    {
        String contentAsString = "";
        
        ArrayList<NameValuePair> pairs1 = new ArrayList<NameValuePair>();
        
        pairs1.add(new BasicNameValuePair("search", artist_nm));
        pairs1.add(new BasicNameValuePair("type", "artist"));
       
        
           HttpClient httpclient = new DefaultHttpClient();
           try{
           
                    HttpPost httppost = new HttpPost(myurl);
                    httppost.setEntity(new UrlEncodedFormEntity(pairs1));

                    HttpResponse response = httpclient.execute(httppost);

                     response.getEntity();

                      InputStream is = response.getEntity().getContent();
                      BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                     StringBuilder s = new StringBuilder();
                       String sResponse;


                          // readLine strips line endings; JSON still parses because those breaks
                          // are only whitespace between tokens.
                          while ((sResponse = reader.readLine()) != null) {
                              s = s.append(sResponse);
                            }
                          contentAsString = s.toString();

                          

                      }catch(Exception e){
                       Log.e("log_tag", "Error in http connection"+e.toString());
                  
            }finally{
                       httpclient.getConnectionManager().shutdown();
            }
        
        Log.e("contentAsString", contentAsString);
        
        return contentAsString;
    }
    
    
    /**
     * Same request as downloadUrl2, plus a page field holding count as read when this runs on the
     * background thread.
     */
    private String downloadUrl3(String myurl) throws IOException 
    {
        String contentAsString = "";
        
        ArrayList<NameValuePair> pairs1 = new ArrayList<NameValuePair>();
        
        pairs1.add(new BasicNameValuePair("search", artist_nm));
        pairs1.add(new BasicNameValuePair("type", "artist"));
        pairs1.add(new BasicNameValuePair("page", ""+count));
       
        
           HttpClient httpclient = new DefaultHttpClient();
           try{
           
                    HttpPost httppost = new HttpPost(myurl);
                    httppost.setEntity(new UrlEncodedFormEntity(pairs1));

                    HttpResponse response = httpclient.execute(httppost);

                     response.getEntity();

                      InputStream is = response.getEntity().getContent();
                      BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                     StringBuilder s = new StringBuilder();
                       String sResponse;


                          while ((sResponse = reader.readLine()) != null) {
                              s = s.append(sResponse);
                            }
                          contentAsString = s.toString();

                          

                      }catch(Exception e){
                       Log.e("log_tag", "Error in http connection"+e.toString());
                  
            }finally{
                       httpclient.getConnectionManager().shutdown();
            }
        
        Log.e("contentAsString", contentAsString);
        
        return contentAsString;
    }
    
    /**
     * Adapter over the three parallel lists. getItem returns null and getItemId returns 0, so rows
     * look up their data only by position.
     */
    public class adt extends BaseAdapter
    {
    	
    	LayoutInflater minflate;
			
			public adt(Context ctxt) {
				
				
				minflate = LayoutInflater.from(ctxt);
				
			}

	        @Override
	        public int getCount() {
	            return artist_id_arr.size();
	        }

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
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            
	        	// The host activity's inflater is fetched on every call; the one kept in minflate
	        	// is not used here.
	        	LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            
	        	 ViewHolder v = null;
	        	 
	        	 // row starts null, so every call inflates a fresh row and builds a new
	        	 // ViewHolder; convertView is not used.
	        	 View row = null;
	          		
	        	 if (row == null) {
	        		 
	        		 v = new ViewHolder();
	        		 
	        		 row = inflater.inflate(R.layout.custom_artist_search, null);
	        		 
	        		 v.artist_name = (TextView) row.findViewById(R.id.artist_name);
	        		 v.no_of_albums = (TextView) row.findViewById(R.id.no_of_albums);
	        		 
	        		 // The tag stores this row's position and is read back below as pos, so pos
	        		 // always equals position.
	        		 v.artist_name.setTag(position);
	        		 
	        		 row.setTag(v);
	        	 }
	        	 
	        	 v.artist_name.setText("Artist: "+artist_name_arr.get(position));
	        	 v.no_of_albums.setText("Albums: "+album_no_arr.get(position));
	        	 
	        	 final int pos = ((Integer)v.artist_name.getTag()).intValue();
	        	 
	        	 // The click handler captures pos, so each row opens the artist at its own index
	        	 // in artist_id_arr.
	        	 row.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
						// The cast requires the host activity to be a Home_Page; the new fragment
						// is handed to it through both of its methods.
						Home_Page activity = (Home_Page) getActivity();
						ArtistSearchedAlbums artistfargSearch = new ArtistSearchedAlbums();
						
						Bundle bundle = new Bundle();
						bundle.putString("artist_id", artist_id_arr.get(pos));
						
						artistfargSearch.setArguments(bundle);
						activity.setFragmentSearch(artistfargSearch);
						activity.SetFragmentForBack(2, artistfargSearch);
						
						Log.e("clicked", "true");
						
					}
				});
	        	 
	            return row;
	        	 
	        }
	        
	        
	        /**
	         * Holds the two text views of one row; it is stored as the row's tag.
	         */
	        private class ViewHolder
	        {
	        	public TextView artist_name;
	        	public TextView no_of_albums;
	        }
    }
}
