/*
 * Acts as the download listener for the download list and shows each callback on the matching row.
 * The adapter is built once around the tasks list and the app-wide download manager, so downloads
 * started while the screen is hidden are listed when it opens. Each callback updates views only
 * while the list view exists. On success it also stores the file in the song table from the media
 * store's entry. That import is tried at once and again after a media scan of the file.
 */
package com.app.songsmx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldefen.downloading.ListAdapter;
import com.eldefen.downloading.NetworkUtils;
import com.eldefen.downloading.StorageUtils;
import com.music.djmusic.R;
import com.xckevin.download.DownloadListener;
import com.xckevin.download.DownloadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The downloads screen. Home_Page keeps one instance and hands it every download, shown or not; a
 * finished file is imported into the library the way Settings.get_songs imports it.
 */
public class Frag_Downloads extends Fragment implements DownloadListener {

	/**
	 * Shared with the adapter and lasts as long as the fragment, across each new view.
	 */
	private ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private ListAdapter adapter;
	private ListView listview;
	/**
	 * The application context, taken in get_adapter; it outlives the activity and serves the
	 * import after a download ends.
	 */
	private Context context;
	/**
	 * Bound to the main thread, so the import started by the scan callback runs there.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The media store columns import_song reads.
	 */
	private String[] projection = {
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.ALBUM
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_downloads, container, false);
		listview = (ListView) view.findViewById(R.id.downloads_list);
		// get_adapter returns the same adapter each time, so earlier rows come back when the
		// screen reopens.
		listview.setAdapter(get_adapter(getActivity()));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A null list view tells the callbacks there are no rows to update, and they skip the view
		// work.
		listview = null;
	}

	/**
	 * Starts downloading link into the download folder under the link's file name; the row is named
	 * song.
	 */
	public void add_download(Activity activity, String song, String link, String cover) {
		DownloadTask task = new DownloadTask();
		task.setUrl(link);
		task.setName(song);
		task.setPath(StorageUtils.FILE_ROOT + NetworkUtils.getFileNameFromUrl(link));
		// get_adapter is called first so that the adapter and context exist even if the screen has
		// never been shown.
		get_adapter(activity).addItem(task);
		adapter.notifyDataSetChanged();
		Toast.makeText(activity, "Download Started", Toast.LENGTH_SHORT).show();
	}

	private ListAdapter get_adapter(Activity activity) {
		context = activity.getApplicationContext();
		if (adapter == null) {
			// Built only once; later calls from another activity keep the first adapter.
			adapter = new ListAdapter(tasks, this, AppContext.getDownloadMgr(), activity);
		}
		return adapter;
	}

	// The row views carry tags of the task's url (progress bar) and url + "speed" (status text)
	private void show_status(DownloadTask task, String text) {
		if (listview != null) {
			// A row out of view isn't found by its tag, and the text is dropped.
			TextView speed = (TextView) listview.findViewWithTag(task.getUrl() + "speed");
			if (speed != null) {
				speed.setText(text);
			}
		}
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		show_status(task, "Downloading..");
	}

	@Override
	public void onDownloadUpdated(DownloadTask task, long finishedSize, long totalSize, long speed) {
		// An unknown total of zero skips the bar. The product is computed in long, so 3,000,000 of
		// 12,000,000 bytes gives 25 without overflow.
		if (listview != null && totalSize > 0) {
			ProgressBar progress = (ProgressBar) listview.findViewWithTag(task.getUrl());
			if (progress != null) {
				progress.setProgress((int) (finishedSize * 100 / totalSize));
			}
		}
		show_status(task, ListAdapter.readableFileSize(finishedSize) + " / "
				+ ListAdapter.readableFileSize(totalSize) + "   "
				+ ListAdapter.readableFileSize(speed) + "/s");
	}

	@Override
	public void onDownloadPaused(DownloadTask task) {
		show_status(task, "Paused");
	}

	@Override
	public void onDownloadCanceled(DownloadTask task) {
		show_status(task, "Canceled");
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		show_status(task, "Download Failed");
	}

	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		if (listview != null) {
			ProgressBar progress = (ProgressBar) listview.findViewWithTag(task.getUrl());
			if (progress != null) {
				progress.setProgress(100);
			}
		}
		show_status(task, "Completed");
		// Copied to a final local so the scan callback can use it.
		final Context ctx = context;
		// The media store may list the file already; otherwise it does once the scan is done.
		import_song(ctx, task.getPath());
		MediaScannerConnection.scanFile(ctx, new String[] { task.getPath() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(final String path, Uri uri) {
						// Posts the import onto the main thread through the handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								import_song(ctx, path);
							}
						});
					}
				});
	}

	/**
	 * Stores the media store's entry for path in songs_detail_tb, cleaned as Settings.get_songs
	 * cleans it; a song name already stored is skipped.
	 */
	private void import_song(Context ctx, String path) {
		Cursor songcursor = null;
		try {
			// Matches the exact file path; a file the media store doesn't list yet gives no row,
			// and nothing is stored.
			songcursor = ctx.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					projection, MediaStore.Audio.Media.DATA + "=?", new String[] { path }, null);
			if (songcursor != null && songcursor.moveToFirst()) {
				Database_Class dbclass = new Database_Class(ctx);
				String album_id = songcursor.getString(songcursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
						songcursor.getLong(songcursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
				String temp_song = songcursor.getString(songcursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				String artist_n = songcursor.getString(songcursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String album_n = songcursor.getString(songcursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				// The duration stored as text in the units the media store gives.
				String duration = String.valueOf(songcursor.getInt(songcursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));

				// Cleaned as Settings.get_songs cleans: the site suffix goes before "_-_" becomes a space
				String song_n = temp_song.replace("_-_www.Tunevault.example", "").replace("_-_", " ")
						.replace("_", " ").replace(".mp3", "");
				// Cleaning "My_Song_-_Artist.mp3" gives "My_Song Artist.mp3", then "My Song
				// Artist.mp3", then "My Song Artist". Artist and album lose only the suffix in
				// parentheses.
				artist_n = artist_n.replace("(Tunevault.example)", "");
				album_n = album_n.replace("(Tunevault.example)", "");

				if (dbclass.isTrack_Exist(song_n)) {
					dbclass.insert_song_info(song_n, artist_n, album_n, albumArtUri.toString(), path,
							duration, 0, getDateTime(), album_id);
					// This row is keyed on the raw display name, not the cleaned song name.
					dbclass.insert_albumid_songs(temp_song, album_id);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a null column, is only logged; the row still shows Completed.
			e.printStackTrace();
		} finally {
			if (songcursor != null) {
				// Closed in finally, so the cursor is released on every path.
				songcursor.close();
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getDateTime() {
		// Local time in the default locale as year-month-day and 24-hour hours:minutes:seconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}
}
