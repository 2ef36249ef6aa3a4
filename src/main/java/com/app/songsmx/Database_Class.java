/*
 * A SQLite helper that keeps the app's local music data: song details, playlists and their song
 * links, downloaded track names, search history, song-to-album id pairs, a settings row and a QR
 * flag row. onCreate builds all eight tables and onUpgrade drops and rebuilds them. Most write
 * methods open the writable database, run one statement and close it. Read methods turn cursor
 * rows into lists of HashMaps keyed by the column-name constants. The settings and QR tables are
 * used as single-row stores: callers test isEmpty_*, seed with SetDefault*, then change every row
 * with Update_* and read the first row with Get_*.
 */
package com.app.songsmx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Column and table names are public constants so callers can read the HashMap keys returned by the
 * query methods with the same strings used in SQL.
 */
public class Database_Class extends SQLiteOpenHelper {

    /**
     * Raising DATABASE_VERSION makes the framework call onUpgrade, which deletes all stored data
     * rather than migrating it.
     */
    private static final String DATABASE_NAME = "sample.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * No key column, so the same song and album pair can be inserted more than once.
     */
    public static final String ALBUMID_TB = "album_id_tb";
    public static final String AID_SONG = "aid_song";
    public static final String AID_ALBUMID = "aid_albumid";

    /**
     * One TEXT column holding a flag string; Update_ShowQR_BIT rewrites it in every row.
     */
    public static final String SHOWQRDIALOG_TB = "showqrdialog_tb";
    public static final String QRSHOW_BIT = "qrshow_bit";

    /**
     * Link table: P_TRACK_ID holds a songs_detail_tb D_ID and PL_ID holds a playlist_tb PID. No
     * foreign keys are declared, so deleting a song or playlist leaves its link rows in place.
     */
    public static final String PLAYLIST_SONGS_TB = "playlist_songs_tb";
    public static final String PS_ID = "ps_id";
    public static final String P_TRACK_ID = "p_track_id";
    public static final String PL_ID = "pl_id";

    /**
     * Settings live in two TEXT columns of a keyless table; Get_Settings reads only the first row.
     */
    public static final String SETTINGS_TB = "settings_tb";
    public static final String DOWNLOAD_QUEUE = "download_queue";
    public static final String STORAGE ="storage";

    /**
     * Downloaded tracks are remembered by name; delete_downloaded matches on that name, not on
     * D_DID.
     */
    public static final String DOWNLOADED_SONGS_TB = "downloaded_songs_tb";
    public static final String D_DID = "d_did";
    public static final String D_TRACK_NAME = "d_track_name";

    /**
     * Every search is stored as a new row; Get_AllSearched collapses repeats with GROUP BY.
     */
    public static final String SEARCH_HISTORY_TB = "search_history_tb";
    public static final String S_ITEM = "s_item";

    public static final String SONGS_DETAIL_TB = "songs_detail_tb";
    public static final String D_ID = "d_id";
    public static final String D_SONG_NAME = "d_song_name";
    public static final String D_ARTIST_NAME = "d_artist_name";
    public static final String D_ALBUM_NAME = "d_album_name";
    public static final String D_COVER_IMAGE = "d_cover_image";
    public static final String D_SONG_PATH = "d_song_path";
    public static final String D_DURATION = "d_duration";
    /**
     * Play counter set at insert and raised by Updatecount; GetTop ranks songs by it.
     */
    public static final String D_COUNT = "d_count";
    /**
     * D_DATE is used in both the songs and playlist tables. It is TEXT, so ORDER BY compares
     * strings: "10" sorts before "9", and recency order depends on the format of the dt strings
     * callers pass in.
     */
    public static final String D_DATE = "d_date";
    public static final String D_ALBUM_ID = "d_album_id";

    public static final String PLAYLIST_TB = "playlist_tb";
    public static final String PID = "p_id";
    public static final String P_PLAYNAME = "p_playname";

    /**
     * The CREATE statements are built by concatenation, so any renamed column constant changes the
     * schema and every query that uses it at once.
     */
    public static final String TABLE_TO_SHOW_QRDIALOG_TB = "CREATE TABLE " + SHOWQRDIALOG_TB + "("
            + QRSHOW_BIT + " TEXT" + ")";

    public static final String TABLE_TO_SAVE_SETTINGS_TB = "CREATE TABLE " + SETTINGS_TB + "("
            + DOWNLOAD_QUEUE + " TEXT, " + STORAGE + " TEXT" + ")";

    /**
     * Expands to "CREATE TABLE songs_detail_tb(d_id INTEGER PRIMARY KEY AUTOINCREMENT, d_song_name
     * TEXT, ..., d_album_id TEXT)".
     */
    public static final String TABLE_TO_SAVE_ALL_SONGS_DETAIL = "CREATE TABLE " + SONGS_DETAIL_TB + "("
            + D_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + D_SONG_NAME + " TEXT, " + D_ARTIST_NAME + " TEXT, " + D_ALBUM_NAME + " TEXT, "
            + D_COVER_IMAGE + " TEXT, " + D_SONG_PATH + " TEXT, " + D_DURATION + " TEXT, "
            + D_COUNT + " INTEGER, " + D_DATE + " TEXT, "+ D_ALBUM_ID +" TEXT"+ ")";

    /**
     * Reuses the d_date column name, so the playlist table and the songs table both have a column
     * called d_date.
     */
    public static final String TABLE_TO_SAVE_PLAYLIST = "CREATE TABLE " + PLAYLIST_TB + "("
            + PID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + P_PLAYNAME + " TEXT, " + D_DATE + " TEXT" +")";

    public static final String TABLE_TO_SAVE_PLAYLIST_SONGS = "CREATE TABLE " + PLAYLIST_SONGS_TB + "("
            + PS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + P_TRACK_ID + " INTEGER, " + PL_ID + " INTEGER" +")";

    public static final String TABLE_TO_SAVE_SEARCH_ITEM = "CREATE TABLE " + SEARCH_HISTORY_TB + "("
            + S_ITEM + " TEXT" + ")";

    public static final String TABLE_TO_SAVE_DOWNLOADED_SONGS = "CREATE TABLE " + DOWNLOADED_SONGS_TB + "("
            + D_DID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + D_TRACK_NAME + " TEXT" + ")";

    public static final String TABLE_TO_SAVE_ALBUM_ID_SONGS = "CREATE TABLE " + ALBUMID_TB + "("
            + AID_SONG + " TEXT, " + AID_ALBUMID + " TEXT" +")";

    /**
     * Passes a null cursor factory; the database file is opened only on the first
     * getWritableDatabase or getReadableDatabase call, and onCreate runs then if the file does not
     * exist.
     */
    public Database_Class(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All tables start empty, so the single-row settings and QR tables hold nothing until
        // SetDefaultQueue and SetDefaultQRSHOW_BIT run.
        db.execSQL(TABLE_TO_SAVE_ALL_SONGS_DETAIL);
        db.execSQL(TABLE_TO_SAVE_PLAYLIST);
        db.execSQL(TABLE_TO_SAVE_PLAYLIST_SONGS);
        db.execSQL(TABLE_TO_SAVE_DOWNLOADED_SONGS);
        db.execSQL(TABLE_TO_SAVE_SEARCH_ITEM);
        db.execSQL(TABLE_TO_SAVE_ALBUM_ID_SONGS);
        db.execSQL(TABLE_TO_SAVE_SETTINGS_TB);
        db.execSQL(TABLE_TO_SHOW_QRDIALOG_TB);

        // Logs each CREATE statement; the album-id statement is logged under the search-item tag.
        Log.i("TABLE_TO_SAVE_ALL_SONGS_DETAIL", TABLE_TO_SAVE_ALL_SONGS_DETAIL);
        Log.i("TABLE_TO_SAVE_PLAYLIST", TABLE_TO_SAVE_PLAYLIST);
        Log.i("TABLE_TO_SAVE_PLAYLIST_SONGS", TABLE_TO_SAVE_PLAYLIST_SONGS);
        Log.i("DOWNLOADED_SONGS_TB", TABLE_TO_SAVE_DOWNLOADED_SONGS);
        Log.i("TABLE_TO_SAVE_SEARCH_ITEM", TABLE_TO_SAVE_SEARCH_ITEM);
        Log.i("TABLE_TO_SAVE_SEARCH_ITEM", TABLE_TO_SAVE_ALBUM_ID_SONGS);
        Log.i("TABLE_TO_SAVE_SETTINGS_TB", TABLE_TO_SAVE_SETTINGS_TB);
        Log.i("TABLE_TO_SHOW_QRDIALOG_TB", TABLE_TO_SHOW_QRDIALOG_TB);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores oldVersion and newVersion: every table is dropped, so all songs, playlists and
        // settings are lost on any version change.
        db.execSQL("DROP TABLE IF EXISTS " + SONGS_DETAIL_TB);
        db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST_TB);
        db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST_SONGS_TB);
        db.execSQL("DROP TABLE IF EXISTS " + DOWNLOADED_SONGS_TB);
        db.execSQL("DROP TABLE IF EXISTS " + SEARCH_HISTORY_TB);
        db.execSQL("DROP TABLE IF EXISTS " + ALBUMID_TB);
        db.execSQL("DROP TABLE IF EXISTS " + SETTINGS_TB);
        db.execSQL("DROP TABLE IF EXISTS " + SHOWQRDIALOG_TB);
        // Recreates the empty schema after the drops, as on a first install.
        onCreate(db);
    }

    /**
     * COUNT(*) always returns exactly one row, so moveToFirst lands on it and getInt(0) is the row
     * count; returns true only when the count is 0.
     */
    public Boolean isEmpty_SHOWQRDIALOG_TB() {
        Boolean flag = false;
        String query = "SELECT COUNT(*) FROM " + SHOWQRDIALOG_TB;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor c = sqLiteDatabase.rawQuery(query, null);
        if (c != null) {
            c.moveToFirst();
            if (c.getInt(0) == 0) {
                flag = true;
            } else {
                flag = false;
            }
            c.close();
        }
        return flag;
    }

    /**
     * Same count check for the settings table; a true result tells the caller to seed it with
     * SetDefaultQueue before Update_Settings or Get_Settings is used.
     */
    public Boolean isEmpty_SETTINGS_TB() {
        Boolean flag = false;
        String query = "SELECT COUNT(*) FROM " + SETTINGS_TB;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor c = sqLiteDatabase.rawQuery(query, null);
        if (c != null) {
            c.moveToFirst();
            if (c.getInt(0) == 0) {
                flag = true;
            } else {
                flag = false;
            }
            c.close();
        }
        return flag;
    }

    /**
     * True when no playlist rows exist.
     */
    public Boolean isEmpty_PlayList_TB() {
        Boolean flag = false;
        String query = "SELECT COUNT(*) FROM " + PLAYLIST_TB;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor c = sqLiteDatabase.rawQuery(query, null);
        if (c != null) {
            c.moveToFirst();
            if (c.getInt(0) == 0) {
                flag = true;
            } else {
                flag = false;
            }
            c.close();
        }
        return flag;
    }

    /**
     * True when no downloaded-track rows exist.
     */
    public Boolean isEmpty_downloaded_TB() {
        Boolean flag = false;
        String query = "SELECT COUNT(*) FROM " + DOWNLOADED_SONGS_TB;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor c = sqLiteDatabase.rawQuery(query, null);
        if (c != null) {
            c.moveToFirst();
            if (c.getInt(0) == 0) {
                flag = true;
            } else {
                flag = false;
            }
            c.close();
        }
        return flag;
    }

    /**
     * True when no search history rows exist.
     */
    public Boolean isEmpty_search_tb() {
        Boolean flag = false;
        String query = "SELECT COUNT(*) FROM " + SEARCH_HISTORY_TB;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor c = sqLiteDatabase.rawQuery(query, null);
        if (c != null) {
            c.moveToFirst();
            if (c.getInt(0) == 0) {
                flag = true;
            } else {
                flag = false;
            }
            c.close();
        }
        return flag;
    }

    /**
     * D_ID is assigned by SQLite. No duplicate check is made here, so callers use isTrack_Exist on
     * the name first. The row id returned by insert is discarded.
     */
    public void insert_song_info(String song_name, String artist_name, String album_name,
                                 String cover_img, String song_path, String duration,
                                 int count, String dt, String album_id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(D_SONG_NAME, song_name);
        cv.put(D_ARTIST_NAME, artist_name);
        cv.put(D_ALBUM_NAME, album_name);
        cv.put(D_COVER_IMAGE, cover_img);
        cv.put(D_SONG_PATH, song_path);
        cv.put(D_DURATION, duration);
        cv.put(D_COUNT, count);
        cv.put(D_DATE, dt);
        cv.put(D_ALBUM_ID, album_id);

        db.insert(SONGS_DETAIL_TB, null, cv);
        db.close();
    }

    /**
     * Inserts a row with the flag "0". Each call adds one more row, so it is meant to run only
     * when isEmpty_SHOWQRDIALOG_TB is true.
     */
    public void SetDefaultQRSHOW_BIT() {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(QRSHOW_BIT, "0");

        db.insert(SHOWQRDIALOG_TB, null, cv);
        db.close();
    }

    /**
     * Inserts the default settings row with the strings "3" and "1". Repeated calls add further
     * rows, so it is meant to run only when isEmpty_SETTINGS_TB is true.
     */
    public void SetDefaultQueue() {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOAD_QUEUE, "3");
        cv.put(STORAGE, "1");

        db.insert(SETTINGS_TB, null, cv);
        db.close();
    }

    /**
     * A null where clause updates every row. On an empty table nothing changes, so
     * SetDefaultQRSHOW_BIT must have run first.
     */
    public void Update_ShowQR_BIT(String bit) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(QRSHOW_BIT, bit);

        db.update(SHOWQRDIALOG_TB, cv, null, null);
        db.close();
    }

    /**
     * Rewrites both settings columns in every row; it does nothing until a row has been seeded.
     */
    public void Update_Settings(String Queue, String Storage) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DOWNLOAD_QUEUE, Queue);
        cv.put(STORAGE, Storage);

        db.update(SETTINGS_TB, cv, null, null);
        db.close();
    }

    /**
     * Playlist names are not unique in the schema; isPlayList_Exist is the name check.
     */
    public void insert_playlist(String list_name, String dt) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(P_PLAYNAME, list_name);
        cv.put(D_DATE, dt);

        db.insert(PLAYLIST_TB, null, cv);
        db.close();
    }

    /**
     * song_id is a songs_detail_tb D_ID and id is a playlist PID. Adding the same pair twice
     * stores two links, so GetPlayListSongs returns that song twice and delete_track_from_playlist
     * removes both.
     */
    public void insert_song_inPlayList(int song_id, int id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(P_TRACK_ID, song_id);
        cv.put(PL_ID, id);

        db.insert(PLAYLIST_SONGS_TB, null, cv);
        db.close();
    }

    /**
     * Both ids are stored as text, so DeleteSongsOfAlbum_id relies on SQLite comparing them with
     * an integer.
     */
    public void insert_albumid_songs(String song_id, String album_id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(AID_SONG, song_id);
        cv.put(AID_ALBUMID, album_id);

        db.insert(ALBUMID_TB, null, cv);
        db.close();
    }

    /**
     * Repeated names are stored as separate rows.
     */
    public void insert_downloaded(String song_name) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(D_TRACK_NAME, song_name);

        db.insert(DOWNLOADED_SONGS_TB, null, cv);
        db.close();
    }

    /**
     * Stores every search, even repeats.
     */
    public void insert_search(String item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(S_ITEM, item);
        db.insert(SEARCH_HISTORY_TB, null, cv);
        db.close();
    }

    /**
     * Removes every row whose name matches exactly, including duplicates.
     */
    public void delete_downloaded(String song_name) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(DOWNLOADED_SONGS_TB, D_TRACK_NAME + " = ?", new String[]{song_name});
        db.close();
    }

    /**
     * Deletes only the playlist row; its link rows in playlist_songs_tb stay. The id string is
     * bound as a parameter and compared with the integer PID.
     */
    public void delete_playlist(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(PLAYLIST_TB, PID + " = ?", new String[]{id});
        db.close();
    }

    /**
     * Removes one song by id. Playlist links pointing to it remain, but GetPlayListSongs drops
     * them because its inner join finds no song.
     */
    public void delete_songs(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(SONGS_DETAIL_TB, D_ID + " = ?", new String[]{id});
        Log.e("id::", id);
        db.close();
    }

    /**
     * Removes every song row whose name matches exactly, not only one.
     */
    public void delete_songs_from_db(String name) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(SONGS_DETAIL_TB, D_SONG_NAME + " = ?", new String[]{name});
        Log.e("name::", name);
        db.close();
    }

    /**
     * Both ints are concatenated into the where clause: song_id 5 and pl_id 2 give "p_track_id=5
     * and pl_id=2", removing every link for that pair.
     */
    public void delete_track_from_playlist(int song_id, int pl_id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(PLAYLIST_SONGS_TB, P_TRACK_ID + "=" + song_id + " and " + PL_ID + "=" + pl_id, null);
        db.close();
    }

    /**
     * album_id 7 gives "aid_albumid=7". The column has TEXT affinity, so SQLite converts the
     * literal to '7' before comparing and matches rows stored as "7".
     */
    public void DeleteSongsOfAlbum_id(int album_id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(ALBUMID_TB, AID_ALBUMID + "=" + album_id, null);
        db.close();
    }

    /**
     * Renames the playlist whose PID equals id; other columns stay as they were.
     */
    public void update_playlist(String name, String id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(P_PLAYNAME, name);

        db.update(PLAYLIST_TB, cv, PID + " = ?", new String[]{id});
        db.close();
    }

    /**
     * Deletes every song whose D_ID is not in the list. For example ids "3,8" gives keep =
     * ["3","8"] and the statement "... NOT IN (?,?)", which leaves only songs 3 and 8.
     */
    public void DeleteSongsInfo(String ids) {
        SQLiteDatabase db = getWritableDatabase();
        // ids lists the d_id values to keep, separated by commas; each is bound to its own "?".
        String[] keep = ids.split(",");
        db.execSQL("DELETE FROM 'songs_detail_tb' where " + D_ID + " NOT IN ("
                + TextUtils.join(",", Collections.nCopies(keep.length, "?")) + ")", keep);
        db.close();
    }

    /**
     * The increment happens inside one SQL statement, so no prior read is needed. Unlike most
     * writers here, it leaves the database open.
     */
    public void Updatecount(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("Update " + SONGS_DETAIL_TB + " set " + D_COUNT + "=" + D_COUNT + "+1 where " + D_ID + "=?", new String[]{id});
    }

    /**
     * Precondition: a settings row must exist, because the first row is read straight after
     * moveToFirst. Returns [queue, storage] in that order, so callers read index 0 and 1.
     */
    public ArrayList<String> Get_Settings() {
        ArrayList<String> arr_ = new ArrayList<>();
        String query = "SELECT * FROM " + SETTINGS_TB;
        Cursor c = getReadableDatabase().rawQuery(query, null);
        c.moveToFirst();
        if (c != null) {
            arr_.add(c.getString(c.getColumnIndex(DOWNLOAD_QUEUE)));
            arr_.add(c.getString(c.getColumnIndex(STORAGE)));
        }
        c.close();
        return arr_;
    }

    /**
     * Returns the flag string from the first row; it needs the row seeded by SetDefaultQRSHOW_BIT.
     */
    public String Get_SowQR_bit() {
        String bit = "";
        String query = "SELECT * FROM " + SHOWQRDIALOG_TB;
        Cursor c = getReadableDatabase().rawQuery(query, null);
        c.moveToFirst();
        if (c != null) {
            bit = c.getString(c.getColumnIndex(QRSHOW_BIT));
        }
        c.close();
        return bit;
    }

    /**
     * Loops getCount times, calling moveToNext after each row. D_ID is read as int and stored as a
     * String. D_COUNT is not copied into the maps.
     */
    public ArrayList<HashMap<String, String>> get_song_info() {
        ArrayList<HashMap<String, String>> arr_ = new ArrayList<>();
        String query = "SELECT * FROM " + SONGS_DETAIL_TB + " ORDER BY " + D_SONG_NAME;
        Cursor c = getReadableDatabase().rawQuery(query, null);
        c.moveToFirst();
        if (c != null) {
            for (int i = 0; i < c.getCount(); i++) {
                HashMap<String, String> obj = new HashMap<>();
                obj.put(D_ID, String.valueOf(c.getInt(c.getColumnIndex(D_ID))));
                obj.put(D_SONG_NAME, c.getString(c.getColumnIndex(D_SONG_NAME)));
                obj.put(D_ARTIST_NAME, c.getString(c.getColumnIndex(D_ARTIST_NAME)));
                obj.put(D_ALBUM_NAME, c.getString(c.getColumnIndex(D_ALBUM_NAME)));
                obj.put(D_COVER_IMAGE, c.getString(c.getColumnIndex(D_COVER_IMAGE)));
                obj.put(D_SONG_PATH, c.getString(c.getColumnIndex(D_SONG_PATH)));
                obj.put(D_DURATION, c.getString(c.getColumnIndex(D_DURATION)));
                obj.put(D_DATE, c.getString(c.getColumnIndex(D_DATE)));
                obj.put(D_ALBUM_ID, c.getString(c.getColumnIndex(D_ALBUM_ID)));
                arr_.add(obj);
                c.moveToNext();
            }
        }
        c.close();
        return arr_;
    }

    /**
     * Newest 20 songs by the text order of D_DATE, highest first; the maps have the same keys as
     * get_song_info.
     */
    public ArrayList<HashMap<String, String>> get_recently_added() {
        ArrayList<HashMap<String, String>> arr_ = new ArrayList<>();
        String query = "SELECT * FROM " + SONGS_DETAIL_TB + " ORDER BY " + D_DATE + " desc limit 20";
        Cursor c = getReadableDatabase().rawQuery(query, null);
        c.moveToFirst();
        if (c != null) {
            for (int i = 0; i < c.getCount(); i++) {
                HashMap<String, String> obj = new HashMap<>();
                obj.put(D_ID, String.valueOf(c.getInt(c.getColumnIndex(D_ID))));
                obj.put(D_SONG_NAME, c.getString(c.getColumnIndex(D_SONG_NAME)));
                obj.put(D_ARTIST_NAME, c.getString(c.getColumnIndex(D_ARTIST_NAME)));
                obj.put(D_ALBUM_NAME, c.getString(c.getColumnIndex(D_ALBUM_NAME)));
                obj.put(D_COVER_IMAGE, c.getString(c.getColumnIndex(D_COVER_IMAGE)));
                obj.put(D_SONG_PATH, c.getString(c.getColumnIndex(D_SONG_PATH)));
                obj.put(D_DURATION, c.getString(c.getColumnIndex(D_DURATION)));
                obj.put(D_DATE, c.getString(c.getColumnIndex(D_DATE)));
                obj.put(D_ALBUM_ID, c.getString(c.getColumnIndex(D_ALBUM_ID)));
                arr_.add(obj);
                c.moveToNext();
            }
        }
        c.close();
        return arr_;
    }

    /**
     * Playlists newest first by their D_DATE; each map holds only PID and the name.
     */
    public ArrayList<HashMap<String, String>> GetPlayList() {
        ArrayList<HashMap<String, String>> arr_ = new ArrayList<>();
        String query = "SELECT * FROM " + PLAYLIST_TB + " ORDER BY " + D_DATE +" desc";
        Cursor c = getReadableDatabase().rawQuery(query, null);
        c.moveToFirst();
        if (c != null) {
            for (int i = 0; i < c.getCount(); i++) {
                HashMap<String, String> obj = new HashMap<>();
                obj.put(PID, String.valueOf(c.getInt(c.getColumnIndex(PID))));
                obj.put(P_PLAYNAME, c.getString(c.getColumnIndex(P_PLAYNAME)));
                arr_.add(obj);
                c.moveToNext();
            }
        }
        c.close();
        return arr_;
    }

    /**
     * GROUP BY gives one row per artist, and SQLite takes d_cover_image and d_id from one row of
     * that artist's group. The inner loop repeats the same puts for the current row, so each map
     * holds that single row's values.
     */
    public ArrayList<HashMap<String, String>> GetArtist() {
        ArrayList<HashMap<String, String>> songs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(" SELECT  d_artist_name,d_cover_image,d_id FROM " + SONGS_DETAIL_TB + " GROUP BY d_artist_name  ORDER BY d_artist_name", new String[]{});
        while (c.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < c.getCount(); i++) {
                map.put(D_ID, c.getString(c.getColumnIndex(D_ID)));
                map.put(D_ARTIST_NAME, c.getString(c.getColumnIndex(D_ARTIST_NAME)));
                map.put(D_COVER_IMAGE, c.getString(c.getColumnIndex(D_COVER_IMAGE)));
            }
            songs.add(map);
        }
        c.close();
        return songs;
    }

    /**
     * DISTINCT applies to the whole selected row, not only the album name. For example an album
     * stored with two different cover values yields two maps with the same album name.
     */
    public ArrayList<HashMap<String, String>> GetAlbums() {
        ArrayList<HashMap<String, String>> songs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(" SELECT  distinct(d_album_name) as d_album_name,d_artist_name,d_cover_image FROM " + SONGS_DETAIL_TB + " ORDER BY " + D_ALBUM_NAME, null);
        while (c.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < c.getCount(); i++) {
                map.put(D_ALBUM_NAME, c.getString(c.getColumnIndex(D_ALBUM_NAME)));
                map.put(D_ARTIST_NAME, c.getString(c.getColumnIndex(D_ARTIST_NAME)));
                map.put(D_COVER_IMAGE, c.getString(c.getColumnIndex(D_COVER_IMAGE)));
            }
            songs.add(map);
        }
        c.close();
        return songs;
    }

    /**
     * Exact, case-sensitive album name match; rows come in whatever order SQLite returns them.
     */
    public ArrayList<HashMap<String, String>> GetSongforAlbum(String album) {
        ArrayList<HashMap<String, String>> songs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(" SELECT * FROM " + SONGS_DETAIL_TB + " where " + D_ALBUM_NAME + "=?", new String[]{album});
        while (c.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < c.getCount(); i++) {
                map.put(D_ID, c.getString(c.getColumnIndex(D_ID)));
                map.put(D_SONG_NAME, c.getString(c.getColumnIndex(D_SONG_NAME)));
                map.put(D_ARTIST_NAME, c.getString(c.getColumnIndex(D_ARTIST_NAME)));
                map.put(D_ALBUM_NAME, c.getString(c.getColumnIndex(D_ALBUM_NAME)));
                map.put(D_SONG_PATH, c.getString(c.getColumnIndex(D_SONG_PATH)));
                map.put(D_DURATION, c.getString(c.getColumnIndex(D_DURATION)));
                map.put(D_COVER_IMAGE, c.getString(c.getColumnIndex(D_COVER_IMAGE)));
                map.put(D_ALBUM_ID, c.getString(c.getColumnIndex(D_ALBUM_ID)));

            }
            songs.add(map);
        }
        c.close();
        return songs;
    }

    /**
     * Exact artist name match; same map keys as GetSongforAlbum.
     */
    public ArrayList<HashMap<String, String>> GetSongforArtist(String artist) {
        ArrayList<HashMap<String, String>> songs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(" SELECT * FROM " + SONGS_DETAIL_TB + " where " + D_ARTIST_NAME + "=?", new String[]{artist});
        while (c.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < c.getCount(); i++) {
                map.put(D_ID, c.getString(c.getColumnIndex(D_ID)));
                map.put(D_SONG_NAME, c.getString(c.getColumnIndex(D_SONG_NAME)));
                map.put(D_ARTIST_NAME, c.getString(c.getColumnIndex(D_ARTIST_NAME)));
                map.put(D_ALBUM_NAME, c.getString(c.getColumnIndex(D_ALBUM_NAME)));
                map.put(D_SONG_PATH, c.getString(c.getColumnIndex(D_SONG_PATH)));
                map.put(D_DURATION, c.getString(c.getColumnIndex(D_DURATION)));
                map.put(D_COVER_IMAGE, c.getString(c.getColumnIndex(D_COVER_IMAGE)));
                map.put(D_ALBUM_ID, c.getString(c.getColumnIndex(D_ALBUM_ID)));
            }
            songs.add(map);
        }
        c.close();
        return songs;
    }

    /**
     * Distinct album names for one artist, with no ORDER BY, so their order is not fixed.
     */
    public ArrayList<HashMap<String, String>> GetAlbumsOfArtist(String artist) {
        ArrayList<HashMap<String, String>> songs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(" SELECT distinct(d_album_name) as d_album_name  FROM " + SONGS_DETAIL_TB + " where d_artist_name=?", new String[]{artist});
        while (c.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < c.getCount(); i++) {
                map.put(D_ALBUM_NAME, c.getString(c.getColumnIndex(D_ALBUM_NAME)));
            }
            songs.add(map);
        }
        c.close();
        return songs;
    }

    /**
     * If several songs share the name, the path of the last row read wins; returns "" when none
     * match.
     */
    public String GetSongPathFromSongName(String name) {
        String path = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(" SELECT * FROM " + SONGS_DETAIL_TB + " where " + D_SONG_NAME + "=?", new String[]{name});
        while (c.moveToNext()) {
            for (int i = 0; i < c.getCount(); i++) {
                path = c.getString(c.getColumnIndex(D_SONG_PATH));
            }
        }
        c.close();
        return path;
    }

    /**
     * SQL picks the 20 highest counts, then the Java filter below drops songs whose count is 0.
     * With 12 played songs and 30 unplayed ones, the result has 12 maps.
     */
    public ArrayList<HashMap<String, String>> GetTop() {
        ArrayList<HashMap<String, String>> songs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(" SELECT * FROM " + SONGS_DETAIL_TB + " order by " + D_COUNT + " desc limit 20", new String[]{});
        while (c.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < c.getCount(); i++) {
                map.put(D_ID, c.getString(c.getColumnIndex(D_ID)));
                map.put(D_SONG_NAME, c.getString(c.getColumnIndex(D_SONG_NAME)));
                map.put(D_ARTIST_NAME, c.getString(c.getColumnIndex(D_ARTIST_NAME)));
                map.put(D_ALBUM_NAME, c.getString(c.getColumnIndex(D_ALBUM_NAME)));
                map.put(D_SONG_PATH, c.getString(c.getColumnIndex(D_SONG_PATH)));
                map.put(D_DURATION, c.getString(c.getColumnIndex(D_DURATION)));
                map.put(D_COVER_IMAGE, c.getString(c.getColumnIndex(D_COVER_IMAGE)));
                map.put(D_ALBUM_ID, c.getString(c.getColumnIndex(D_ALBUM_ID)));
                map.put(D_COUNT, c.getString(c.getColumnIndex(D_COUNT)));
            }
            // D_COUNT is always written as an int by insert_song_info, so parseInt receives a
            // numeric string here.
            if (Integer.parseInt(map.get(D_COUNT)) != 0) {
                songs.add(map);
            }
        }
        c.close();
        return songs;
    }

    /**
     * Inner joins go from the playlist to its link rows and then to the songs. Links to deleted
     * songs and a playlist with no links both yield no maps, and there is no ORDER BY.
     */
    public ArrayList<HashMap<String, String>> GetPlayListSongs(String id) {
        ArrayList<HashMap<String, String>> songs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(" SELECT * FROM " + PLAYLIST_TB + " join " + PLAYLIST_SONGS_TB + " on " +
                PL_ID + " = " + PID + " join " + SONGS_DETAIL_TB + " on " + D_ID + " = " + P_TRACK_ID +
                " where " + PID + " = ?", new String[]{id});
        while (c.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < c.getCount(); i++) {
                map.put(D_ID, c.getString(c.getColumnIndex(D_ID)));
                map.put(D_SONG_NAME, c.getString(c.getColumnIndex(D_SONG_NAME)));
                map.put(D_ARTIST_NAME, c.getString(c.getColumnIndex(D_ARTIST_NAME)));
                map.put(D_ALBUM_NAME, c.getString(c.getColumnIndex(D_ALBUM_NAME)));
                map.put(D_SONG_PATH, c.getString(c.getColumnIndex(D_SONG_PATH)));
                map.put(D_DURATION, c.getString(c.getColumnIndex(D_DURATION)));
                map.put(D_COVER_IMAGE, c.getString(c.getColumnIndex(D_COVER_IMAGE)));
                map.put(D_ALBUM_ID, c.getString(c.getColumnIndex(D_ALBUM_ID)));
            }
            songs.add(map);
        }
        c.close();
        return songs;
    }

    /**
     * Returns the raw P_TRACK_ID values as strings. It does not join songs_detail_tb, so ids of
     * deleted songs are still included.
     */
    public ArrayList<String> GetTracksName(String id) {
        ArrayList<String> songs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(" SELECT * FROM " + PLAYLIST_TB + " join " + PLAYLIST_SONGS_TB + " on " +
                PL_ID + " = " + PID + " where " + PID + " = ?", new String[]{id});
        while (c.moveToNext()) {
            songs.add(String.valueOf(c.getInt(c.getColumnIndex(P_TRACK_ID))));
        }
        c.close();
        return songs;
    }

    /**
     * Every stored downloaded name, duplicates included.
     */
    public ArrayList<String> GetALLDOWNLOADED() {
        ArrayList<String> songs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(" SELECT * FROM " + DOWNLOADED_SONGS_TB, null);
        while (c.moveToNext()) {
            songs.add(c.getString(c.getColumnIndex(D_TRACK_NAME)));
        }
        c.close();
        return songs;
    }

    /**
     * GROUP BY on the term turns repeated searches into one entry each.
     */
    public List<String> Get_AllSearched() {
        ArrayList<String> songs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(" SELECT * FROM " + SEARCH_HISTORY_TB + " GROUP BY " + S_ITEM, null);
        while (c.moveToNext()) {
            songs.add(c.getString(c.getColumnIndex(S_ITEM)));
        }
        c.close();
        return songs;
    }

    /**
     * Returns true when COUNT is 0, that is when no song has this exact name, and false when at
     * least one does.
     */
    public Boolean isTrack_Exist(String track) {
        Boolean flag = false;
        String query = "SELECT COUNT(*) FROM " + SONGS_DETAIL_TB + " where " + D_SONG_NAME + "=?";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor c = sqLiteDatabase.rawQuery(query, new String[]{track});
        if (c != null) {
            c.moveToFirst();
            if (c.getInt(0) == 0) {
                flag = true;
            } else {
                flag = false;
            }
            c.close();
        }
        return flag;
    }

    /**
     * Returns true when no playlist has this exact name and false otherwise, matching
     * isTrack_Exist.
     */
    public Boolean isPlayList_Exist(String name) {
        Boolean flag = false;
        String query = "SELECT COUNT(*) FROM " + PLAYLIST_TB + " where " + P_PLAYNAME + "=?";
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor c = sqLiteDatabase.rawQuery(query, new String[]{name});
        if (c != null) {
            c.moveToFirst();
            if (c.getInt(0) == 0) {
                flag = true;
            } else {
                flag = false;
            }
            c.close();
        }
        return flag;
    }


    /**
     * Clears all song rows but keeps the table. Because D_ID is AUTOINCREMENT, new songs get ids
     * above the old ones, so old playlist links never match them.
     */
    public void del_songs_info_tb() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(SONGS_DETAIL_TB, null, null);
        db.close();
    }

    /**
     * Once the settings table is cleared, isEmpty_SETTINGS_TB returns true and SetDefaultQueue can
     * seed it again.
     */
    public void del_settings_tb() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(SETTINGS_TB, null, null);
        db.close();
    }

    /**
     * Removes every downloaded-name row; isEmpty_downloaded_TB then returns true.
     */
    public void del_downloaded_tb() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(DOWNLOADED_SONGS_TB, null, null);
        db.close();
    }

}
