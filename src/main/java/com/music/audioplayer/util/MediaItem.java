/*
 * A plain mutable holder for one song's data, whose fields start null or 0 until set.
 * UtilFunctions.listOfSongs fills it from the media store, and SongService reads the path, title
 * and artist.
 */
package com.music.audioplayer.util;

/** One song of the player's list: a local file or a stream URL. */
public class MediaItem {
	private String title;
	private String artist;
	private String album;
	private String composer;
	private String path;
	/**
	 * From listOfSongs, a string of the album art content URI for albumId.
	 */
	private String cover;
	/**
	 * Milliseconds, as the media store gives it.
	 */
	private long duration;
	private long albumId;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getArtist() { return artist; }
	public void setArtist(String artist) { this.artist = artist; }
	public String getAlbum() { return album; }
	public void setAlbum(String album) { this.album = album; }
	public String getComposer() { return composer; }
	public void setComposer(String composer) { this.composer = composer; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getCover() { return cover; }
	public void setCover(String cover) { this.cover = cover; }
	public long getDuration() { return duration; }
	public void setDuration(long duration) { this.duration = duration; }
	public long getAlbumId() { return albumId; }
	public void setAlbumId(long albumId) { this.albumId = albumId; }
}
