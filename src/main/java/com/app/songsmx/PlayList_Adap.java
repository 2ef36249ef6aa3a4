/*
 * Backs a song list in which the user can tick songs when the checkbox column is shown, and
 * gathers the ids of ticked rows in temp_list, which get_arrlist returns to the caller. Each row
 * is filled from a map keyed by d_* strings: cover, name, artist, duration and id. filter narrows
 * the rows by song name, working from a copy taken at construction. It writes the result into the
 * list the caller passed in and then refreshes the view.
 */
package com.app.songsmx;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.music.audioplayer.util.UtilFunctions;
import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PlayList_Adap extends BaseAdapter {

	private Activity activity;
	ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	public Context context;
	ImageLoader imgloader;
	DisplayImageOptions options;

	/**
	 * Snapshot of all rows, taken in the constructor; filter rebuilds data from it, so rows added
	 * to the shared list after construction are dropped on the next filter call.
	 */
	private ArrayList<HashMap<String, String>> tempList;
	int type, songType;
	Database_Class dbclass;
	Animation push_in;
	/**
	 * When true the checkbox column is hidden, so no ticks can be made or shown.
	 */
	Boolean visible_bit = true;
	/**
	 * The d_id values of ticked rows, in tick order; it lives outside the row views so ticks
	 * survive re-inflation and filtering, and get_arrlist returns this same list.
	 */
	ArrayList<String> temp_list = new ArrayList<String>();

	public PlayList_Adap(Activity act,
			ArrayList<HashMap<String, String>> items, ImageLoader imageloader,
			DisplayImageOptions option, int type, Animation anim,
			Boolean visible_bit) {

		this.activity = act;
		this.data = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgloader = imageloader;
		options = option;
		tempList = new ArrayList<HashMap<String, String>>();
		tempList.addAll(data);
		this.type = type;
		dbclass = new Database_Class(act);
		this.push_in = anim;
		this.visible_bit = visible_bit;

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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder = new ViewHolder();
		View vi = null;

		if (vi == null) {
			vi = inflater.inflate(R.layout.custom_songs_checkbox, null);

			holder.thumnails_img = (ImageView) vi.findViewById(R.id.thum_img);
			holder.song_name = (TextView) vi.findViewById(R.id.song_name);
			holder.artist_name = (TextView) vi.findViewById(R.id.artist_name);
			holder.album_name = (TextView) vi.findViewById(R.id.album_name);
			holder.layout_checkbox = (LinearLayout) vi
					.findViewById(R.id.checkbox_layout);

			holder.checkbox = (CheckBox) vi.findViewById(R.id.check_box);

			// The position stored here is read back below as pos, the row whose id the listener
			// adds or removes.
			holder.checkbox.setTag(position);

			vi.setTag(holder);
		}

		if (holder.thumnails_img != null) {
			imgloader.displayImage(data.get(position).get("d_cover_image"),
					holder.thumnails_img, options);
		}
		if (visible_bit) {
			holder.layout_checkbox.setVisibility(View.GONE);
		} else {
			holder.layout_checkbox.setVisibility(View.VISIBLE);
			// Restores the tick for an id ticked earlier, because every call inflates a fresh,
			// unchecked row.
			if (temp_list.contains(data.get(position).get("d_id"))) {
				holder.checkbox.setChecked(true);
			}
		}

		holder.song_name.setText(data.get(position).get("d_song_name"));
		holder.artist_name.setText(data.get(position).get("d_artist_name"));

		// d_duration must parse as a long; a non-numeric or missing value throws here.
		holder.album_name.setText(UtilFunctions.getDuration(Long
				.parseLong(data.get(position).get("d_duration"))));

		final int pos = (Integer) holder.checkbox.getTag();

		// Attached after the checked state is restored, so restoring a tick does not fire it and
		// add the id a second time.
		holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischecked) {

				if (ischecked) {

					temp_list.add(data.get(pos).get("d_id"));
					Log.e("temp_list", temp_list.toString());

				} else {

					// remove drops one occurrence of the id.
					if (temp_list.contains(data.get(pos).get("d_id"))) {
						temp_list.remove(data.get(pos).get("d_id"));
					}

					Log.e("temp_list After remove", temp_list.toString());

				}
			}
		});
		return vi;
	}

	/** Filter Class **/
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		// data is the caller's list itself, so it is cleared and refilled in place. For example,
		// with songs "Rain" and "Train", the text "RAIN" becomes "rain" and matches both; empty
		// text restores every row.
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

	public ArrayList<String> get_arrlist() {
		return temp_list;
	}

	private class ViewHolder {
		public ImageView thumnails_img;
		public TextView song_name, artist_name, album_name;
		public LinearLayout layout_checkbox;
		public CheckBox checkbox;

	}

}
