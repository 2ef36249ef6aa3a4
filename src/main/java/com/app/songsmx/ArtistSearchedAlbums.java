package com.app.songsmx;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The albums of the artist in "artist_id", listed and paged as SearchFragAlbums lists a search's;
 * a row opens the album page inside the search screen.
 */
public class ArtistSearchedAlbums extends SearchFragAlbums {

	@Override
	protected String url() {
		return "http://songs-backend.example/api/post/artist_albums.php";
	}

	@Override
	protected ArrayList<NameValuePair> form() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("artist_id", getArguments().getString("artist_id")));
		return nameValuePairs;
	}
}
