/*
 * Lists MediaItem songs with their cover, title, artist, album and duration, marks the row that is
 * playing, and supports filtering by title. The list passed in becomes the displayed list, and its
 * items are copied once into temp_list as the full set. filter clears the displayed list, refills
 * it from temp_list and notifies the view. The base ArrayAdapter is given the same displayed list,
 * so its count follows filter's changes. On each draw, PlayerConstants.SONG_NUMBER and isURLSONG
 * decide whether to show the playing marker and the duration.
 */
package com.music.audioplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.audioplayer.util.MediaItem;
import com.music.audioplayer.util.PlayerConstants;
import com.music.audioplayer.util.UtilFunctions;
import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

public class CustomAdapter extends ArrayAdapter<MediaItem> {
    LayoutInflater inflator;
    Context context;
    /**
     * A single holder field is shared by all getView calls, and each call overwrites it before
     * use.
     */
    ViewHolder v;
    private ImageLoader imgloader;
    private DisplayImageOptions options;
    ArrayList<MediaItem> listOfSongs;
    /**
     * This is the unfiltered set. It is filled once in the constructor, so songs added to
     * listOfSongs later are dropped by the next filter call.
     */
    ArrayList<MediaItem> temp_list= new ArrayList<MediaItem>();


    public CustomAdapter(Context context, int resource, ArrayList<MediaItem> listOfSongs, ImageLoader imgload, DisplayImageOptions option) {
        // Passing listOfSongs to the base class makes ArrayAdapter count and iterate the same list
        // that filter rewrites.
        super(context, resource,listOfSongs);
        this.listOfSongs=listOfSongs;
        this.temp_list = new ArrayList<MediaItem>();
        this.temp_list.addAll(listOfSongs);
        this.context = context;
        inflator = LayoutInflater.from(context);
        imgloader=imgload;
        options=option;

    }


    @Override
    public MediaItem getItem(int position) {

        return listOfSongs.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The id comes from hashCode, so two items with equal hashes share an id.
        return listOfSongs.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View myView = convertView;

        if (convertView == null) {
            myView = inflator.inflate(R.layout.custom_track_list_mp, parent, false);
            v = new ViewHolder();

            v.thumnails_img = (ImageView) myView.findViewById(R.id.thum_img);
            v.song_name = (TextView) myView.findViewById(R.id.song_name);
            v.artist_name = (TextView) myView.findViewById(R.id.artist_name);
            v.album_name = (TextView) myView.findViewById(R.id.album_name);
            v.cat_name = (TextView) myView.findViewById(R.id.cat_name);
            v.duration = (TextView) myView.findViewById(R.id.duration);

            v.music_img = (ImageView)myView.findViewById(R.id.music_img);

            v.thumnails_img.setTag(position);
            myView.setTag(v);

        } else {
            // A recycled row reuses the holder stored with setTag when the row was inflated.
            v = (ViewHolder) myView.getTag();
        }

        MediaItem detail = listOfSongs.get(position);

        if (v.thumnails_img != null)
        {
           imgloader.displayImage(detail.getCover(), v.thumnails_img, options);
        }

        // The marker compares SONG_NUMBER with the position in the currently displayed list, which
        // may be filtered.
        if (PlayerConstants.SONG_NUMBER == position)
            v.music_img.setVisibility(View.VISIBLE);
        else
            v.music_img.setVisibility(View.GONE);

        v.song_name.setText(detail.getTitle());
        v.artist_name.setText(detail.getArtist());
        v.album_name.setText(detail.getAlbum());
        v.cat_name.setText("");

        // For URL songs the duration text is not set.
        if (!PlayerConstants.isURLSONG)
            v.duration.setText(UtilFunctions.getDuration(detail.getDuration()));

        return myView;
    }


    // Filters the songs by title
    public void filter(String charText) {
        // Both sides are lowercased with the default locale for a case-insensitive match, e.g.
        // "Love" becomes "love" and matches the title "Lovely Day".
        charText = charText.toLowerCase(Locale.getDefault());
        // The displayed list is cleared first, so it ends up holding only matches, or every song
        // from temp_list when the query is empty.
        listOfSongs.clear();
        if (charText.length() == 0) {
            listOfSongs.addAll(temp_list);
        } else {
            for (int  i=0; i<temp_list.size(); i++) {
                MediaItem detail = temp_list.get(i);

                String data = detail.getTitle();

                if (data.toLowerCase(Locale.getDefault()).contains(charText)) {
                    detail.getTitle();
                    detail.getAlbum();
                    detail.getArtist();
                    detail.getDuration();
                    detail.getPath();
                    detail.getCover();
                    detail.getAlbumId();
                    detail.getComposer();

                    listOfSongs.add(detail);
                }
            }
        }
        // Notifying makes the ListView redraw from the rewritten listOfSongs.
        notifyDataSetChanged();
    }


    private class ViewHolder
    {
        public ImageView thumnails_img, music_img;
        public TextView song_name, artist_name, album_name, cat_name, duration;
    }

}
