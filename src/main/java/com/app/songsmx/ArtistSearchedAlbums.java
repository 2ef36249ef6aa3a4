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
import org.json.JSONObject;

/**
 * The albums of the artist in "artist_id", paged like SearchFragAlbums; a row opens the album page
 * inside the search screen.
 */
public class ArtistSearchedAlbums extends Fragment {

	private View view;
	private String artist_id = "";
	private ArrayList<String> album_id_arr = new ArrayList<String>();
	private ArrayList<String> artist_name_arr = new ArrayList<String>();
	private ArrayList<String> album_name_arr = new ArrayList<String>();
	private ArrayList<String> cat_name_arr = new ArrayList<String>();
	private ArrayList<String> album_cover_arr = new ArrayList<String>();
	private ArrayList<String> no_of_tracks = new ArrayList<String>();
	private String no_of_pages = "0";
	private ListView album_list;
	protected ImageLoader imageloader;
	private DisplayImageOptions options;
	private ImageView progressbar_img, not_found_img;
	private AnimationDrawable prog_anim;
	private int count = 1;
	private int visibleThreshold = 5;
	private int previousTotal = 0;
	private boolean loading = true;
	private int savedPosition;
	private int savedListTop;
	private static final String URL = "http://songs-backend.example/api/post/artist_albums.php";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.djpunjab_logo)
				.showImageForEmptyUri(R.drawable.djpunjab_logo)
				.showImageOnFail(R.drawable.djpunjab_logo)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getActivity()).build());
		imageloader = ImageLoader.getInstance();

		// Built once, so Back from an album page shows the same rows without a new request.
		if (view == null) {
			view = inflater.inflate(R.layout.seacrh_frag_albums, container, false);
			artist_id = getArguments().getString("artist_id");

			progressbar_img = (ImageView) view.findViewById(R.id.progress_bar_img);
			progressbar_img.setImageResource(R.drawable.search_djpunjab);
			prog_anim = (AnimationDrawable) progressbar_img.getDrawable();
			not_found_img = (ImageView) view.findViewById(R.id.search_not_found_img);
			not_found_img.setVisibility(View.GONE);
			album_list = (ListView) view.findViewById(R.id.listview);

			album_list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					savedPosition = album_list.getFirstVisiblePosition();
					View firstVisibleView = album_list.getChildAt(0);
					savedListTop = (firstVisibleView == null ? 0 : firstVisibleView.getTop());
					if (loading && totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
					}
					// The next page once the end of the list comes near and pages remain.
					if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
							&& count < Integer.parseInt(no_of_pages)) {
						if (network_available()) {
							count++;
							new Get_Albums().execute(URL);
							loading = true;
						}
					}
				}
			});

			if (network_available())
				new Get_Albums().execute(URL);
		}
		return view;
	}

	private boolean network_available() {
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Posts artist_id, and from the second page on the page number taken from count. Returns "" on
	 * any failure.
	 */
	private String downloadUrl(String myurl, int page) {
		String contentAsString = "";
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("artist_id", artist_id));
		if (page > 1)
			nameValuePairs.add(new BasicNameValuePair("page", "" + page));
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(myurl);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String sResponse;
			StringBuilder s = new StringBuilder();
			while ((sResponse = reader.readLine()) != null) {
				s = s.append(sResponse);
			}
			contentAsString = s.toString();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		}
		return contentAsString;
	}

	/**
	 * Fetches page count and appends its albums. A first page that does not parse (no albums)
	 * shows the not-found image; a later one leaves the rows shown.
	 */
	public class Get_Albums extends AsyncTask<String, Void, String> {
		private int page = count;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!prog_anim.isRunning()) {
				progressbar_img.setVisibility(View.VISIBLE);
				prog_anim.start();
			}
		}

		@Override
		protected String doInBackground(String... urls) {
			return downloadUrl(urls[0], page);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				JSONObject detail = new JSONObject(jsonObj.getString("detail"));
				no_of_pages = detail.getString("totalpage");
				JSONArray list_of_tag = jsonObj.getJSONArray("albums");
				for (int i = 0; i < list_of_tag.length(); i++) {
					JSONObject c = list_of_tag.getJSONObject(i);
					String album_id = c.getString("album_id");
					String artist_name = c.getString("artist_name");
					String album_name = c.getString("album_name");
					String no_tracks = c.getString("total_tracks");
					String album_cover = c.getString("cover");
					String cat_nm = c.getString("cat_name");

					album_id_arr.add(album_id);
					artist_name_arr.add(artist_name);
					album_name_arr.add(album_name);
					cat_name_arr.add(cat_nm.replace("_", " "));
					album_cover_arr.add(album_cover.replace("300", "100"));
					no_of_tracks.add(no_tracks);
				}
				album_list.setAdapter(new adt(getActivity()));
				if (page > 1 && savedPosition >= 0) {
					album_list.setSelectionFromTop(savedPosition, savedListTop);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (page == 1) {
					not_found_img.setVisibility(View.VISIBLE);
					new ScaleInAnimation(not_found_img).animate();
				}
			}
			if (prog_anim.isRunning()) {
				progressbar_img.setVisibility(View.GONE);
				prog_anim.stop();
			}
		}
	}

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
		public View getView(final int pos, View convertView, ViewGroup parent) {
			convertView = minflate.inflate(R.layout.search_custom_list, null);
			ImageView thumnails_img = (ImageView) convertView.findViewById(R.id.thum_img);
			imageloader.displayImage(album_cover_arr.get(pos), thumnails_img, options);
			((TextView) convertView.findViewById(R.id.artist_name)).setText(artist_name_arr.get(pos));
			((TextView) convertView.findViewById(R.id.song_name)).setText(album_name_arr.get(pos));
			((TextView) convertView.findViewById(R.id.cat_n)).setText(cat_name_arr.get(pos));
			((TextView) convertView.findViewById(R.id.no_of_tracks)).setText("Tracks: " + no_of_tracks.get(pos));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Home_Page activity = (Home_Page) getActivity();
					Frag_Album_Detail FragmentShowAlbum = new Frag_Album_Detail();
					Bundle bundle = new Bundle();
					bundle.putString("str_id", album_id_arr.get(pos));
					FragmentShowAlbum.setArguments(bundle);
					activity.setFragmentSearch(FragmentShowAlbum);
					activity.SetFragmentForBack(3, FragmentShowAlbum);
				}
			});
			return convertView;
		}
	}
}
