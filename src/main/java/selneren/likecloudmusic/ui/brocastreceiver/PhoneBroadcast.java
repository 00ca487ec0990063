/*
 * Pauses playback for outgoing calls and for any non-idle call state, and resumes it when the
 * phone returns to idle. Static fields carry the record of that pause from one broadcast to the
 * next, since each broadcast may reach a new receiver object.
 */
package selneren.likecloudmusic.ui.brocastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import selneren.likecloudmusic.ui.activity.MainActivity;

public class PhoneBroadcast extends BroadcastReceiver {
    private static final String TAG = "phonereceiver";
    private static String mIncomingNumber;
    /**
     * Set whenever this receiver pauses the service, and cleared on the next idle state.
     */
    private static boolean bolisplay;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            if (null != MainActivity.mPlayService && MainActivity.mPlayService.isPlaying()) {
                bolisplay = true;
                Log.i("dsada", "ssssssadasfa111");
                MainActivity.mPlayService.pause();
            }

        } else {
            // The call state comes from TelephonyManager rather than from the intent's extras.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state = tm.getCallState();
            // Any other action pauses running playback unless the phone is idle.
            if (state != TelephonyManager.CALL_STATE_IDLE && null != MainActivity.mPlayService && MainActivity.mPlayService.isPlaying()) {
                bolisplay = true;
                Log.i("dsada", "ssssssadasfa2222");
                MainActivity.mPlayService.pause();
            }

            switch (state) {
                // Playback resumes on IDLE only if a broadcast of this call paused it and the
                // service still reports paused.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (null != MainActivity.mPlayService) {
                        Log.i("dsada", "ssssssadasfaf:" + bolisplay + MainActivity.mPlayService.isPaused());
                        // Example: ringing while playing pauses the service and sets the flag, and
                        // the later idle broadcast sees the flag and a paused service, so it calls
                        // play.
                        if (bolisplay && MainActivity.mPlayService.isPaused()) {
                            MainActivity.mPlayService.play();
                        }
                        // The flag is cleared even when nothing resumes, so a later idle broadcast
                        // won't restart playback the user paused.
                        bolisplay = false;
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // On ringing, the intent's incoming number extra is stored in the static
                    // field.
                    mIncomingNumber = intent.getStringExtra("incoming_number");
                    break;
            }
        }
    }
}
