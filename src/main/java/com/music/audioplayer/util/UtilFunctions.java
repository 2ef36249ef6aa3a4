package com.music.audioplayer.util;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.util.ArrayList;

/** Helpers of the player: service state, the song list, time text and album art. */
public class UtilFunctions {

	// album art of the media store, one entry an album id
	static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	/**
	 * True when a service of this class name is running in the system.
	 */
	public static boolean isServiceRunning(String serviceName, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The player's list becomes these songs. The list object stays the same, so adapters over it
	 * see the change; a copy is taken first, so passing SONGS_LIST itself keeps it.
	 */
	public static void setsongsdata(ArrayList<MediaItem> list) {
		ArrayList<MediaItem> songs = new ArrayList<MediaItem>(list);
		PlayerConstants.SONGS_LIST.clear();
		PlayerConstants.SONGS_LIST.addAll(songs);
	}

	/**
	 * Every song of the media store, by title.
	 */
	public static ArrayList<MediaItem> listOfSongs(Context context) {
		ArrayList<MediaItem> listOfSongs = new ArrayList<MediaItem>();
		String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM_ID };
		Cursor c = null;
		try {
			c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					projection, null, null, MediaStore.Audio.Media.TITLE);
			if (c == null) {
				return listOfSongs;
			}
			while (c.moveToNext()) {
				MediaItem songData = new MediaItem();
				long albumId = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				songData.setTitle(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
				songData.setArtist(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
				songData.setAlbum(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
				songData.setDuration(c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION)));
				songData.setPath(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)));
				songData.setAlbumId(albumId);
				songData.setCover(ContentUris.withAppendedId(ALBUM_ART_URI, albumId).toString());
				songData.setComposer("Unknown");
				listOfSongs.add(songData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return listOfSongs;
	}

	/**
	 * Minutes and seconds, as the lists and the player show them: 210000 gives "3:30", 65000
	 * gives "1:05".
	 */
	public static String getDuration(long milliSeconds) {
		long minutes = milliSeconds / 60000;
		long seconds = (milliSeconds / 1000) % 60;
		return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
	}

	/**
	 * The album's art from the media store, or null when it has none.
	 */
	public static Bitmap getAlbumart(Context context, Long album_id) {
		Bitmap bm = null;
		try {
			Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, album_id);
			ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
			if (pfd != null) {
				FileDescriptor fd = pfd.getFileDescriptor();
				bm = BitmapFactory.decodeFileDescriptor(fd);
				pfd.close();
			}
		} catch (Exception e) {
			// no art for this album
		}
		return bm;
	}
}
