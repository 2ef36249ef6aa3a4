/*
 * Shows the splash screen and then opens Home_Page. At start it empties both song tables when
 * StorageUtils.FILE_ROOT does not exist, so stored songs whose folder is gone are dropped. If
 * PlayerConstants.NOTIFICATION_CREATED is set it moves on at once; otherwise a one-second timer
 * opens Home_Page when it finishes.
 */
package com.app.songsmx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.Window;

import com.eldefen.downloading.StorageUtils;
import com.music.audioplayer.util.PlayerConstants;
import com.music.djmusic.R;

import java.io.File;

public class Splash extends Activity {

	private CountDownTimer countdown;
	private Database_Class dbclass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);


		dbclass = new Database_Class(getApplicationContext());
		
		try 
		{
			// cacheDir is only logged; the existence check uses StorageUtils.FILE_ROOT.
			File cacheDir = new File(Environment.getExternalStorageDirectory().getPath(), "Tunevault");
			Log.e("cacheDir: ",""+cacheDir);
			File file = new File(StorageUtils.FILE_ROOT);
			Log.e("file root: ",""+file);
            if (!(file.exists())) 
            {
            	dbclass.del_songs_info_tb();
            	dbclass.del_downloaded_tb();
            	Log.e("is","not exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		if (PlayerConstants.NOTIFICATION_CREATED) {
			// Notification created, go to Home Page

			Intent intent = new Intent(getApplicationContext(), Home_Page.class);
			startActivity(intent);
			finish();
		} else {
			// Wait for 1 second, & then go to Home Page
			countdown = new timer(1000, 500);
			countdown.start();
		}

	}

	/**
	 * Cancelling the timer keeps Home_Page from opening after the user has already left. On the
	 * notification path no timer was made, so countdown is null.
	 */
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		if (countdown != null) 
		{
			countdown.cancel();
		}
	}

	/**
	 * Ticks every 500 ms here, but only onFinish acts: it starts Home_Page with a slide transition
	 * and finishes the splash, so Back does not return to it.
	 */
	public class timer extends CountDownTimer {

		public timer(final long millisInFuture, final long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() 
		{
			final Intent intent = new Intent(getApplicationContext(),Home_Page.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.anim_slide_out_right);
			Splash.this.finish();

		}

		@Override
		public void onTick(final long millisUntilFinished) 
		{
			
		}
	}	
}
