/*
 * Turns media-button presses and the player's notification actions into playback commands. For
 * ACTION_MEDIA_BUTTON, it reads the KeyEvent extra, acts only on key-down and maps each key to a
 * Controls call. The custom play, pause, next and previous actions call the same Controls methods
 * directly. The delete action stops SongService, cancels the notification, clears
 * PlayerConstants.NOTIFICATION_CREATED and reopens Home_Page in a fresh task. The
 * NotificationManager is stored in a static field on every broadcast received.
 */
package com.music.audioplayer.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.app.songsmx.Home_Page;
import com.music.audioplayer.controls.Controls;
import com.music.audioplayer.service.SongService;
import com.music.audioplayer.util.PlayerConstants;
import com.music.djmusic.R;

public class NotificationBroadcast extends BroadcastReceiver {

    static NotificationManager nm;
    static int NOTIFICATION_ID = 1111;
    Context context;
    TelephonyManager telManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // A button press sends both a down and an up event, so filtering on ACTION_DOWN makes
            // each press act once.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // The hook and play/pause keys toggle, using SONG_PAUSED to choose between
                        // pausing and playing.
                        if (!PlayerConstants.SONG_PAUSED)
                            Controls.pauseControl(context);
                        else
                            Controls.playControl(context);
                        break;
                    // Play plays, and pause and stop both pause.
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        Controls.playControl(context);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        Controls.pauseControl(context);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        Controls.pauseControl(context);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                        Controls.nextControl(context);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                        Controls.previousControl(context);
                        break;
                }


        } else if (intent.getAction().equals("com.tutorialsface.audioplayer.play")) {
            Controls.playControl(context);
        } else if (intent.getAction().equals("com.tutorialsface.audioplayer.pause")) {
            Controls.pauseControl(context);
        } else if (intent.getAction().equals("com.tutorialsface.audioplayer.next")) {
            Controls.nextControl(context);
        } else if (intent.getAction().equals("com.tutorialsface.audioplayer.delete")) {
            Intent i = new Intent(context, SongService.class);
            context.stopService(i);
            // The notification is cancelled under the id R.string.notification_key, so it must
            // have been posted with that same id to be removed.
            nm.cancel(R.string.notification_key);
            PlayerConstants.NOTIFICATION_CREATED=false;
            Intent home = new Intent(context, Home_Page.class);
            // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TASK
            // removes any existing activities in that task first.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(home);
        } else if (intent.getAction().equals("com.tutorialsface.audioplayer.previous")) {
            Controls.previousControl(context);
        }
    }


    /**
     * Returns this receiver's fully qualified class name.
     */
    public String ComponentName() {
        return getClass().getName();
    }
    }
