/*
 * Shows a category's chart of tracks in a list. When the fragment is created, it posts the saved
 * category id to a server on a background task, parses the JSON reply into ten parallel lists and
 * binds them through an inner adapter. Each list holds one field per track at the same index, so
 * the adapter, the play handler and the download handlers all read a track by its row position.
 * Tapping a row expands it to show play and bitrate download buttons, rebuilds the adapter and
 * restores the scroll offset recorded by the scroll listener. Play hands a one-item playlist to
 * the song service through the hosting activity, while downloads are checked against the local
 * database, queued in the shared url list and passed to the activity.
 */
package com.app.songsmx;

import static com.eldefen.downloading.Utils.url;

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

public class Weekly_Frag extends Fragment {
	private ListView listview;
	private Database_Class dbclass;
	/**
	 * The lists from here through the bitrate links are filled together, one entry per track in
	 * JSON order, so index i in each list describes the same track; the adapter's row count is
	 * taken from the album id list.
	 */
	private ArrayList<String> album_id_arr = new ArrayList<String>();
	private ArrayList<String> artist_name_arr = new ArrayList<String>();
	private ArrayList<String> album_name_arr = new ArrayList<String>();
	private ArrayList<String> track_url_arr = new ArrayList<String>();
	private ArrayList<String> track_name_arr = new ArrayList<String>();
	private ArrayList<String> album_cover_arr = new ArrayList<String>();
	private ArrayList<String> dlink32_arr = new ArrayList<String>();
	private ArrayList<String> dlink48_arr = new ArrayList<String>();
	private ArrayList<String> dlink128_arr = new ArrayList<String>();
	private ArrayList<String> dlink320_arr = new ArrayList<String>();
	/**
	 * Download links already recorded in the database, reloaded before each download click and
	 * searched with the trimmed link.
	 */
	private ArrayList<String> temp_downloaded = new ArrayList<String>();
	private AnimationDrawable prog_anim;
	private ImageView progressbar_img;
	/**
	 * First visible row and its pixel offset from the list top, updated on every scroll so a row
	 * click can restore the same view after replacing the adapter.
	 */
	private int savedPosition, savedListTop;
	/**
	 * The expanded row's position as a string, or an empty string when no row is expanded, so at
	 * most one row is open at a time; the category id is sent to the server as the cat_id form
	 * field.
	 */
	private String pos_arr = "", cover = "", cat_type="";
	private Animation slide_down,slide_up;
	private ArrayList<MediaItem> listOfSongs;
	private DisplayImageOptions options;
	protected ImageLoader imageloader;
	/**
	 * Hosting activity, cast once in onCreateView and used by download_file to start downloads.
	 */
	Home_Page activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Image options show the logo drawable while loading, for an empty address and on failure,
		// and cache covers on disk and in memory. RGB_565 uses two bytes per pixel instead of
		// four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.djpunjab_logo)
		.showImageForEmptyUri(R.drawable.djpunjab_logo)
		.showImageOnFail(R.drawable.djpunjab_logo)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(0)).build();
		// The default loader configuration is built and passed to init each time this view is
		// created, before the loader instance is read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
		ImageLoader.getInstance().init(config); 
		imageloader = ImageLoader.getInstance();

		View view = inflater.inflate(R.layout.weekly, container, false);
		// Category id comes from the shared preference page_number and falls back to "1" when
		// unset.
		cat_type = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("page_number", "1");
		activity = ((Home_Page) getActivity());
		dbclass = new Database_Class(getActivity());
		slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down);
		slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up);
		progressbar_img = (ImageView) view.findViewById(R.id.progress_bar_img);
		progressbar_img.setImageResource(R.drawable.progress_anim);
		// The cast relies on the progress_anim drawable being an animation list; the task starts
		// and stops this animation.
		prog_anim = (AnimationDrawable) progressbar_img.getDrawable();
		
		listview = (ListView) view.findViewById(R.id.top_songs_list);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: if row 5 is first and its top sits 40 px above the list, the saved
				// values are 5 and -40, and setSelectionFromTop(5, -40) later shows the same
				// slice.
				savedPosition = listview.getFirstVisiblePosition();
				View v = listview.getChildAt(0);
				savedListTop = (v == null) ? 0 : v.getTop();
			}

		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading only starts with an active, connected network; otherwise a toast is shown and
		// the list stays empty.
		ConnectivityManager connMgr1 = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo1 = connMgr1.getActiveNetworkInfo();
		if (networkInfo1 != null && networkInfo1.isConnected()) {
			String url = "http://app.musicsite.example/top20_songs_by_cat_id-type.php";
			// Back to this tab makes its view again and loads the tracks again, so the old ones go.
			for (ArrayList<String> list : java.util.Arrays.asList(album_id_arr, artist_name_arr, album_name_arr, track_url_arr, track_name_arr, album_cover_arr, dlink32_arr, dlink48_arr, dlink128_arr, dlink320_arr))
				list.clear();
			new Get_Top_Songs().execute(url);
		} else {
			Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends a form-encoded POST with cat_id and reads the reply as UTF-8. Lines are joined without
	 * separators, which leaves JSON intact. Any exception is logged and yields an empty string,
	 * and the connection manager is shut down in every case.
	 */
	private String downloadUrl2(String myurl) throws IOException {
		String contentAsString = "";
		final ArrayList<NameValuePair> pairs1 = new ArrayList<NameValuePair>();
		pairs1.add(new BasicNameValuePair("cat_id", cat_type));
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(myurl);
			httppost.setEntity(new UrlEncodedFormEntity(pairs1));
			HttpResponse response = httpclient.execute(httppost);
			response.getEntity();

			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			StringBuilder s = new StringBuilder();
			String sResponse;
			while ((sResponse = reader.readLine()) != null) {
				s = s.append(sResponse);
			}
			contentAsString = s.toString();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection" + e.toString());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		Log.e("contentAsString", contentAsString);
		return contentAsString;
	}

	/**
	 * Runs the request off the main thread; onPreExecute and onPostExecute run on the main thread,
	 * so they can touch the spinner and the list view.
	 */
	public class Get_Top_Songs extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner is started only when it is not already running, so a second load does
			// not restart it.
			if (!prog_anim.isRunning()) {
				progressbar_img.setVisibility(View.VISIBLE);
				prog_anim.start();
			}
		}

		@Override
		protected String doInBackground(String... urls) {
			String json = "";
			try {
				json = downloadUrl2(urls[0]);
			} catch (IOException e) {
				// Builds an error string that is not JSON; onPostExecute then fails to parse it
				// and leaves the list without an adapter.
				json = "Server error. Please try again later" + e.toString();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("Top Songs result", result + "");
			// An empty or non-JSON reply throws in the JSONObject constructor, is printed by the
			// catch below, and no adapter is set; a track missing any of these twelve keys makes
			// getString throw and stops the loop, leaving the tracks before it in the lists.
			if (result != null) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					JSONArray list_of_tag = jsonObj.getJSONArray("tracks");
					int len_of_arr = list_of_tag.length();
					for (int i = 0; i < len_of_arr; i++) {
						JSONObject c = list_of_tag.getJSONObject(i);
						String track_id = c.getString("track_id");
						String album_id = c.getString("album_id");
						String artist_id = c.getString("artist_id");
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
						album_name_arr.add(album_name);
						track_name_arr.add(track_name);
						track_url_arr.add(track_url);

						// Use the smaller cover size for list thumbnails
						cover = cover.replace("300", "100");
						album_cover_arr.add(cover);
						dlink32_arr.add(dlink32);
						dlink48_arr.add(dlink48);
						dlink128_arr.add(dlink128);
						dlink320_arr.add(dlink320);
					}
					// A new adapter is set only after every track has been appended, so getView
					// never reads past the end of a list.
					listview.setAdapter(new adt(getActivity()));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The spinner is hidden in every outcome, whether parsing succeeded or not.
			if (prog_anim.isRunning()) {
				progressbar_img.setVisibility(View.GONE);
				prog_anim.stop();
			}
		}
	}

	/**
	 * Reads the fragment's parallel lists directly by position instead of through getItem, which
	 * is why getItem and getItemId return placeholders.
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
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Every row is inflated fresh so the expanded state and hidden download buttons never carry over
			ViewHolder v = new ViewHolder();
			convertView = inflater.inflate(R.layout.custom_weekly_layout, null);
			v.thumnails_img = (ImageView) convertView.findViewById(R.id.thum_img);
			v.artist_name = (TextView) convertView.findViewById(R.id.artist_name);
			v.track_n = (TextView) convertView.findViewById(R.id.song_name);
			v.artist_nm = (TextView) convertView.findViewById(R.id.artist_name_id);
			v.bottom_view = (LinearLayout) convertView.findViewById(R.id.bottom_view);
			v.play_layout = (LinearLayout) convertView.findViewById(R.id.play_layout);
			v.download_32 = (LinearLayout) convertView.findViewById(R.id.download_32k);
			v.download_48 = (LinearLayout) convertView.findViewById(R.id.download_48k);
			v.download_128 = (LinearLayout) convertView.findViewById(R.id.download_128k);
			v.download_320 = (LinearLayout) convertView.findViewById(R.id.download_320k);
			v.thumnails_img.setTag(position);
			convertView.setTag(v);
			// Sets the cover through the image loader, which shows the logo until the cover
			// arrives.
			if (v.thumnails_img != null) 
				imageloader.displayImage(album_cover_arr.get(position), v.thumnails_img, options);
			// Only the row whose position matches pos_arr slides open; every other row plays the
			// closing animation and is hidden.
			if (pos_arr.equals("" + position)) {
				v.bottom_view.startAnimation(slide_down);
				v.bottom_view.setVisibility(LinearLayout.VISIBLE);
			} else {
				v.bottom_view.startAnimation(slide_up);
				v.bottom_view.setVisibility(LinearLayout.GONE);
			}
			v.artist_name.setText(album_name_arr.get(position));
			v.track_n.setText(track_name_arr.get(position));
			v.artist_nm.setText(artist_name_arr.get(position));

			// A download button is hidden when its link is empty or the literal text "null", which
			// is how a JSON null reads through getString.
			if (dlink32_arr.get(position).equals("") || dlink32_arr.get(position).equals("null")) {
				v.download_32.setVisibility(LinearLayout.GONE);
			}
			if (dlink48_arr.get(position).equals("") || dlink48_arr.get(position).equals("null")) {
				v.download_48.setVisibility(LinearLayout.GONE);
			}
			if (dlink128_arr.get(position).equals("") || dlink128_arr.get(position).equals("null")) {
				v.download_128.setVisibility(LinearLayout.GONE);
			}
			if (dlink320_arr.get(position).equals("") || dlink320_arr.get(position).equals("null")) {
				v.download_320.setVisibility(LinearLayout.GONE);
			}

			// The position read back from the image tag equals position; it is captured as a final
			// value for the click handlers below.
			final int pos = (Integer) v.thumnails_img.getTag();
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggle the expanded row and rebuild the list, keeping the scroll position
					if (pos_arr.equals("" + pos))
						pos_arr = "";
					else
						pos_arr = "" + pos;
					listview.setAdapter(new adt(getActivity()));
					// Replacing the adapter resets the scroll, so the saved first row and offset
					// are applied again afterwards.
					if (savedPosition >= 0) {
						listview.setSelectionFromTop(savedPosition, savedListTop);
					}
				}
			});
			v.play_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Streaming uses the 48 kbps link only, so a row without it cannot be played
					// even if other bitrates exist.
					if (!dlink48_arr.get(pos).equals("") && !dlink48_arr.get(pos).equals("null")) {
						boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), getActivity().getApplicationContext());
						if (isServiceRunning) {
							Intent intent = new Intent(getActivity().getApplicationContext(),SongService.class);
							// Any running song service is stopped first, so the new playlist is
							// loaded when the activity starts playback.
							getActivity().stopService(intent);
						}
						PlayerConstants.isURLSONG_DOWNLOADED = false;
						TinyDB tinydb = new TinyDB(getActivity());
						// Stored player settings are wiped and replaced with type 8 before the
						// single-song playlist is built.
						tinydb.clear();
						tinydb.putInt("type", 8);
						setItemsURL(track_name_arr.get(pos), album_name_arr.get(pos), artist_name_arr.get(pos), 1234567, dlink48_arr.get(pos), album_cover_arr.get(pos), 99887);
						Home_Page activity = (Home_Page) getActivity();
						activity.play_online();
					} else
						Toast.makeText(getActivity(), "Link Unavailable", Toast.LENGTH_SHORT).show();
				}
			});
			v.download_32.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The database list is read only when the table has rows; otherwise the
					// earlier contents of temp_downloaded are kept.
					if (!dbclass.isEmpty_downloaded_TB())
						temp_downloaded = dbclass.GetALLDOWNLOADED();
					if (!temp_downloaded.contains(dlink32_arr.get(pos).toString().trim())) {
						// The index passed on is the url list's size before the add, so it is
						// where this link lands; with three queued links it is 3. The same steps
						// repeat below for 48, 128 and 320 kbps, and each suffixes the song name
						// with its bitrate.
						int len = url.size();
						url.add(dlink32_arr.get(pos).toString());
						download_file(track_name_arr.get(pos).toString().trim() + "_32_kbps", dlink32_arr.get(pos).toString().trim(), album_cover_arr.get(pos), len);
						// The link is recorded as downloaded right after download_file, so a
						// second click shows the already-downloaded toast.
						dbclass.insert_downloaded(dlink32_arr.get(pos).toString().trim());
					} else {
						Toast toast = Toast.makeText(getActivity(), "Song Already Downloaded", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});
			v.download_48.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!dbclass.isEmpty_downloaded_TB())
						temp_downloaded = dbclass.GetALLDOWNLOADED();
					if (!temp_downloaded.contains(dlink48_arr.get(pos).toString().trim())) {
						int len = url.size();
						url.add(dlink48_arr.get(pos).toString());
						download_file(track_name_arr.get(pos).toString().trim() + "_48_kbps", dlink48_arr.get(pos).toString().trim(),album_cover_arr.get(pos), len);
						dbclass.insert_downloaded(dlink48_arr.get(pos).toString().trim());
					} else {
						Toast toast = Toast.makeText(getActivity(),"Song Already Downloaded", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});
			v.download_128.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!dbclass.isEmpty_downloaded_TB())
						temp_downloaded = dbclass.GetALLDOWNLOADED();
					if (!temp_downloaded.contains(dlink128_arr.get(pos).toString().trim())) {
						int len = url.size();
						url.add(dlink128_arr.get(pos).toString());
						download_file(track_name_arr.get(pos).toString().trim() + "_128_kbps", dlink128_arr.get(pos).toString().trim(), album_cover_arr.get(pos), len);
						Log.e("link ::", dlink128_arr.get(pos).toString());
						dbclass.insert_downloaded(dlink128_arr.get(pos).toString().trim());
					} else {
						Toast toast = Toast.makeText(getActivity(), "Song Already Downloaded", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});
			v.download_320.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!dbclass.isEmpty_downloaded_TB())
						temp_downloaded = dbclass.GetALLDOWNLOADED();
					if (!temp_downloaded.contains(dlink320_arr.get(pos).toString().trim())) {
						int len = url.size();
						url.add(dlink320_arr.get(pos).toString());
						download_file(track_name_arr.get(pos).toString().trim() + "_320_kbps", dlink320_arr.get(pos).toString().trim(), album_cover_arr.get(pos), len);
						dbclass.insert_downloaded(dlink320_arr.get(pos).toString().trim());
					} else {
						Toast toast = Toast.makeText(getActivity(),"Song Already Downloaded", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});
			return convertView;
		}

		@SuppressWarnings("unused")
		private class ViewHolder {
			public TextView track_n, artist_nm, artist_name;
			public ImageView thumnails_img;
			public LinearLayout play_layout, download_32, download_48,download_128, download_320, bottom_view;
		}
	}

	/**
	 * Rejects only an empty link with a toast; otherwise it delegates to the activity with the
	 * image loader and options so the activity can show the cover.
	 */
	public void download_file(String song, String link, String cover, int index) {
		if (!link.equals("")) {
			activity.click_download(song, link, cover, imageloader, options, index, false);
		} else {
			Toast toast = Toast.makeText(getActivity(), "Link Unavailable", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	/**
	 * Replaces the player's song list with exactly one item. PlayerConstants.SONGS_LIST is cleared
	 * before the new list is handed to UtilFunctions.setsongsdata, and the duration and album id
	 * are taken as passed.
	 */
	public void setItemsURL(String song_n, String album_n, String artist,int duration, String url, String cover, int id) {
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
		// The composer has no source in the JSON, so it is set to a fixed "Unknown".
		songData.setComposer("Unknown");
		listOfSongs.add(songData);

		UtilFunctions.setsongsdata(listOfSongs);
	}
}
