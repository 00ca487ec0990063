package selneren.likecloudmusic;

import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import selneren.likecloudmusic.player.PlayService;
import selneren.likecloudmusic.ui.activity.MainActivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Plays the phone's part for the tests: binds PlayService for the app and starts MainActivity. */
public class TestHost {

    public static PlayService service;

    public static ActivityController<MainActivity> startMain() {
        service = Robolectric.setupService(PlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayService.class),
                service.onBind(null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
