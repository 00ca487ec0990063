package selneren.likecloudmusic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import selneren.likecloudmusic.lrc.LrcView;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.activity.SdCardActivity;
import selneren.likecloudmusic.ui.activity.SdMusicPlayingAct;
import selneren.likecloudmusic.ui.fragment.SdCardQueueFragment;
import selneren.likecloudmusic.utils.PreferenceUtils;
import selneren.likecloudmusic.utils.Utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speaker's SD card from MainActivity: its list, its playing screen and its queue. */
@RunWith(RobolectricTestRunner.class)
public class SdCardTest {

    private MainActivity main;

    @Before
    public void setUp() {
        MainActivity.mBluzManager = null;
        SdCardActivity.musicManager = null;
        SdCardActivity.musicDatas = null;
        SdCardActivity.musicdata = null;
        SdCardActivity.sdsongname = null;
        SdCardActivity.modle = 0;
        SdCardActivity.isplay_pause = -1;
        System.setProperty("speaker.card", "Alpha - Ann|Beta - Bob|Gamma - Cy");
        main = TestHost.startMain().get();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("MB315");
        main.connectble(device);
        TestHost.idle();
    }

    @After
    public void tearDown() {
        System.clearProperty("speaker.card");
    }

    /** The speaker's mode button (mode 1) opens the card's list. */
    private SdCardActivity openCard() {
        MainActivity.mBluzManager.setMode(1);
        TestHost.idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SdCardActivity.class.getName(), intent.getComponent().getClassName());
        SdCardActivity card = Robolectric.buildActivity(SdCardActivity.class, intent).setup().get();
        TestHost.idle();
        return card;
    }

    /** Taps a song of the card's list and opens the playing screen it starts. */
    private SdMusicPlayingAct play(SdCardActivity card, int row) {
        RecyclerView list = card.findViewById(R.id.sd_list);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        TestHost.idle();
        Intent intent = shadowOf(card).getNextStartedActivity();
        assertEquals(SdMusicPlayingAct.class.getName(), intent.getComponent().getClassName());
        SdMusicPlayingAct act = Robolectric.buildActivity(SdMusicPlayingAct.class, intent).setup().get();
        TestHost.idle();
        return act;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cardListPlaysTheTappedSong() {
        SdCardActivity card = openCard();
        RecyclerView list = card.findViewById(R.id.sd_list);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Beta", text(row, R.id.sd_name));
        assertEquals("Bob", text(row, R.id.sd_artist));
        List<?> saved = (List<?>) PreferenceUtils.getComplexDataInPreference(card, "sd_card_data");
        assertEquals(3, saved.size());

        SdMusicPlayingAct act = play(card, 1);
        assertEquals(2, SdCardActivity.musicdata.index);
        assertEquals("Beta\nBob", text(act.getWindow().getDecorView(), R.id.texttitle));
    }
}
