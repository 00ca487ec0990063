package selneren.likecloudmusic;

import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import selneren.likecloudmusic.player.PlayService;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.fragment.Bluetooth.ConnectionFragment;
import selneren.likecloudmusic.ui.fragment.Music.ClockFragment;
import selneren.likecloudmusic.ui.fragment.Music.EQFragment;
import selneren.likecloudmusic.ui.fragment.Music.MB315EQFragment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Plays the phone's part for the tests: binds PlayService for the app and starts MainActivity. */
public class TestHost {

    public static PlayService service;

    public static ActivityController<MainActivity> startMain() {
        // A new process: the pages' single instances are made anew, as at a phone's start.
        for (Class<?> page : new Class<?>[]{ConnectionFragment.class, EQFragment.class,
                MB315EQFragment.class, ClockFragment.class}) {
            for (Field field : page.getDeclaredFields()) {
                if (field.getType() == page && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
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
