/*
 * Shows paged track-search results for the search term passed in the fragment arguments, and lets
 * the user play or download each track. Get_Tracks posts the term and fills eleven parallel lists,
 * one entry per track, that adt reads by row position. When the user scrolls near the end of the
 * list, the scroll listener starts Get_More_Tracks for the next page, which appends to the same
 * lists. Each row can expand to show play and download buttons. Play hands a single-song list to
 * the player, and download passes the link to the hosting Home_Page and records the link in
 * Database_Class.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.eldefen.downloading.Utils;
import com.easyandroidanimations.library.ScaleInAnimation;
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

public class SearchFragTracks extends Fragment implements OnClickListener {
	private ListView listview;
	/**
	 * These parallel lists are filled together, one add per list for each parsed track, so index i
	 * in every list describes the same track and adt uses album_id_arr's size as the row count.
	 */
	private ArrayList<String> album_id_arr = new ArrayList<String>();
	private ArrayList<String> artist_name_arr = new ArrayList<String>();
	private ArrayList<String> album_name_arr = new ArrayList<String>();
	private ArrayList<String> track_name_arr = new ArrayList<String>();
	private ArrayList<String> cat_name_arr = new ArrayList<String>();
	private ArrayList<String> duration_arr = new ArrayList<String>();
	private ArrayList<String> album_cover_arr = new ArrayList<String>();
	private ArrayList<String> dlink32_arr = new ArrayList<String>();
	private ArrayList<String> dlink48_arr = new ArrayList<String>();
	private ArrayList<String> dlink128_arr = new ArrayList<String>();
	private ArrayList<String> dlink320_arr = new ArrayList<String>();
	private AnimationDrawable prog_anim;
	private Animation scale_up, scale_down,fade_in;
	/**
	 * Holds the index of the expanded row as text, such as "3". An empty string means no row is
	 * expanded.
	 */
	private String pos_arr = "";
	private String cover = "";
	private String album_ids = "";
	private String album_name = "";
	private String track_nm = "";
	private String no_of_pages = "";
	/**
	 * Number of the last page requested. The first request sends no page field, so the first
	 * follow-up asks for page 2.
	 */
	private int count = 1;
	/**
	 * Together with savedListTop, this records the scroll position on every scroll callback, so
	 * the list can return to it after the adapter is replaced.
	 */
	private int savedPosition;
	private int savedListTop;
	Home_Page activity;
	private ImageView progressbar_img,not_found_img;
	private Database_Class dbclass;
	private DisplayImageOptions options;
	protected ImageLoader imageloader;
	/**
	 * Downloaded links read from Database_Class. The list is refreshed only when the table has
	 * rows, so with an empty table it keeps its previous contents.
	 */
	private ArrayList<String> temp_downloaded = new ArrayList<String>();
	private ArrayList<MediaItem> listOfSongs;
	Boolean isLoading = false;
	/**
	 * A new page is requested when the last loaded row is at most this many rows below the first
	 * visible one.
	 */
	private int visibleThreshold = 5;
	/**
	 * Item count at the last page release. It is compared with totalItemCount in onScroll.
	 */
	private int previousTotal = 0;
	private boolean loading = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same logo image stands in while a cover loads, when its URL is empty and when
		// loading fails. Covers are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.djpunjab_logo)
				.showImageForEmptyUri(R.drawable.djpunjab_logo)
				.showImageOnFail(R.drawable.djpunjab_logo).resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).build();
		// The image loader is initialised each time the view is built, before the adapter uses
		// imageloader.
		ImageLoader.getInstance().init(config);
		imageloader = ImageLoader.getInstance();
		dbclass = new Database_Class(getActivity());
		activity = ((Home_Page) getActivity());

		scale_up = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up);
		scale_down = AnimationUtils.loadAnimation(getActivity(),
				R.anim.scale_down);
		// The fragment must be created with arguments holding this key. The value is sent as the
		// search field of every request.
		track_nm = getArguments().getString("bundle_search_track");
		View view = inflater.inflate(R.layout.search_frag_tracks, container,
				false);
		progressbar_img = (ImageView) view.findViewById(R.id.progress_bar_img);
		progressbar_img.setImageResource(R.drawable.search_djpunjab);
		not_found_img = (ImageView) view.findViewById(R.id.search_not_found_img);
		not_found_img.setVisibility(View.GONE);
		
		 fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		// This cast needs the drawable set just above to be an AnimationDrawable. Both tasks start
		// and stop prog_anim around their requests.
		prog_anim = (AnimationDrawable) progressbar_img.getDrawable();
		listview = (ListView) view.findViewById(R.id.listview);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The offset of the first child is kept as well as its index, so
				// setSelectionFromTop can restore the exact pixel position and not only the row.
				savedPosition = listview.getFirstVisiblePosition();
				View v = listview.getChildAt(0);
				savedListTop = (v == null) ? 0 : v.getTop();
				// The paging handshake: loading stays true from the moment a page is requested
				// until the list grows past previousTotal or the page fails. So each growth releases
				// exactly one further request, and repeated scroll callbacks at the same size do nothing.
				if (loading) {
					if (totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
					}
				}
				// Example: with 20 items, 8 visible and the first visible at 7, 20-8=12 is not
				// more than 7+5=12, so page 2 is requested if totalpage is above 1. no_of_pages is
				// parsed only once loading has been cleared, which happens only after rows have
				// reached the list.
				if (!loading
						&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
						&& count < Integer.parseInt(no_of_pages)) {
					ConnectivityManager connMgr1 = (ConnectivityManager) (getActivity())
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo1 = connMgr1.getActiveNetworkInfo();
					if (networkInfo1 != null && networkInfo1.isConnected()) {
						// count is raised before the task starts, because downloadUrl3 reads it on
						// the background thread as the page number.
						count++;
						String stringUrl = "http://songs.example/api/post/search.php";
						new Get_More_Tracks().execute(stringUrl);
						// no further page is requested until the new items
						// have reached the adapter
						loading = true;
					} else {
						Toast.makeText(getActivity(), "Network Not Available",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ConnectivityManager connMgr1 = (ConnectivityManager) (getActivity())
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo1 = connMgr1.getActiveNetworkInfo();
		// When the lists already hold results, they are shown again without a network check.
		// Otherwise the first page is fetched only when a network is connected.
		if (!album_id_arr.isEmpty()) {
			// Back to these results gives a new view: the rows already fetched are shown again.
			listview.setAdapter(new adt(getActivity()));
		} else if (networkInfo1 != null && networkInfo1.isConnected()) {
			String stringUrl = "http://songs.example/api/post/search.php";
			new Get_Tracks().execute(stringUrl);
		} else {
			Toast.makeText(getActivity(), "Network Not Available",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches and shows the first page of results. It shares the lists, no_of_pages and the
	 * progress animation with Get_More_Tracks.
	 */
	public class Get_Tracks extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The animation is started only when it is not already running, so a task that
			// overlaps another does not restart it.
			if (!prog_anim.isRunning()) {
				progressbar_img.setVisibility(View.VISIBLE);
				prog_anim.start();
			}
		}

		@Override
		protected String doInBackground(String... urls) {
			String result1 = null;
			try {
				// downloadUrl2 catches its own errors and then returns an empty string. In that
				// case onPostExecute fails to parse the result and shows the not-found image.
				result1 = downloadUrl2(urls[0]);
			} catch (IOException e) {
				result1 = "Server error. Please try again later" + e.toString();
			}
			return result1;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("Top Songs result", "" + result);

			if (result != null) {
				try {
					// detail is read as text and parsed again, so it works whether the server
					// sends it as a nested object or as a JSON-encoded string. Its totalpage field
					// sets the paging limit used by onScroll.
					JSONObject jsonObj = new JSONObject(result);
					String detail = jsonObj.getString("detail");
					JSONObject jsonObj1 = new JSONObject(detail);
					no_of_pages = jsonObj1.getString("totalpage");

					// Getting JSON Array node
					JSONArray list_of_tag = jsonObj.getJSONArray("tracks");
					int len_of_arr = list_of_tag.length();
					for (int i = 0; i < len_of_arr; i++) {
						JSONObject c = list_of_tag.getJSONObject(i);
						// The values of track_id and artist_id are thrown away, but getString
						// still throws if either key is missing. A track without one ends the
						// loop, and the tracks parsed before it stay in the lists.
						c.getString("track_id");
						String album_id = c.getString("album_id");
						c.getString("artist_id");
						String track_name = c.getString("track_name");
						String artist_name = c.getString("artist_name");
						String album_name = c.getString("album_name");
						String cat_name = c.getString("cat_name");
						String duration = c.getString("duration");
						String cover = c.getString("cover");
						String dlink32 = c.getString("dlink32");
						String dlink48 = c.getString("dlink48");
						String dlink128 = c.getString("dlink128");
						String dlink320 = c.getString("dlink320");

						album_id_arr.add(album_id);
						artist_name_arr.add(artist_name);
						album_name_arr.add(album_name);
						track_name_arr.add(track_name);
						// Underscores in the category become spaces, so "hip_hop" is shown as "hip
						// hop".
						cat_name = cat_name.replace("_", " ");
						cat_name_arr.add(cat_name);
						duration_arr.add(duration);
						album_cover_arr.add(cover);
						dlink32_arr.add(dlink32);
						dlink48_arr.add(dlink48);
						dlink128_arr.add(dlink128);
						dlink320_arr.add(dlink320);
					}

					 // A new adapter is built over the filled lists, and the scroll listener then
					 // sees totalItemCount grow and clears loading.
					 listview.setAdapter(new adt(getActivity()));

				} catch (JSONException e1) {
					e1.printStackTrace();
					// Any parse failure, including an empty response, shows the not-found image
					// with a scale-in animation.
					not_found_img.setVisibility(View.VISIBLE);
					new ScaleInAnimation(not_found_img).animate();
				} catch (Exception e1) {
					e1.printStackTrace();
					not_found_img.setVisibility(View.VISIBLE);
					new ScaleInAnimation(not_found_img).animate();
				}
			} else {
				not_found_img.setVisibility(View.VISIBLE);
				new ScaleInAnimation(not_found_img).animate();
			}
			// The progress image is hidden only when the animation is running, so on every path it
			// is stopped once the result is handled.
			if (prog_anim.isRunning()) {
				progressbar_img.setVisibility(View.GONE);
				prog_anim.stop();
			}
		}
	}

	/**
	 * Fetches the page numbered count and appends its tracks after the rows already shown.
	 */
	public class Get_More_Tracks extends AsyncTask<String, Void, String> {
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
			String result1 = null;
			try {
				result1 = downloadUrl3(urls[0]);
			} catch (IOException e) {
				result1 = "Server error. Please try again later" + e.toString();
			}
			return result1;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("Top Songs result", "" + result);

			// An empty result goes into the try block, fails to parse and reaches the catch
			// blocks, which undo the page step.
			if (result != null) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String detail = jsonObj.getString("detail");
					JSONObject jsonObj1 = new JSONObject(detail);
					no_of_pages = jsonObj1.getString("totalpage");

					// Getting JSON Array node
					JSONArray list_of_tag = jsonObj.getJSONArray("tracks");
					int len_of_arr = list_of_tag.length();
					for (int i = 0; i < len_of_arr; i++) {
						JSONObject c = list_of_tag.getJSONObject(i);
						c.getString("track_id");
						String album_id = c.getString("album_id");
						c.getString("artist_id");
						String track_name = c.getString("track_name");
						String artist_name = c.getString("artist_name");
						String album_name = c.getString("album_name");
						String cat_name = c.getString("cat_name");
						String duration = c.getString("duration");
						String cover = c.getString("cover");
						String dlink32 = c.getString("dlink32");
						String dlink48 = c.getString("dlink48");
						String dlink128 = c.getString("dlink128");
						String dlink320 = c.getString("dlink320");

						album_id_arr.add(album_id);
						artist_name_arr.add(artist_name);
						album_name_arr.add(album_name);
						track_name_arr.add(track_name);
						cat_name = cat_name.replace("_", " ");
						cat_name_arr.add(cat_name);
						duration_arr.add(duration);
						album_cover_arr.add(cover);
						dlink32_arr.add(dlink32);
						dlink48_arr.add(dlink48);
						dlink128_arr.add(dlink128);
						dlink320_arr.add(dlink320);
					}
					// Replacing the adapter resets the scroll, so the position saved in onScroll
					// is restored right after.
					listview.setAdapter(new adt(getActivity()));
					listview.setAdapter(new adt(getActivity()));
							if (savedPosition >= 0) {
								listview.setSelectionFromTop(
										savedPosition,
										savedListTop);
							}

				} catch (JSONException e1) {
					e1.printStackTrace();
					// count is stepped back to the page that last loaded, and loading is cleared.
					// The next scroll near the end then asks for the same page again.
					count--;
					loading = false;
				} catch (Exception e1) {
					e1.printStackTrace();
					count--;
					loading = false;
				}
			}
			if (prog_anim.isRunning()) {
				progressbar_img.setVisibility(View.GONE);
				prog_anim.stop();
			}
		}
	}

	/**
	 * Builds one row per track from the parallel lists. A click on a row expands or collapses it,
	 * and the buttons in the expanded part play or download that track.
	 */
	public class adt extends BaseAdapter {
		LayoutInflater minflate;

		public adt(Context ctxt) {
			minflate = LayoutInflater.from(ctxt);
		}

		@Override
		public int getCount() {
			// Row count follows album_id_arr, which the parse loops fill in step with the other
			// lists.
			return album_id_arr.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are offered. Rows read the lists directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// every row is inflated afresh, convertView is not reused
			ViewHolder v = new ViewHolder();
			View view = inflater.inflate(R.layout.search_custom_tracks, null);
			v.thumnails_img = (ImageView) view.findViewById(R.id.thum_img);
			v.artist_name = (TextView) view.findViewById(R.id.artist_name_id);
			v.track_n = (TextView) view.findViewById(R.id.song_name);
			v.album_nm = (TextView) view.findViewById(R.id.artist_name);
			v.duration = (TextView) view.findViewById(R.id.duration);
			v.bottom_view = (LinearLayout) view
					.findViewById(R.id.bottom_view);
			v.play_layout = (LinearLayout) view
					.findViewById(R.id.play_layout);
			v.download_32 = (LinearLayout) view
					.findViewById(R.id.download_32k);
			v.download_48 = (LinearLayout) view
					.findViewById(R.id.download_48k);
			v.download_128 = (LinearLayout) view
					.findViewById(R.id.download_128k);
			v.download_320 = (LinearLayout) view
					.findViewById(R.id.download_320k);
			// The position is stored as a tag and read back into pos below, and the click handlers
			// use pos to pick their track.
			v.thumnails_img.setTag(Integer.valueOf(position));
			view.setTag(v);
			
			if (v.thumnails_img != null) {
				imageloader.displayImage(album_cover_arr.get(position),
						v.thumnails_img, options);
			}

			// Only the row whose index matches pos_arr shows its bottom panel. Every other row
			// hides the panel, and each row is redrawn with its scale animation.
			if (pos_arr.equals("" + position)) {
				v.bottom_view.startAnimation(scale_down);
				v.bottom_view.setVisibility(View.VISIBLE);

			} else {
				v.bottom_view.startAnimation(scale_up);
				v.bottom_view.setVisibility(View.GONE);
			}

			try {
				v.artist_name.setText(artist_name_arr.get(position));
				v.track_n.setText(track_name_arr.get(position));
				v.album_nm.setText(album_name_arr.get(position) + " ("
						+ cat_name_arr.get(position) + ")");
				// A JSON null read with getString arrives as the text "null", so that value shows
				// an empty duration.
				if (!duration_arr.get(position).equals("null")) {
					v.duration.setText(duration_arr.get(position));
				} else {
					v.duration.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A download button is hidden when its link is empty or the text "null". Buttons with
			// a real link stay visible.
			if (dlink32_arr.get(position).equals("")
					|| dlink32_arr.get(position).equals("null")) {
				v.download_32.setVisibility(View.GONE);
			}
			if (dlink48_arr.get(position).equals("")
					|| dlink48_arr.get(position).equals("null")) {
				v.download_48.setVisibility(View.GONE);
			}
			if (dlink128_arr.get(position).equals("")
					|| dlink128_arr.get(position).equals("null")) {
				v.download_128.setVisibility(View.GONE);
			}
			if (dlink320_arr.get(position).equals("")
					|| dlink320_arr.get(position).equals("null")) {
				v.download_320.setVisibility(View.GONE);
			}

			final int pos = (Integer) v.thumnails_img.getTag();
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// toggles the expanded row
					if (pos_arr.equals("" + pos)) {
						pos_arr = "";
					} else {
						pos_arr = "" + pos;
					}
					// Toggling rebuilds the adapter so that every row redraws against the new
					// pos_arr, then the saved scroll position is restored.
					listview.setAdapter(new adt(getActivity()));
					if (savedPosition >= 0) {
						listview.setSelectionFromTop(
								savedPosition,
								savedListTop);
					}
				}
			});

			v.play_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Playback always uses the 48 kbps link; an empty or "null" one is unavailable.
					// Any running SongService is stopped before the song list is replaced.
					if (!dlink48_arr.get(pos).equals("")
							&& !dlink48_arr.get(pos).equals("null")) {
						boolean isServiceRunning = UtilFunctions.isServiceRunning(
								SongService.class.getName(),
								getActivity().getApplicationContext());
						if (isServiceRunning) {
							Intent svc = new Intent(getActivity()
									.getApplicationContext(),
									SongService.class);
							getActivity().stopService(svc);
						}
						// Before the new song is set up, the player preferences are cleared and
						// the type is set to 8, and the URL song is marked as not downloaded.
						PlayerConstants.isURLSONG_DOWNLOADED = false;
						TinyDB tinydb = new TinyDB(getActivity());
						tinydb.clear();
						tinydb.putInt("type", 8);
						// The duration and id are fixed numbers, because the search result gives
						// no numeric duration or id for the song.
						setItemsURL(track_name_arr.get(pos),
								album_name_arr.get(pos),
								artist_name_arr.get(pos), 1234567,
								dlink48_arr.get(pos), album_cover_arr.get(pos),
								99887);

						Home_Page activity = ((Home_Page) getActivity());
						activity.play_online();
					} else {
						Toast.makeText(getActivity(), "Link Unavailable",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			v.download_32.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The downloaded-links table is read on every click, so a link recorded in
					// another place is also found.
					if (!dbclass.isEmpty_downloaded_TB()) {
						temp_downloaded = dbclass.GetALLDOWNLOADED();
					}
					if (!temp_downloaded.contains(dlink32_arr.get(pos)
							.toString().trim())) {
						// The size is taken before the add, so len is the index the new link gets
						// in Utils.url. Example: with 4 URLs queued, the link goes in at index 4
						// and download_file gets 4.
						int len = Utils.url.size();
						Utils.url.add(dlink32_arr.get(pos).toString());
						download_file(track_name_arr.get(pos).toString()
								.trim() + "_32_kbps", dlink32_arr.get(pos)
								.toString().trim(), album_cover_arr.get(pos),
								len);
						// The link is recorded straight after the download is handed off, so a
						// second tap on the same bitrate shows "Song Already Downloaded".
						dbclass.insert_downloaded(dlink32_arr.get(pos)
								.toString().trim());
					} else {
						Toast toast = Toast.makeText(getActivity(),
								"Song Already Downloaded", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});
			// Same flow as the 32 kbps button, using the 48 kbps link and the "_48_kbps" name
			// suffix.
			v.download_48.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!dbclass.isEmpty_downloaded_TB()) {
						temp_downloaded = dbclass.GetALLDOWNLOADED();
					}
					if (!temp_downloaded.contains(dlink48_arr.get(pos)
							.toString().trim())) {
						int len = Utils.url.size();
						Utils.url.add(dlink48_arr.get(pos).toString());
						download_file(track_name_arr.get(pos).toString()
								.trim() + "_48_kbps", dlink48_arr.get(pos)
								.toString().trim(), album_cover_arr.get(pos),
								len);
						dbclass.insert_downloaded(dlink48_arr.get(pos)
								.toString().trim());
					} else {
						Toast toast = Toast.makeText(getActivity(),
								"Song Already Downloaded", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});
			// Same flow for the 128 kbps link, which is also logged.
			v.download_128.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!dbclass.isEmpty_downloaded_TB()) {
						temp_downloaded = dbclass.GetALLDOWNLOADED();
					}
					if (!temp_downloaded.contains(dlink128_arr.get(pos)
							.toString().trim())) {
						int len = Utils.url.size();
						Utils.url.add(dlink128_arr.get(pos).toString());
						download_file(track_name_arr.get(pos).toString()
								.trim() + "_128_kbps", dlink128_arr.get(pos)
								.toString().trim(), album_cover_arr.get(pos),
								len);
						Log.e("link ::", dlink128_arr.get(pos).toString());
						dbclass.insert_downloaded(dlink128_arr.get(pos)
								.toString().trim());
					} else {
						Toast toast = Toast.makeText(getActivity(),
								"Song Already Downloaded", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});
			// Same flow for the 320 kbps link with the "_320_kbps" suffix.
			v.download_320.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!dbclass.isEmpty_downloaded_TB()) {
						temp_downloaded = dbclass.GetALLDOWNLOADED();
					}
					if (!temp_downloaded.contains(dlink320_arr.get(pos)
							.toString().trim())) {
						int len = Utils.url.size();
						Utils.url.add(dlink320_arr.get(pos).toString());
						download_file(track_name_arr.get(pos).toString()
								.trim() + "_320_kbps", dlink320_arr.get(pos)
								.toString().trim(), album_cover_arr.get(pos),
								len);
						dbclass.insert_downloaded(dlink320_arr.get(pos)
								.toString().trim());
					} else {
						Toast toast = Toast.makeText(getActivity(),
								"Song Already Downloaded", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});
			return view;
		}

		/**
		 * Holds the views looked up for one row. Since rows are not reused, it is built fresh for
		 * every getView call.
		 */
		private class ViewHolder {
			public ImageView thumnails_img;
			public TextView artist_name, track_n, album_nm, duration;
			public LinearLayout bottom_view, play_layout, download_32,
					download_48, download_128, download_320;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the temp_click id is handled, and it just writes a log line.
		switch (v.getId()) {
		case R.id.temp_click:
			Log.e("click", "true");
			break;
		default:
			break;
		}
	}

	/**
	 * An empty link shows a centred "Link Unavailable" toast. Any other link goes to
	 * Home_Page.click_download with the shared loader, options and queue index.
	 */
	public void download_file(String song, String link, String cover, int pos) {
		if (!link.equals("")) {
			activity.click_download(song, link, cover, imageloader, options, pos,
					false);
		} else {
			Toast toast = Toast.makeText(getActivity(), "Link Unavailable",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Posts the search term with type "track" as a form, and reads the whole response as UTF-8.
	 * Lines are joined without separators, which leaves JSON content intact.
	 */
	private String downloadUrl2(String myurl) throws IOException {
		HttpResponse response;
		String contentAsString = "";

		ArrayList<NameValuePair> pairs1 = new ArrayList<NameValuePair>();
		pairs1.add(new BasicNameValuePair("search", track_nm));
		pairs1.add(new BasicNameValuePair("type", "track"));

		// Read response
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(myurl);
			httppost.setEntity(new UrlEncodedFormEntity(pairs1));
			response = httpclient.execute(httppost);
			response.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));
			StringBuilder S = new StringBuilder();
			String sResponse;
			while ((sResponse = reader.readLine()) != null) {
				S = S.append(sResponse);
			}
			contentAsString = S.toString();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		} finally {
			// The connection manager is shut down whether or not the request succeeded. Any error
			// leaves contentAsString as its empty start value.
			httpclient.getConnectionManager().shutdown();
		}
		Log.e("contentAsString", contentAsString);
		return contentAsString;
	}

	/**
	 * Same request as downloadUrl2 plus a page field, so the server returns the page numbered
	 * count.
	 */
	private String downloadUrl3(String myurl) throws IOException {
		HttpResponse response;
		String contentAsString = "";

		ArrayList<NameValuePair> pairs1 = new ArrayList<NameValuePair>();
		pairs1.add(new BasicNameValuePair("search", track_nm));
		pairs1.add(new BasicNameValuePair("type", "track"));
		// count was raised on the UI thread before the task started, so this sends the page just
		// asked for, such as "2" on the first follow-up.
		pairs1.add(new BasicNameValuePair("page", "" + count));

		// Read response
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(myurl);
			httppost.setEntity(new UrlEncodedFormEntity(pairs1));
			response = httpclient.execute(httppost);
			response.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));
			StringBuilder S = new StringBuilder();
			String sResponse;
			while ((sResponse = reader.readLine()) != null) {
				S = S.append(sResponse);
			}
			contentAsString = S.toString();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		Log.e("contentAsString", contentAsString);
		return contentAsString;
	}

	/**
	 * Builds a one-song list from the given fields, and gives it to UtilFunctions.setsongsdata as
	 * the player's song data.
	 */
	public void setItemsURL(String song_n, String album_n, String artist,
			int duration, String url, String cover, int id) {
		listOfSongs = new ArrayList<MediaItem>();
		listOfSongs.clear();
		// The shared PlayerConstants.SONGS_LIST is emptied first, so earlier songs do not stay in
		// it next to the new one.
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
