/*
 * Backs several list screens from rows of string maps, with the int type choosing the layout and
 * keys: 1 for artists, 2 for albums, 3 to 7 for songs with an add or remove icon, and 10 for
 * playlist names. The constructor copies the incoming rows into tempList, and filter rebuilds the
 * data list from that copy. Artist and album rows query Database_Class on every bind for their
 * counts. getPositionForSection scans the current rows for the first name starting with a given
 * character.
 */
package com.app.songsmx;

import android.annotation.SuppressLint;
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

import com.music.audioplayer.util.UtilFunctions;
import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class AddSongs_Adap extends BaseAdapter implements SectionIndexer {

	private LayoutInflater inflater = null;
	ArrayList<HashMap<String, String>> data;
	private Activity activity;
	ViewHolder v;
	ImageLoader imgloader;
	DisplayImageOptions options;
	Animation push_in;
	private ArrayList<HashMap<String, String>> tempList;
	int type, songType;
	String PL_ID = "";
	Database_Class dbclass;

	public AddSongs_Adap(Activity a, ArrayList<HashMap<String, String>> d,
			ImageLoader imgload, DisplayImageOptions option, int type,
			Animation anim, String id) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgloader = imgload;
		options = option;

		// Full copy of the original rows; filter rebuilds data from it, so every row comes back
		// after repeated searches.
		tempList = new ArrayList<HashMap<String, String>>();
		tempList.addAll(data);
		this.type = type;

		dbclass = new Database_Class(activity);
		push_in = anim;
		PL_ID = id;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View vi, ViewGroup container) {
		View view = null;
		if (type == 1) {

			if (vi == null) {
				v = new ViewHolder();
				vi = inflater.inflate(R.layout.custom_artist, null);

				v.thumnails_img = (ImageView) vi.findViewById(R.id.thum_img);
				v.artist_name = (TextView) vi.findViewById(R.id.Artist_name);
				v.no_of_albums = (TextView) vi.findViewById(R.id.no_of_albums);
				v.no_of_songs = (TextView) vi
						.findViewById(R.id.no_of_songs_count);

				vi.setTag(v);

			} else {
				v = (ViewHolder) vi.getTag();
			}

			if (v.thumnails_img != null) {
				imgloader.displayImage(
						data.get(position).get("d_cover_image"),
						v.thumnails_img, options);
			}

			v.artist_name
					.setText(data.get(position).get("d_artist_name"));
			// Both counts run a database query on each bind and use only the size of the returned
			// list.
			v.no_of_albums.setText("Albums: "
					+ dbclass.GetAlbumsOfArtist(
							data.get(position).get("d_artist_name"))
							.size());
			v.no_of_songs.setText("Songs: "
					+ dbclass.GetSongforArtist(
							data.get(position).get("d_artist_name"))
							.size());
			view = vi;

		} else if (type == 2) {

			if (vi == null) {
				v = new ViewHolder();
				vi = inflater.inflate(R.layout.custom_album_list, null);

				v.thumnails_img = (ImageView) vi.findViewById(R.id.thum_img);
				v.artist_name = (TextView) vi.findViewById(R.id.artist_name);
				v.album_name = (TextView) vi.findViewById(R.id.album_name);
				v.no_of_songs = (TextView) vi.findViewById(R.id.no_of_songs);

				vi.setTag(v);

			} else {
				v = (ViewHolder) vi.getTag();
			}

			if (v.thumnails_img != null) {
				imgloader.displayImage(
						data.get(position).get("d_cover_image"),
						v.thumnails_img, options);
			}
			v.album_name
					.setText(data.get(position).get("d_album_name"));
			v.artist_name
					.setText(data.get(position).get("d_artist_name"));
			v.no_of_songs.setText("Songs: "
					+ dbclass.GetSongforAlbum(
							data.get(position).get("d_album_name"))
							.size());
			view = vi;

		} else if (type == 3 || type == 4 || type == 5 || type == 6
				|| type == 7) {

			if (vi == null) {

				// Song rows inflate against the container with attachToRoot false so its layout
				// params apply; the other branches pass null as parent.
				vi = inflater.inflate(R.layout.custom_add_songs_playlist,
						container, false);

				v = new ViewHolder();
				v.thumnails_img = (ImageView) vi.findViewById(R.id.thum_img);
				v.song_name = (TextView) vi.findViewById(R.id.song_name);
				v.artist_name = (TextView) vi.findViewById(R.id.artist_name);
				v.album_name = (TextView) vi.findViewById(R.id.album_name);

				v.add_ic = (ImageView) vi.findViewById(R.id.add_ic);

				vi.setTag(v);
				v.add_ic.setTag(Integer.valueOf(position));

			} else {
				v = (ViewHolder) vi.getTag();
			}

			if (v.thumnails_img != null) {
				imgloader.displayImage(
						data.get(position).get("d_cover_image"),
						v.thumnails_img, options);
			}

			v.song_name.setText(data.get(position).get("d_song_name"));
			v.artist_name
					.setText(data.get(position).get("d_artist_name"));
			// The album field shows the duration: d_duration must hold a whole number, or
			// parseLong throws NumberFormatException outside the try block below.
			v.album_name.setText(UtilFunctions.getDuration(Long
					.parseLong(data.get(position).get("d_duration"))));

			// Songs already in the playlist show a remove icon
			try {
				String s_id = data.get(position).get("d_id");
				// tracks_hash is a static member of Frag_Playlist_First, so the icon follows
				// whatever ids it holds at bind time; any exception is only printed and the row
				// keeps its previous icon.
				if (Frag_Playlist_First.tracks_hash.contains(s_id)) {

					v.add_ic.setImageResource(R.drawable.minus_btn);
				} else {
					v.add_ic.setImageResource(R.drawable.plus_btn);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			view = vi;

		} else if (type == 10) {
			// Clearing vi makes playlist rows inflate fresh on every call and never be recycled,
			// so no holder tag is stored.
			vi = null;
			if (vi == null) {
				v = new ViewHolder();
				vi = inflater.inflate(R.layout.custom_play_list_v, null);

				v.playlist_n = (TextView) vi.findViewById(R.id.playlist_n);
			}

			v.playlist_n.setText(data.get(position).get(
					"p_playname"));
			view = vi;
		}

		return view;
	}

	@Override
	public int getPositionForSection(int section) {

		// section is compared as a character code; '#' maps to the top of the list.
		if (section == '#') {
			return 0;
		}

		// Returns the first row whose upper-cased name starts with section, e.g. section 'B' over
		// rows Abba, Beatles gives 1; -1 when no row matches. Upper-casing uses the device's
		// default locale.
		for (int i = 0; i < data.size(); i++) {
			HashMap<String, String> row = data.get(i);
			String name = "";
			if (type == 1) {
				name = row.get("d_artist_name");
			} else if (type == 2) {
				name = row.get("d_album_name");
			} else if (type == 3 || type == 4 || type == 5 || type == 6
					|| type == 7) {
				name = row.get("d_song_name");
			}

			char firstChar = name.toUpperCase(Locale.getDefault()).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}

	@Override
	public Object[] getSections() {

		Log.e("Testing", "true");
		return null;
	}

	// Adds a header label holding only the first character of label, upper-cased, in white on a
	// grey background.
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

	public void filter(String charText) {
		// Case-insensitive substring match on the field for the current type; an empty query
		// restores every row from tempList. data is the list passed to the constructor, so
		// clearing it also changes the caller's list. For a type with no branch here, such as 10,
		// any non-empty query leaves data empty.
		charText = charText.toLowerCase(Locale.getDefault());

		data.clear();
		if (charText.length() == 0) {
			data.addAll(tempList);
		} else {
			for (HashMap<String, String> row : tempList) {

				if (type == 1) {
					if (row.get("d_artist_name")
							.toLowerCase(Locale.getDefault())
							.contains(charText)) {
						data.add(row);
					}

				} else if (type == 2) {
					if (row.get("d_album_name")
							.toLowerCase(Locale.getDefault())
							.contains(charText)) {
						data.add(row);
					}
				} else if (type == 3 || type == 4 || type == 5 || type == 6
						|| type == 7) {
					if (row.get("d_song_name")
							.toLowerCase(Locale.getDefault())
							.contains(charText)) {
						data.add(row);
					}
				}

			}
		}
		notifyDataSetChanged();
	}

	// One holder serves every row layout; each branch fills only the views its layout has and
	// leaves the rest null.
	static class ViewHolder {

		public ImageView add_ic, thumnails_img;
		public TextView cat_name, no_of_albums, no_of_songs, artist_name,
				song_name, album_name, playlist_n;

	}
}
