package selneren.likecloudmusic;

import android.content.ComponentName;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.player.PlayService;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.fragment.Bluetooth.ConnectionFragment;
import selneren.likecloudmusic.ui.fragment.Music.ClockFragment;
import selneren.likecloudmusic.ui.fragment.Music.EQFragment;
import selneren.likecloudmusic.ui.fragment.Music.MB315EQFragment;
import selneren.likecloudmusic.utils.Consts;
import selneren.likecloudmusic.view.CustomProgress;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Plays the phone's part for the tests: binds PlayService for the app and starts MainActivity. */
public class TestHost {

    public static PlayService service;

    public static ActivityController<MainActivity> startMain() {
        // A new process: an empty event bus, no speaker, and the pages' single instances made anew.
        ReflectionHelpers.setField(RxBus.getInstance(), "bus", new SerializedSubject<>(PublishSubject.create()));
        ReflectionHelpers.setStaticField(ConnectionFragment.class, "connectionFragment", null);
        ReflectionHelpers.setStaticField(EQFragment.class, "netMusicFragment", null);
        ReflectionHelpers.setStaticField(MB315EQFragment.class, "mb315EQFragment", null);
        ReflectionHelpers.setStaticField(ClockFragment.class, "clockFragment", null);
        MainActivity.mBluzManager = null;
        Consts.CONNECT_DEVICE = "";
        CustomProgress.dialog = null;
        service = Robolectric.setupService(PlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayService.class),
                service.onBind(null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets ms pass on the main looper as a screen sees it: a frame at a time, each with its tasks. */
    public static void idle(long ms) {
        idle();
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long left = ms; left > 0; left -= frame) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, left)));
        }
    }

    /**
     * Waits for Glide (on its own threads, and on the next frame) to finish its load into view; true
     * when it shows picture.
     */
    public static boolean shows(View view, int picture) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle(i == 0 ? 0 : ShadowChoreographer.getFrameDelay().toMillis());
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
