/*
 * Shows the settings screen and carries out its actions: choosing how many downloads run at once,
 * a cleanup that can run once per screen, a feedback mail, a store rating and leaving for
 * Home_Page. onCreate binds the views and loads the stored queue size through update_Settings. It
 * then builds the queue dialog, which reads that value, and sends every click to onClick. The
 * queue size is held twice: count is the edited value and last_count is the stored one, and Save
 * writes to the database only when they differ. Cleanup empties caches and song tables, get_songs
 * rebuilds the song table from the media store, and cleanup_bol turns false so later exits
 * relaunch Home_Page.
 */
package com.app.songsmx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.music.djmusic.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Settings extends Activity implements OnClickListener {

	private LinearLayout downloading_q,cleanup,ratemyapp,feedback,gotohome,back_lt,save_changes;
	private ArrayList<String> arr_settings=new ArrayList<String>();
	private TextView downloads_q_text,cleaned_text,cleanup_textview;
	/**
	 * count is the queue size being edited, kept between 1 and 8 by the dialog buttons; last_count
	 * is the value last read from the database, and Save compares the two to decide whether
	 * anything must be written.
	 */
	public int count=0,last_count=0;
	private View clean_view;
	private Dialog queue_dialog,storage_dialog;
	private Database_Class dbclass;
	private LinearLayout cleanup_view;
	/**
	 * slide_down shows the cleanup panel and slide_up hides it; fadeout hides the alert, and the
	 * end of fadeout starts the loader.
	 */
	private Animation slide_up,slide_down,fadeout;
	/**
	 * True until cleanup has run on this screen; once false, the cleanup row only flashes the
	 * panel for two seconds and every exit relaunches Home_Page instead of just finishing.
	 */
	private Boolean cleanup_bol = true;
	private ArrayList<HashMap<String, String>> arr_hash = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> arr_songs = new ArrayList<HashMap<String, String>>();
	private ImageView cleanup_loader,ok_btn,close_btn;
	private LinearLayout storage,alert_view;
	private AnimationDrawable prog_anim;
	private ArrayList<String> songs_arr = new ArrayList<String>();
	private ArrayList<String> songs_arrtemp = new ArrayList<String>();
	/**
	 * With a single argument ending in %, this matches every audio row whose file path starts with
	 * the given folder.
	 */
	private String selection = MediaStore.Audio.Media.DATA + " like ?";
	private String[] projection = { 
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.ALBUM
	};

	protected ImageLoader imageloader;


	/**
	 * The loader animation is stopped here so it only runs during cleanup. update_Settings must
	 * come before dialog_box, because the dialog's text is set from count when it is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).build();
		ImageLoader.getInstance().init(config);

		this.imageloader = ImageLoader.getInstance();


		dbclass = new Database_Class(getApplicationContext());

		downloading_q = (LinearLayout) findViewById(R.id.downloading_q_id);
		cleanup = (LinearLayout) findViewById(R.id.cleanup_id);
		ratemyapp = (LinearLayout) findViewById(R.id.ratemyapp_id);
		feedback = (LinearLayout) findViewById(R.id.feedback_id);
		gotohome = (LinearLayout) findViewById(R.id.gotohome_id);
		back_lt = (LinearLayout) findViewById(R.id.back_button_settings);
		cleanup_view = (LinearLayout) findViewById(R.id.clean_up_loader_view_id);
		cleanup_view.setVisibility(View.GONE);
		save_changes = (LinearLayout) findViewById(R.id.save_btn);
		alert_view = (LinearLayout) findViewById(R.id.alert_msg_view);


		clean_view=findViewById(R.id.clean_view);	

		downloads_q_text = (TextView) findViewById(R.id.download_queue_text);
		cleaned_text = (TextView) findViewById(R.id.cleaned_text);
		cleanup_textview = (TextView) findViewById(R.id.cleanup_text);
		slide_up = AnimationUtils.loadAnimation(getApplicationContext().getApplicationContext(),R.anim.slide_up);  
		slide_down = AnimationUtils.loadAnimation(getApplicationContext().getApplicationContext(),R.anim.slide_down);  
		fadeout = AnimationUtils.loadAnimation(getApplicationContext().getApplicationContext(),R.anim.fade_out_fillafter);  

		cleanup_loader = (ImageView) findViewById(R.id.clean_up_imgv);
		
		ok_btn = (ImageView) findViewById(R.id.ok_btn_id);
		close_btn = (ImageView) findViewById(R.id.close_btn_id);

		cleanup_loader.setImageResource(R.drawable.cleanup_loader);
		// The cast requires the cleanup_loader drawable to be an AnimationDrawable.
		prog_anim = (AnimationDrawable) cleanup_loader.getDrawable();
		if (prog_anim.isRunning()){
			prog_anim.stop();	
		}

		update_Settings();
		dialog_box();
		storage_dialog_box();

		fadeout.setAnimationListener(new AnimationListener()
		{

			public void onAnimationStart(Animation paramAnimation)
			{
			}


			public void onAnimationRepeat(Animation paramAnimation)
			{
			}


			public void onAnimationEnd(Animation paramAnimation)
			{
				// The loader appears only once the alert has faded out, and it is started only if
				// it is not already running.
				if(!prog_anim.isRunning())
				{
					// modify loader view
					cleanup_loader.setVisibility(View.VISIBLE);
					prog_anim.start();
				}
			}
		});

		downloading_q.setOnClickListener(this);
		cleanup.setOnClickListener(this);
		ratemyapp.setOnClickListener(this);
		feedback.setOnClickListener(this);
		gotohome.setOnClickListener(this);
		back_lt.setOnClickListener(this);
		save_changes.setOnClickListener(this);
		close_btn.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
		cleanup_view.setOnClickListener(this);

	}

	/**
	 * Every registered view, including the cleanup panel, is routed here by id. Back, home and an
	 * unchanged Save share one rule: after cleanup they finish and start Home_Page with NEW_TASK
	 * and CLEAR_TASK, which removes the task's existing activities; otherwise they only finish.
	 */
	@SuppressWarnings("unused")
	@Override
	public void onClick(View view) {

		final int id = view.getId();
		switch(id){

		case R.id.back_button_settings:

			if(!cleanup_bol){
				finish();
				Intent home = new Intent(getApplicationContext(), Home_Page.class);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(home);
			}
			else{
				finish();
			}
			break;

		case R.id.save_btn:
			// Nothing changed since the last load, so no write is needed; for example, opening the
			// dialog and pressing plus then minus leaves count equal to last_count.
			if(last_count == count)
			{
				if(!cleanup_bol){
					finish();
					Intent home = new Intent(getApplicationContext(), Home_Page.class);
					home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(home);
				}
				else{
					finish();
				}

			}else{
				// A changed size is stored, copied to AppContext.DownloadsQueue and applied
				// through AppContext.builder_downloadMgr, and then Home_Page is restarted whether
				// or not cleanup has run.
				dbclass.Update_Settings(""+count, "1");
				AppContext.DownloadsQueue = count;
				AppContext.builder_downloadMgr();
				finish();
				Intent home = new Intent(getApplicationContext(), Home_Page.class);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(home);
			}

			break;

		case R.id.downloading_q_id:
			queue_dialog.show();
			break;

		case R.id.cleanup_id:
			if(cleanup_bol)
			{
				try
				{
					cleanup_view.setVisibility(View.VISIBLE);
					cleanup_view.startAnimation(slide_down);
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}else{	

				// After cleanup the alert holding the OK button is hidden, so the panel only shows
				// briefly and a second cleanup cannot be started.
				cleanup_view.setVisibility(View.VISIBLE);
				cleanup_view.startAnimation(slide_down);
				alert_view.setVisibility(View.GONE);
				final Handler handler = new Handler();
				Timer t = new Timer();
				t.schedule(new TimerTask() 
				{
					public void run() {
						handler.post(new Runnable() 
						{
							public void run() 
							{
								cleanup_view.startAnimation(slide_up);
								cleanup_view.setVisibility(View.GONE);
							}
						});
						// Its one task has run, so the Timer's thread ends.
						t.cancel();
					}
				}, 2000);
			}

			break;

		case R.id.feedback_id:

			try{
				// The mail is sent through a chooser; any failure while starting it is printed and
				// ignored.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{"admin@tunevault.example"});
				email.putExtra(Intent.EXTRA_SUBJECT, "App Feedback");
				email.putExtra(Intent.EXTRA_TEXT, "");
				// need this to prompts email client only
				email.setType("message/rfc822");
				startActivity(Intent.createChooser(email, "Choose an Email client :"));
			}catch(Exception e){
				e.printStackTrace();
			}
			break;

		case R.id.ratemyapp_id:

			try
			{
				// The market: scheme opens the store app; if no activity handles it,
				// ActivityNotFoundException falls back to the store's web page for the same
				// package name.
				Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
			catch (ActivityNotFoundException e)
			{
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
			}
			break;

		case R.id.gotohome_id:

			if(!cleanup_bol){
				finish();
				Intent home = new Intent(getApplicationContext(), Home_Page.class);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(home);
			}
			else{
				finish();
			}
			break;

		case R.id.clean_up_loader_view_id:

			// The panel has its own listener, so taps on it are handled here and do not reach the
			// rows beneath it.
			Log.e("log:","clean up");
			break;

		case R.id.close_btn_id:
			cleanup_view.startAnimation(slide_up);
			cleanup_view.setVisibility(View.GONE);
			break;

		case R.id.ok_btn_id:
			try{
				// start fade out
				alert_view.startAnimation(fadeout);
				// OK is disabled so the cleanup below cannot run twice while the panel is still
				// open.
				ok_btn.setClickable(false);
				// START Code to clean app 
				imageloader.clearDiscCache();
				imageloader.getDiscCache().clear();

				AppContext.getInstance().clearApplicationData();
				arr_hash.clear();
				// Each stored song goes to DeleteSong, with its path looked up by name. Only files
				// under 100 bytes are removed, together with their media store entry and database
				// row, and larger files stay on disk.
				arr_hash =  dbclass.get_song_info();
				for (int i = 0; i < arr_hash.size(); i++) 
				{
					DeleteSong(dbclass.GetSongPathFromSongName(arr_hash.get(i).get("d_song_name")), arr_hash.get(i).get("d_id"));
				}
				// Both song tables are then emptied and a new database helper is made before
				// get_songs refills the song table from the audio files still listed in the media
				// store.
				dbclass.del_songs_info_tb();
				dbclass.del_downloaded_tb();
				dbclass = new Database_Class(this);
				get_songs();//Deleting Tracks after checking with local storage Files
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// The success state is shown 4.2 seconds later through the handler, because a
			// TimerTask runs on the Timer's own thread and views must be changed on the main
			// thread. update_Settings then reloads count and last_count.
			final Handler handler = new Handler();   
			Timer t = new Timer();
			t.schedule(new TimerTask() 
			{
				public void run() {
					handler.post(new Runnable() 
					{
						public void run() 
						{
							cleaned_text.setText("App Cleaned Successfully");
							cleanup_view.startAnimation(slide_up);
							cleanup_view.setVisibility(View.GONE);
							clean_view.setBackgroundResource(R.drawable.circle_green);
							cleanup_textview.setTextColor(getResources().getColor(R.color.green));
							update_Settings();
						}
					});
					// Its one task has run, so the Timer's thread ends.
					t.cancel();
				}
			}, 4200);

			// This is set right after the cleanup attempt, even if that attempt threw, so every
			// exit now relaunches Home_Page.
			cleanup_bol=false;

			// END Code to clean app 
			break;

		}
	}

	/**
	 * Reads the stored queue size into count and the main text, first writing the default through
	 * SetDefaultQueue when the settings table is empty. Setting last_count equal to count makes
	 * Save see no change until the dialog alters count. Errors, such as a non-numeric value, are
	 * printed and leave count as it was.
	 */
	public void update_Settings()
	{
		try
		{
			downloads_q_text = (TextView) findViewById(R.id.download_queue_text);
			if(dbclass.isEmpty_SETTINGS_TB()){
				dbclass.SetDefaultQueue();
				arr_settings = dbclass.Get_Settings();
				downloads_q_text.setText(arr_settings.get(0));
				count = Integer.parseInt(arr_settings.get(0));
			}else{
				arr_settings = dbclass.Get_Settings();
				downloads_q_text.setText(arr_settings.get(0));
				count = Integer.parseInt(arr_settings.get(0));
			}
			last_count = count;
			Log.e("count:: ", ""+count);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Shows count on the main screen only; nothing is stored until the Save row is pressed.
	 */
	public void update_text()
	{
		try
		{
			downloads_q_text = (TextView) findViewById(R.id.download_queue_text);
			downloads_q_text.setText(""+count);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// Just to change the format to 0x not x
	private static NumberFormat numberFormat = new DecimalFormat("00");

	/**
	 * Builds the queue dialog once, and its buttons change count directly. Minus and plus wrap
	 * within 1 to 8, so minus on 1 gives 8 and plus on 8 gives 1.
	 */
	private void dialog_box() {
		queue_dialog = new Dialog(Settings.this);
		queue_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		queue_dialog.setContentView(R.layout.downloads_q_dialog);
		queue_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		queue_dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		queue_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		queue_dialog.setCanceledOnTouchOutside(true);

		final Button minus_btn = (Button) queue_dialog.findViewById(R.id.minus_btn);
		final Button plus_btn = (Button) queue_dialog.findViewById(R.id.plus_btn);
		final Button save_btn = (Button) queue_dialog.findViewById(R.id.btn_save);
		final Button cancel_btn = (Button) queue_dialog.findViewById(R.id.btn_cancel);
		final TextView queue_text = (TextView) queue_dialog.findViewById(R.id.text);

		queue_text.setText("" + count);

		minus_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					count = count - 1 ;
					if (count < 1){
						count = 8 ;
					}		
					queue_text.setText(""+count);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		plus_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try{
					count = count + 1 ;
					if (count > 8) 
					{
						count = 1 ;
					}
					queue_text.setText(""+count);
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});

		save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				update_text();

				queue_dialog.dismiss();

			}
		});
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cancel returns count to the last loaded value; for example, with 3 stored,
				// pressing plus twice shows 5 and cancel sets 3 again. The main screen text is not
				// touched.
				count = last_count;
				queue_text.setText(""+count);
				queue_dialog.dismiss();
			}
		});

	}

	/**
	 * Each of the three controls of this dialog only dismisses it.
	 */
	private void storage_dialog_box() {

		storage_dialog = new Dialog(Settings.this);
		storage_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		storage_dialog.setContentView(R.layout.storage_dialog);
		storage_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		storage_dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		storage_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		storage_dialog.setCanceledOnTouchOutside(true);

		final ImageView cross_img = (ImageView) storage_dialog.findViewById(R.id.cross);
		final LinearLayout internal = (LinearLayout) storage_dialog.findViewById(R.id.internal);
		final LinearLayout external = (LinearLayout) storage_dialog.findViewById(R.id.external);

		cross_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				storage_dialog.dismiss();
			}
		});
		internal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				storage_dialog.dismiss();
			}
		});
		external.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				storage_dialog.dismiss();
			}
		});
	}

	/**
	 * Removes the app's cache directory and everything in it; any exception is swallowed, so the
	 * caller gets no sign of failure.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Deletes depth first, because File.delete removes only files and empty directories. It stops
	 * and returns false at the first child that cannot be deleted and leaves the rest in place.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	// Only files smaller than 100 bytes are removed
	public Boolean DeleteSong(String songPath, String id) throws FileNotFoundException{

		// The result is the outcome of File.delete, so it is false for a file of 100 bytes or
		// more, or after any exception. A missing file has length 0 and enters the delete branch:
		// the file deletion returns false, but the media store entry and the database row with
		// this id are still removed.
		Boolean deleted = false;
		try {
			File file = new File(songPath);
			Log.e("file size: ",""+file.length());
			if (file.length() > 100 || file.length()==100) 
			{
			} 
			else
			{
				deleted = file.delete();
				DeleteMP3FromMediaStore(getApplicationContext(), songPath);
				dbclass.delete_songs(id);
				Log.e("file deleted: ",""+file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleted;
	}

	/**
	 * getContentUriForPath picks the media store table for the path's volume, and only rows whose
	 * DATA column exactly equals the path are deleted.
	 */
	public void DeleteMP3FromMediaStore(Context context,String pathToSong)
	{
		Uri rootUri = MediaStore.Audio.Media.getContentUriForPath(pathToSong);
		context.getContentResolver().delete(rootUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ pathToSong });
	}

	/**
	 * Queries the media store for audio under a fixed folder on external storage and cleans each
	 * name, artist and album. Each name goes into songs_arr and is inserted into the database when
	 * isTrack_Exist returns true. After the scan, every stored name not seen in it is deleted; for
	 * example, stored A, B, C and scanned A, C removes B. When the query finds nothing, the
	 * database is left untouched.
	 */
	public void get_songs()
	{
		try{
			File cacheDir = new File(Environment.getExternalStorageDirectory(), "Tunevault");
			String temppath=new  String(cacheDir.getAbsolutePath())+"%";
			String selectionArgs[] = null;
			selectionArgs = new String[] { temppath };
			Cursor songcursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					projection, selection, selectionArgs, null);
			if (songcursor.getCount() != 0)
			{
				songcursor.moveToFirst();
				do{

					Long albumId = songcursor.getLong(songcursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
					Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
					// The album art is addressed by appending the album id to the albumart content
					// URI; album 12, for example, gives .../albumart/12.
					Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
					String song_n = songcursor.getString(songcursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
					String artist_n = songcursor.getString(songcursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					String album_n = songcursor.getString(songcursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
					String cover_n = albumArtUri.toString();
					String song_path = songcursor.getString(songcursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					int dur = songcursor.getInt(songcursor.getColumnIndex(MediaStore.Audio.Media.DURATION));   	            	
					String album_id = songcursor.getString(songcursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					Log.e("song from sd: ", song_n);
					String duration = String.valueOf(dur);

					String temp_song = song_n;

					// Order matters here: "_-_" must become a space before single underscores are
					// replaced, or it would turn into " - ". For example, "My_Song_-_Artist.mp3"
					// becomes "My Song Artist".
					song_n = song_n.replace("_-_www.Tunevault.example", "");
					song_n = song_n.replace("_-_", " ");
					song_n = song_n.replace("_", " ");
					song_n = song_n.replace(".mp3", "");

					artist_n = artist_n.replace("(Tunevault.example)", "");
					album_n = album_n.replace("(Tunevault.example)", "");

					songs_arr.add(song_n);
					if(dbclass.isTrack_Exist(song_n))
					{
						dbclass.insert_song_info(song_n, artist_n, album_n, cover_n, song_path, ""+duration,0,""+getDateTime(),album_id);
						// The unmodified display name is stored with the album id, while the song
						// table gets the cleaned name.
						dbclass.insert_albumid_songs(temp_song, album_id);
					}
				}while(songcursor.moveToNext());

				arr_songs = dbclass.get_song_info();
				for (int i = 0; i < arr_songs.size(); i++) 
				{
					songs_arrtemp.add(arr_songs.get(i).get("d_song_name"));
				}
				List<String> temp = new ArrayList<String>();
				temp.addAll(songs_arrtemp);
				temp.removeAll(songs_arr);
				for (int i = 0; i < temp.size(); i++) 
				{
					dbclass.delete_songs_from_db(temp.get(i));
				}
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the current local time as year-month-day hour:minute:second on a 24-hour clock;
	 * get_songs uses it as the insert time.
	 */
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	private String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

}
