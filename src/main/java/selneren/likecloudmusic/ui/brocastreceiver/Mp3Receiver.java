/*
 * Maps the app's own action strings to play-service calls for next, previous and a pause/play
 * toggle.
 */
package selneren.likecloudmusic.ui.brocastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import selneren.likecloudmusic.ui.activity.MainActivity;

public class Mp3Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("like_cloud_music.play_next".equals(action)) {
            MainActivity.mPlayService.playNext();
        } else if ("like_cloud_music.play_last".equals(action)) {
            MainActivity.mPlayService.playprevious();
        } else if ("like_cloud_music.play_toggle".equals(action)) {
            // The toggle resumes only when the service reports paused, so a service that is
            // neither playing nor paused is left alone.
            if (MainActivity.mPlayService.isPlaying()) {
                MainActivity.mPlayService.pause();
            } else if (MainActivity.mPlayService.isPaused()) {
                MainActivity.mPlayService.play();
            }
        } else if ("last".equals(action)) {
            System.out.println("last");
        }
    }
}
