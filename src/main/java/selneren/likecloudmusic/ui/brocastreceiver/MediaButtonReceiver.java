/*
 * Turns hardware media-button broadcasts into calls on the play service kept in MainActivity's
 * static mPlayService field. Only key-up events act, so a press and release triggers one action
 * instead of two.
 */
package selneren.likecloudmusic.ui.brocastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import selneren.likecloudmusic.ui.activity.MainActivity;

public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            // The key event travels in the intent's EXTRA_KEY_EVENT extra.
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            int keycode = keyEvent.getKeyCode();

            // Any exception from the service calls, such as one thrown while the static service
            // field is still null, is caught and dropped, so control still reaches abortBroadcast.
            try {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("sds", "dasfgggggggplay:" + keycode);
                    switch (keycode) {
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            MainActivity.mPlayService.playNext();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            MainActivity.mPlayService.playprevious();
                            break;
                        // PAUSE, like the headset's PLAY_PAUSE and HEADSETHOOK keys, works as a
                        // toggle: it resumes playback when the service is not playing.
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            if (MainActivity.mPlayService.isPlaying()) {
                                MainActivity.mPlayService.pause();
                            } else {
                                MainActivity.mPlayService.play();
                            }
                            break;
                        // Unlike the toggle keys above, PLAY only starts playback and never
                        // pauses.
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            MainActivity.mPlayService.play();
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
        // This runs for every broadcast this receiver gets, not only media buttons, and stops an
        // ordered broadcast from reaching lower-priority receivers.
        abortBroadcast();
    }
}
