/*
 * Binds a track list for the player screen and marks with a playing icon the row whose index
 * equals PlayerConstants.SONG_NUMBER. Rows are filled from maps keyed by d_* strings, and the
 * stored duration text is shown only when PlayerConstants.isURLSONG is false. filter narrows the
 * list by song name against a snapshot taken in the first constructor, writing into the caller's
 * list. getPositionForSection lets a fast-scroll jump to the first song whose name starts with a
 * given letter.
 */
package com.app.songsmx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.music.audioplayer.util.PlayerConstants;
import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Player_Adap extends BaseAdapter implements SectionIndexer {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	public Context context;
	private ImageLoader imgloader;
	private DisplayImageOptions options;
	/**
	 * Snapshot of all rows that filter rebuilds from; only the first constructor fills it.
	 */
	private ArrayList<HashMap<String, String>> tempList;
	int type, songType;
	Animation anim;

	public Player_Adap(Activity act, ArrayList<HashMap<String, String>> items,
			ImageLoader imageloader, DisplayImageOptions option, Animation anim) {

		this.activity = act;
		this.data = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgloader = imageloader;
		options = option;
		tempList = new ArrayList<HashMap<String, String>>();
		tempList.addAll(data);
		this.anim = anim;
	}

	/**
	 * Sets only the activity, data, inflater and type; getView's thumbnail loading and filter rely
	 * on the loader, options and snapshot that only the first constructor sets.
	 */
	public Player_Adap(Activity act,
			ArrayList<HashMap<String, String>> items, int type) {

		this.activity = act;
		this.data = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
	}

	public int getCount() {
		return data.size();
	}

	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder = new ViewHolder();
		View vi = null;

		if (vi == null) {
			vi = inflater.inflate(R.layout.custom_track_list_mp, null);

			holder.thumnails_img = (ImageView) vi.findViewById(R.id.thum_img);
			holder.song_name = (TextView) vi.findViewById(R.id.song_name);
			holder.artist_name = (TextView) vi.findViewById(R.id.artist_name);
			holder.album_name = (TextView) vi.findViewById(R.id.album_name);
			holder.cat_name = (TextView) vi.findViewById(R.id.cat_name);
			holder.duration = (TextView) vi.findViewById(R.id.duration);
			holder.music_img = (ImageView) vi.findViewById(R.id.music_img);

			holder.thumnails_img.setTag(position);
			vi.setTag(holder);
		}

		if (holder.thumnails_img != null) {
			imgloader.displayImage(data.get(position).get("d_cover_image"),
					holder.thumnails_img, options);
		}

		// Only the row at the player's current song index shows the icon; since every row is bound
		// afresh on each call, no icon is left over from an earlier row.
		if (PlayerConstants.SONG_NUMBER == position) {
			holder.music_img.setVisibility(View.VISIBLE);
		} else {
			holder.music_img.setVisibility(View.GONE);
		}

		holder.song_name.setText(data.get(position).get("d_song_name"));
		holder.artist_name.setText(data.get(position).get("d_artist_name"));
		holder.album_name.setText(data.get(position).get("d_album_name"));
		holder.cat_name.setText("");

		// For URL songs the duration view keeps its layout default; otherwise d_duration is shown
		// as stored, with no formatting.
		if (!PlayerConstants.isURLSONG) {
			holder.duration.setText(data.get(position).get("d_duration"));
		}

		return vi;
	}

	public int getPositionForSection(int section) {
		// '#' section maps to the top of the list
		if (section == 35) {
			return 0;
		}

		// Linear scan that returns the first row whose uppercased song name starts with the
		// section's character code. For example, section 66 is 'B', so with rows "abc", "beat",
		// "bass" the result is 1. If nothing matches it returns -1, and an empty or missing name
		// throws.
		for (int i = 0; i < data.size(); i++) {
			String name;
			name = data.get(i).get("d_song_name");
			char firstChar = name.toUpperCase(Locale.getDefault()).charAt(0);

			if (firstChar == section) {
				return i;
			}
		}

		return -1;

	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		Log.e("Testing", "true");
		return null;
	}

	private void setSection(LinearLayout header, String label) {
		TextView text = new TextView(activity);
		header.setBackgroundColor(Color.rgb(176, 183, 191));
		text.setTextColor(Color.WHITE);

		text.setText(label.substring(0, 1).toUpperCase(Locale.getDefault()));
		text.setTextSize(15);
		text.setPadding(5, 0, 0, 0);
		text.setGravity(Gravity.CENTER_VERTICAL);
		header.addView(text);

	}

	/** Filter Class **/
	public void filter(String charText) {

		// data is the caller's list, so it is cleared and refilled in place from the snapshot.
		// Empty text restores every row; otherwise rows whose song name contains the text,
		// ignoring case, are kept in snapshot order.
		charText = charText.toLowerCase(Locale.getDefault());

		data.clear();
		if (charText.length() == 0) {
			data.addAll(tempList);
		} else {
			for (HashMap<String, String> item : tempList) {
				if (item.get("d_song_name").toLowerCase(Locale.getDefault())
						.contains(charText)) {
					data.add(item);
				}
			}
		}
		notifyDataSetChanged();

	}

	/**
	 * Holds one row's views for a single getView call; a new holder is made each time, so none is
	 * shared between rows.
	 */
	private class ViewHolder {

		public ImageView thumnails_img, music_img;
		public TextView song_name, artist_name, album_name, cat_name, duration;

	}

}
