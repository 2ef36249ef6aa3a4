/*
 * Shows a list of song categories fetched from a server and hands the chosen category's ID to the
 * hosting Home_Page activity. Once the activity is created, a connectivity check gates a
 * background Get_Cat_list task. That task runs getInternetData off the main thread and parses the
 * JSON reply on the main thread. Parsing fills cat_arr, the same list the adapter shows and the
 * click listener indexes, and reads a server version code that is compared with the installed one
 * read in onCreateView. The frame animation in progressbar_img runs from the task's start until
 * parsing ends, whether parsing succeeded or not.
 */
package com.app.songsmx;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velnebex.sugaredlistanimations.SpeedScrollListener;
import com.music.djmusic.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_Category extends Fragment{
	
	private ArrayList<String> cat_id_arr=new ArrayList<String>();
	private ArrayList<String> cat_name_arr=new ArrayList<String>();
	
	private CategoryItems listItems;
	private CategoryAdapter adapter;
	private ListView listview;
	private SpeedScrollListener listener;
	
	/**
	 * Backs both the adapter and the click handler, so list positions map directly onto its
	 * entries; it is filled only in onPostExecute.
	 */
	private ArrayList<CategoryItems> cat_arr=new ArrayList<CategoryItems>();
	
	private String version_code="";
	/**
	 * Installed version code of the app; it stays 0 if the package lookup fails.
	 */
	int CurrentversionCode;
	
	private ImageView progressbar_img;
	private AnimationDrawable prog_anim;
	private ArrayList<Integer> bg_arr=new ArrayList<Integer>();
	private Animation viewanim;
	int count=0;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_category, container, false);
		
		progressbar_img=(ImageView)view.findViewById(R.id.progress_bar_img);
		progressbar_img.setImageResource(R.drawable.progress_anim);
		prog_anim=(AnimationDrawable)progressbar_img.getDrawable();
		
		viewanim = AnimationUtils.loadAnimation(getActivity(),R.anim.push_left_in); 
		
		try {
			CurrentversionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		bg_arr.add(R.drawable.first_bg);
		bg_arr.add(R.drawable.second_bg);
		bg_arr.add(R.drawable.third_bg);
		bg_arr.add(R.drawable.fourth_bg);
		bg_arr.add(R.drawable.five_bg);
		bg_arr.add(R.drawable.six_bg);

		
		listview =(ListView)view.findViewById(R.id.cat_list);
		listener = new SpeedScrollListener(); 
		listview.setOnScrollListener(listener);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				
				// The position matches the cat_arr index because the adapter is built over cat_arr
				// itself.
				CategoryItems current=cat_arr.get(position);
				
				// The cast assumes the host is Home_Page; any other host activity throws
				// ClassCastException here.
				Home_Page activity = (Home_Page)getActivity();
				activity.set_view_pager(current.GetCatID());
				
			}
			
		});
		
		
		return view;
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		
	   super.onAttach(activity);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ConnectivityManager connMgr1 = (ConnectivityManager)
 	           getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo1 = connMgr1.getActiveNetworkInfo();
       
        // getActiveNetworkInfo gives null when no network is active, so both checks are needed
        // before fetching; without a connection only a toast appears and the list stays empty.
        if (networkInfo1 != null && networkInfo1.isConnected()) {
        	
        	String stringUrl = "http://service.example/cat.php";
        	// A view made again (Back to this screen) loads the categories again, so the old ones go.
        	cat_arr.clear();
          	new Get_Cat_list().execute(stringUrl);
			
        } else {
        	Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_SHORT).show();
        }
	}
	
	public class Get_Cat_list extends AsyncTask<String,Void,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			
			// Checking isRunning keeps a later task from restarting an animation that is already
			// playing.
			if(!prog_anim.isRunning()){
				progressbar_img.setVisibility(View.VISIBLE);
				prog_anim.start();
			}	
		}

		@Override
		protected String doInBackground(String... urls) {
			return getInternetData(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			
			Log.e("Result", ""+result);
			
			
			// getInternetData returns an empty string rather than null on failure, and new
			// JSONObject("") throws JSONException, which is caught below and leaves the list
			// empty.
			if(result!=null){
				
				try {
					
					
					// The reply must be an object with "versioncode" and a "cats" array of objects
					// that each hold "cat_id" and "cat_name"; a missing key throws before
					// setAdapter, so no adapter is set.
					JSONObject jsonObj = new JSONObject(result);
					version_code=jsonObj.getString("versioncode");
					
					JSONArray list_of_tag = jsonObj.getJSONArray("cats");
					int len_of_arr=list_of_tag.length();
					
					for (int i = 0; i <len_of_arr; i++) {
						JSONObject c = list_of_tag.getJSONObject(i);
						String cat_id=c.getString("cat_id");
						String cat_name=c.getString("cat_name");
						
						listItems=new CategoryItems();
						listItems.SetCatID(cat_id);
						// For example, "hip_hop" is shown as "hip hop", while the ID keeps its raw
						// form.
						cat_name=cat_name.replace("_", " ");
						listItems.SetCatName(cat_name);
						
						cat_arr.add(listItems);
					}
					
					adapter=new CategoryAdapter(getActivity(),listener,cat_arr);
					listview.setAdapter(adapter);
					
					
					// ask the user to update when the server reports a newer version
					int server_version_code=Integer.parseInt(version_code);
					// For example, a server value of "12" against an installed 11 calls
					// show_update, while 11 against 11 does not; a non-numeric value throws
					// NumberFormatException, which the general catch handles after the list is
					// already shown.
					if(server_version_code>CurrentversionCode){
						Home_Page home = (Home_Page) getActivity();
						home.show_update();
					}
					
					
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			// This sits after both catches, so the spinner is hidden on parse failure as well.
			if(prog_anim.isRunning()){
				progressbar_img.setVisibility(View.GONE);
				prog_anim.stop();
			}
			
			
		}
		
	}
	

		public String getInternetData(String url) {
			String result = "";
			// Each call uses a fresh client, and the finally block shuts it down so its
			// connections are released even when the request throws.
			HttpClient httpclient = new DefaultHttpClient();
			try {
				// The request is sent as a POST with no body.
				HttpPost httppost = new HttpPost(url);
				HttpResponse response = httpclient.execute(httppost);
				response.getEntity();
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				String sResponse;
				StringBuilder s = new StringBuilder();
				// readLine drops line breaks, so the lines are joined with no separator before
				// parsing.
				while ((sResponse = rd.readLine()) != null) {
					s = s.append(sResponse);
				}			
				result = s.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection"+e.toString());
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			
			Log.e("contentAsString", result);
			return result;
		}
	

}
