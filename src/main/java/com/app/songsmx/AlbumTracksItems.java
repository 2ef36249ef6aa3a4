/*
 * Plain holder for one album track: its name, artist, and one download URL for each of four
 * bitrates, which AdapterAlbumTracks reads to look for downloaded files.
 */
package com.app.songsmx;

public class AlbumTracksItems {
	/**
	 * Public fields that start null; a bitrate never set is passed on as null.
	 */
	public String TrackName, bit32, bit48, bit128, bit320, artist_name;

	public void SetTrackName(String track) {
		this.TrackName = track;
	}
	
	public void SetArtist(String artist){
		this.artist_name = artist;
	}

	public String GetTrackName() {
		return this.TrackName;
	}

	public void SetBit32(String bit32) {
		this.bit32 = bit32;
	}

	public String GetBit32() {
		return this.bit32;
	}

	public void SetBit48(String bit48) {
		this.bit48 = bit48;
	}

	public String GetBit48() {
		return this.bit48;
	}

	public void SetBit128(String bit128) {
		this.bit128 = bit128;
	}

	public String GetBit128() {
		return this.bit128;
	}

	public void SetBit320(String bit320) {
		this.bit320 = bit320;
	}

	public String GetBit320() {
		return this.bit320;
	}
	
	public String GetArtist(){
		return this.artist_name;
	}
}
