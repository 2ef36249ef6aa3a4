/*
 * Binds album tracks to list rows, showing each track's name and an icon that depends on whether a
 * file for any of its four bitrate URLs is present in the download folder. getView reuses recycled
 * rows through a ViewHolder stored as the row tag. It then builds one candidate path per bitrate
 * by joining cacheDir with the file name NetworkUtils extracts from that URL, and picks the icon
 * from the File.exists checks.
 */
package com.app.songsmx;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldefen.downloading.NetworkUtils;
import com.music.djmusic.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows each album track with a tick when any of its bitrate files is already in the download
 * folder (StorageUtils.FILE_ROOT).
 */
public class AdapterAlbumTracks extends ArrayAdapter<AlbumTracksItems> {

	public Context context;
	public ArrayList<AlbumTracksItems> data_arr;
	public int layoutResourceId;
	public AlbumTracksItems customList = null;

	/**
	 * Download folder, fixed when the adapter is created; every existence check in getView
	 * resolves file names against it.
	 */
	File cacheDir = new File(com.eldefen.downloading.StorageUtils.FILE_ROOT);

	public AdapterAlbumTracks(Context contxt, int resource,
			ArrayList<AlbumTracksItems> objects) {
		super(contxt, resource, objects);

		context = contxt;
		layoutResourceId = resource;
		data_arr = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder v = null;
		if (row == null) {
			// The cast means the adapter must be built with an Activity context, or this throws
			// ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			v = new ViewHolder();

			v.track_name = (TextView) row.findViewById(R.id.track_name);
			v.check = (ImageView) row.findViewById(R.id.downloaded_ic);

			row.setTag(v);
		} else {
			// Recycled rows already carry their holder, so no findViewById lookups run while
			// scrolling.
			v = (ViewHolder) row.getTag();
		}

		customList = null;
		customList = data_arr.get(position);
		v.track_name.setText(customList.GetTrackName());

		// Each path is cacheDir, a slash and the file name taken from the URL, so a file saved
		// under another name or folder is not detected.
		File bit_32 = new File(cacheDir + "/"
				+ NetworkUtils.getFileNameFromUrl(customList.GetBit32()));

		File bit_48 = new File(cacheDir + "/"
				+ NetworkUtils.getFileNameFromUrl(customList.GetBit48()));

		File bit_128 = new File(cacheDir + "/"
				+ NetworkUtils.getFileNameFromUrl(customList.GetBit128()));

		File bit_320 = new File(cacheDir + "/"
				+ NetworkUtils.getFileNameFromUrl(customList.GetBit320()));

		// Any downloaded bitrate marks the track as downloaded
		if (bit_32.exists() || bit_48.exists() || bit_128.exists()
				|| bit_320.exists()) {
			v.check.setImageResource(R.drawable.tick_downloaded);

		} else {
			// The icon is set in both branches because a recycled row may still show the previous
			// track's tick.
			v.check.setImageResource(R.drawable.download_track_ic);
		}

		return row;
	}

	static class ViewHolder {
		TextView track_name;
		ImageView check;
	}
}
