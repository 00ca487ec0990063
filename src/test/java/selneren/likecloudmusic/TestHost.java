package selneren.likecloudmusic;

import android.content.ComponentName;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import selneren.likecloudmusic.event.RxBus;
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
        // A new process: an empty event bus, and the pages' single instances made anew.
        fresh(RxBus.class, RxBus.getInstance(), "bus", new SerializedSubject<>(PublishSubject.create()));
        for (Class<?> page : new Class<?>[]{ConnectionFragment.class, EQFragment.class,
                MB315EQFragment.class, ClockFragment.class}) {
            for (Field field : page.getDeclaredFields()) {
                if (field.getType() == page && Modifier.isStatic(field.getModifiers())) {
                    fresh(page, null, field.getName(), null);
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

    private static void fresh(Class<?> type, Object owner, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for Glide (on its own threads) to finish its load into view; true when it shows picture. */
    public static boolean shows(View view, int picture) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            Request request = (Request) view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            if (request == null) {
                return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == picture;
            }
            if (request.isComplete()) {
                Field model = request.getClass().getDeclaredField("model");
                model.setAccessible(true);
                return model.get(request).equals(picture);
            }
            Thread.sleep(10);
        }
        return false;
    }
}
