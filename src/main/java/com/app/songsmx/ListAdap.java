/*
 * Turns a list of string maps into list rows, choosing the layout and fields by the type code
 * fixed at construction: artists, albums, song lists or playlists. getView caches each row's views
 * in a ViewHolder on the row tag, loads covers through the supplied ImageLoader, and asks
 * Database_Class for counts and durations on every bind. filter and DelSong rewrite data in place
 * from the tempList snapshot and then call notifyDataSetChanged. The three-argument constructor
 * leaves imgloader, options, dbclass and tempList null, and getView, filter and DelSong read them.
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

import com.music.audioplayer.util.UtilFunctions;
import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ListAdap extends BaseAdapter implements SectionIndexer {
	private Activity activity;
	Animation push_in;
	ArrayList<HashMap<String, String>> data;
	/**
	 * Scratch list that GetTotalDuration replaces with each playlist it sums.
	 */
	ArrayList<HashMap<String, String>> arr_temp = new ArrayList<HashMap<String, String>>();
	private LayoutInflater inflater = null;
	public Context context;
	ImageLoader imgloader;
	DisplayImageOptions options;
	Database_Class dbclass;
	/**
	 * Full unfiltered copy of the rows; filter rebuilds data from it, so it must hold every row
	 * that can reappear.
	 */
	private ArrayList<HashMap<String, String>> tempList;
	int songType;
	/**
	 *  1-Artists
	 *  2-Albums
	 *  3-All Songs
	 *  4, 5, 6, 7, 9-other song lists
	 *  10-playlists
	 */
	int type;

	/**
	 * Sets only the activity, rows, inflater and type.
	 */
	public ListAdap(Activity act, ArrayList<HashMap<String, String>> list,
			int type) {
		activity = act;
		data = list;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
	}

	/**
	 * data is the caller's list itself, so filter and DelSong change that list too, while tempList
	 * gets its own copy of the elements.
	 */
	public ListAdap(Activity act, ArrayList<HashMap<String, String>> list,
			ImageLoader imageLoader, DisplayImageOptions displayOptions, int type,Animation anim) {
		activity = act;
		data = list;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgloader = imageLoader;
		options = displayOptions;
		tempList = new ArrayList<HashMap<String,String>>();
		tempList.addAll(data);
		this.type = type;
		dbclass = new Database_Class(activity);
		push_in = anim;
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
		// The id is the position in the currently shown list, so it changes after filter or
		// DelSong.
		return position;
	}

	/**
	 * Picks one branch by type; for a type that no branch handles, vi stays null and null is
	 * returned.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = null;
		ViewHolder holder;
		if (type == 1) {
			// Since type is fixed for the adapter, a recycled convertView already carries a holder
			// for this same layout.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.custom_artist, null);
				holder.thumnails_img = (ImageView) convertView
						.findViewById(R.id.thum_img);
				holder.artist_name = (TextView) convertView
						.findViewById(R.id.Artist_name);
				holder.no_of_albums = (TextView) convertView
						.findViewById(R.id.no_of_albums);
				holder.no_of_songs = (TextView) convertView
						.findViewById(R.id.no_of_songs_count);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			// A layout without thum_img gives a null view here, and the image load is skipped.
			if (holder.thumnails_img != null) {
				imgloader.displayImage(
						data.get(position)
								.get("d_cover_image"),
						holder.thumnails_img, options);

			}
			holder.artist_name.setText(data.get(position).get(
					"d_artist_name"));
			// Both counts are fresh database queries for the artist name, repeated every time the
			// row is bound while scrolling.
			holder.no_of_albums.setText("Albums: "+dbclass.GetAlbumsOfArtist(data.get(position).get(
					"d_artist_name")).size());
			holder.no_of_songs.setText("Songs: "+dbclass.GetSongforArtist(data.get(position).get(
					"d_artist_name")).size());

			vi = convertView;
		} else if (type == 2) {
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.custom_album_list, null);
				holder.thumnails_img = (ImageView) convertView
						.findViewById(R.id.thum_img);
				holder.album_name = (TextView) convertView
						.findViewById(R.id.album_name);
				holder.artist_name = (TextView) convertView
						.findViewById(R.id.artist_name);
				holder.no_of_songs = (TextView) convertView
						.findViewById(R.id.no_of_songs);
				
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			if (holder.thumnails_img != null) {
				imgloader.displayImage(
						data.get(position)
								.get("d_cover_image"),
						holder.thumnails_img, options);

			}
			holder.album_name.setText(data.get(position).get(
					"d_album_name"));
			holder.artist_name.setText(data.get(position).get(
					"d_artist_name"));
			holder.no_of_songs.setText("Songs: "+dbclass.GetSongforAlbum(data.get(position).get(
					"d_album_name")).size());

			vi = convertView;
		} else if (type == 3) {
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.custom_all_songs, null);

				holder.thumnails_img = (ImageView) convertView
						.findViewById(R.id.thum_img);
				holder.song_name = (TextView) convertView
						.findViewById(R.id.song_name);
				holder.artist_name = (TextView) convertView
						.findViewById(R.id.artist_name);
				holder.album_name = (TextView) convertView
						.findViewById(R.id.album_name);
				holder.cat_name = (TextView) convertView.findViewById(R.id.cat_name);
				// The position is stored only when the row is first inflated, so a recycled row
				// keeps its first position.
				holder.thumnails_img.setTag(position);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			if (holder.thumnails_img != null) {
				
				imgloader.displayImage(
						data.get(position)
								.get("d_cover_image"),
						holder.thumnails_img, options);

			}
			holder.song_name.setText(data.get(position).get(
					"d_song_name"));
			holder.artist_name.setText(data.get(position).get(
					"d_artist_name"));
			
			// d_duration must parse as a long; a missing or non-numeric value throws
			// NumberFormatException.
			holder.album_name.setText(UtilFunctions.getDuration(Long.parseLong(data.get(position).get("d_duration"))));
			// Cleared on every bind, so a recycled row never shows stale category text.
			holder.cat_name.setText("");
			vi = convertView;
		} else if (type == 4 || type == 5 || type == 6 || type == 7 || type == 9) {
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.custom_all_songs, null);

				holder.thumnails_img = (ImageView) convertView
						.findViewById(R.id.thum_img);
				holder.song_name = (TextView) convertView
						.findViewById(R.id.song_name);
				holder.artist_name = (TextView) convertView
						.findViewById(R.id.artist_name);
				holder.album_name = (TextView) convertView
						.findViewById(R.id.album_name);
				

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}	

			if (holder.thumnails_img != null) {
				imgloader.displayImage(
						data.get(position)
								.get("d_cover_image"),
						holder.thumnails_img, options);

			}
			holder.song_name.setText(data.get(position).get(
					"d_song_name"));
			holder.artist_name.setText(data.get(position).get(
					"d_artist_name"));
			holder.album_name.setText(UtilFunctions.getDuration(Long.parseLong(data.get(position).get("d_duration"))));
			vi = convertView;
		} else if (type == 10) {
			// Playlist rows are always inflated anew, never recycled
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.custom_play_list_v, null);
			holder.playlist_n = (TextView) convertView
					.findViewById(R.id.playlist_n);
			holder.no_of_tracks = (TextView) convertView
					.findViewById(R.id.no_of_tracks_playlist);
			holder.tracks_dur = (TextView) convertView
					.findViewById(R.id.total_duration_playlist);
			// The tag on the name view holds the whole row view.
			holder.playlist_n.setTag(convertView);
			holder.playlist_n.setText(data.get(position).get("p_playname"));
			holder.no_of_tracks.setText(dbclass.GetPlayListSongs(
					data.get(position).get("p_id"))
					.size()
					+ " "
					+ "tracks");
			// Queries the playlist's songs a second time to sum their durations.
			holder.tracks_dur.setText(GetTotalDuration(data.get(position).get(
					("p_id"))));
			vi = convertView;
		}
		return vi;
	}

	@Override
	public int getPositionForSection(int section) {
		
		// Section 35 maps straight to the top without scanning.
		if(section==35)
			return 0;
				for (int i = 0; i < data.size(); i++) {
					HashMap<String, String> item = data.get(i);
					String name="";
					if (type == 1)
						 name = item.get("d_artist_name");
					else if (type == 2)
						 name = item.get("d_album_name");
					else if (type == 3 || type == 4 || type == 5 || type == 6 ||type == 7 || type == 9)
						 name = item.get("d_song_name");
					// The section is compared as a character code: section 65 matches the first
					// row whose uppercased name starts with 'A'.
					char firstChar = name.toUpperCase(Locale.getDefault())
							.charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
				// No row starts with that character.
				return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position maps to section 0.
		return 0;
	}

	@Override
	public Object[] getSections() {
		Log.e("Testing", "true");
		// Logs and returns null, so no section labels are provided.
		return null;
	}

	/**
	 * One holder shape serves every layout; each branch fills only the fields its layout has, and
	 * the rest stay null.
	 */
	private class ViewHolder {
		public TextView album_name;
		public TextView artist_name;
		public ImageView thumnails_img;
		public TextView song_name;
		public TextView cat_name;
		public TextView playlist_n;
		public TextView no_of_tracks;
		public TextView tracks_dur;
		public TextView no_of_songs;
		public TextView no_of_albums;
	}

	/**
	 * Writes the label's first letter, uppercased, into the header; label must be non-empty or
	 * substring throws.
	 */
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
	 // Filters by artist, album or song name depending on the list type
			public void filter(String charText) {
				// Both the query and each name are lowercased, so "BEA" matches "The Beatles"
				// through contains.
				charText = charText.toLowerCase(Locale.getDefault());
				// data is emptied before rebuilding, and an empty query restores every row from
				// tempList.
				data.clear();
				if (charText.length() == 0) {
					data.addAll(tempList);
				} else {
					for (HashMap<String, String> item : tempList) {
						if (type == 1) {
							if (item.get("d_artist_name")
									.toLowerCase(Locale.getDefault())
									.contains(charText)) {
								data.add(item);
							} 
						} else if (type == 2) {
							if (item.get("d_album_name")
									.toLowerCase(Locale.getDefault())
									.contains(charText)) {
								data.add(item);
							} 
						} else if (type == 3||type==4||type==5||type==6||type==7||type==9) {
							if (item.get("d_song_name")
									.toLowerCase(Locale.getDefault())
									.contains(charText)) {
								data.add(item);
							}
						}
					}
				}
				// Tells the attached list to rebind its rows from the new data.
				notifyDataSetChanged();
			}
	
		  
		/**
		 * pos indexes the shown, possibly filtered list; the removed map is then dropped from
		 * tempList by HashMap equality, which removes the first entry with equal content.
		 */
		public void DelSong(int pos){
			// Removes from the shown list and from tempList, so a later filter call leaves it out.
			tempList.remove(this.data.remove(pos));
			notifyDataSetChanged();	
			
		}



		/**
		 * Sums d_duration over the playlist's songs: three songs of 1000, 2000 and 500 give 3500,
		 * which Utilities.getDurationBreakdown formats. An empty playlist gives 0.
		 */
		public String GetTotalDuration(String pid) {
			long total = 0;
			arr_temp.clear();
			arr_temp = dbclass.GetPlayListSongs(pid);
			for (int i = 0; i < arr_temp.size(); i++) {
				total = total + Long.parseLong(arr_temp.get(i).get("d_duration"));
			}
			return Utilities.getDurationBreakdown(total);
	}


}
