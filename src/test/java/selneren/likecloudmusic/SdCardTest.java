/*
 * Exercises the speaker SD-card path. setUp clears SdCardActivity's static state and gives the
 * card's songs through the "speaker.card" system property as "title - artist" entries separated by
 * "|". It then starts MainActivity and connects it to a Bluetooth device named MB315. openCard
 * sets the speaker to mode 1, and MainActivity reacts by starting SdCardActivity. play taps a row
 * there and builds the SdMusicPlayingAct it starts. Tests check the list, progress, lyrics, play,
 * mode and volume on the playing screen, the queue dialog and album swipes. TestHost.idle runs
 * pending main-looper work after each step.
 */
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;

import selneren.likecloudmusic.bean.Song;
import selneren.likecloudmusic.lrc.LrcView;
import selneren.likecloudmusic.player.PlayList;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.activity.SdCardActivity;
import selneren.likecloudmusic.ui.activity.SdMusicPlayingAct;
import selneren.likecloudmusic.ui.fragment.SdCardQueueFragment;
import selneren.likecloudmusic.utils.PreferenceUtils;
import selneren.likecloudmusic.utils.Utils;

import static selneren.likecloudmusic.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speaker's SD card from MainActivity: its list, its playing screen and its queue. */
@RunWith(RobolectricTestRunner.class)
public class SdCardTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // These fields are static, so they keep values between tests in one JVM. Each test starts
        // from nulls, mode 0 and a play state of -1.
        SdCardActivity.musicManager = null;
        SdCardActivity.musicDatas = null;
        SdCardActivity.musicdata = null;
        SdCardActivity.sdsongname = null;
        SdCardActivity.modle = 0;
        SdCardActivity.isplay_pause = -1;
        // Three entries, which the list shows split into title and artist ("Beta" and "Bob").
        System.setProperty("speaker.card", "Alpha - Ann|Beta - Bob|Gamma - Cy");
        main = TestHost.startMain().get();
        // The device gets its name before connectble is called.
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
        // Mode 1 on the speaker manager makes MainActivity start SdCardActivity. The test builds
        // that activity itself from the recorded Intent.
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
        // The row's click starts SdMusicPlayingAct, recorded rather than launched, and the test
        // builds it from that Intent.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        TestHost.idle();
        Intent intent = shadowOf(card).getNextStartedActivity();
        assertEquals(SdMusicPlayingAct.class.getName(), intent.getComponent().getClassName());
        SdMusicPlayingAct act = Robolectric.buildActivity(SdMusicPlayingAct.class, intent).setup().get();
        TestHost.idle();
        return act;
    }

    @Test
    public void cardListPlaysTheTappedSong() {
        SdCardActivity card = openCard();
        RecyclerView list = card.findViewById(R.id.sd_list);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Beta", text(row, R.id.sd_name));
        assertEquals("Bob", text(row, R.id.sd_artist));
        // The card list is also saved in preferences under "sd_card_data", with one entry per
        // song.
        List<?> saved = (List<?>) PreferenceUtils.getComplexDataInPreference(card, "sd_card_data");
        assertEquals(3, saved.size());

        SdMusicPlayingAct act = play(card, 1);
        // Row 1 gives index 2: the card's song index is one more than the list row. Unlike the
        // local screen, the title shows no ".mp3".
        assertEquals(2, SdCardActivity.musicdata.index);
        assertEquals("Beta\nBob", text(act.getWindow().getDecorView(), R.id.texttitle));
    }

    @Test
    public void playingScreenFollowsTheSpeaker() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "AugustPlayerLRC");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "Alpha.lrc"))) {
            // Lyrics for Alpha, with lines at 0 s and 3 s.
            w.write("[00:00.00]first line\n[00:03.00]second line\n");
        }
        SdMusicPlayingAct act = play(openCard(), 0);
        View root = act.getWindow().getDecorView();
        int duration = SdCardActivity.musicManager.getDuration();
        assertEquals("Alpha\nAnn", text(root, R.id.texttitle));
        assertEquals(Utils.showTime(duration), text(root, R.id.music_duration));
        assertTrue(TestHost.shows(act.findViewById(R.id.playing_play), R.drawable.play_rdi_btn_pause));
        SeekBar progress = act.findViewById(R.id.play_seek);
        int played = seconds(text(root, R.id.music_duration_played)), bar = progress.getProgress();
        TestHost.idle(5000);
        assertEquals(played + 5, seconds(text(root, R.id.music_duration_played)));
        // The bar is in thousandths of the song. For example, with a 200000 ms duration, 5000 ms
        // moves it by 5000×1000/200000 = 25, within 1.
        assertEquals(bar + 5000 * 1000 / duration, progress.getProgress(), 1);

        // A tap on the album shows the lyrics of the song's title, following the song.
        View pager = act.findViewById(R.id.view_pager);
        // Down and up at the same point form a tap, and the tap swaps the album for the lyrics.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals(View.VISIBLE, act.findViewById(R.id.lrcviewContainer).getVisibility());
        // At least 5 s have played, past the 3 s stamp, so the second line is highlighted.
        assertEquals("second line", currentLyric(act));

        click(act, R.id.playing_play);
        // Pausing sets the play state to 2 and shows the play picture. Beta has no lyric file, so
        // no line is highlighted after next.
        assertEquals(2, SdCardActivity.isplay_pause);
        assertTrue(TestHost.shows(act.findViewById(R.id.playing_play), R.drawable.play_rdi_btn_play));
        click(act, R.id.playing_next);
        assertEquals("Beta\nBob", text(root, R.id.texttitle));
        assertNull(currentLyric(act));
        click(act, R.id.playing_pre);
        assertEquals("Alpha\nAnn", text(root, R.id.texttitle));

        // The card screen's mode order is repeat-one, shuffle, then list, which ends at 0.
        click(act, R.id.playing_mode);
        assertTrue(TestHost.shows(act.findViewById(R.id.playing_mode), R.drawable.modlesingle));
        click(act, R.id.playing_mode);
        assertTrue(TestHost.shows(act.findViewById(R.id.playing_mode), R.drawable.modlerandom));
        click(act, R.id.playing_mode);
        assertTrue(TestHost.shows(act.findViewById(R.id.playing_mode), R.drawable.modlelist));
        assertEquals(0, SdCardActivity.modle);

        SeekBar volume = act.findViewById(R.id.volume_seek);
        // The volume bar starts at 15. Moving it to 20 sets MainActivity.volnum, and the speaker's
        // setVolume(4) moves the bar back to 4.
        assertEquals(15, volume.getProgress());
        volume.setProgress(20);
        TestHost.idle();
        assertEquals(20, MainActivity.volnum);
        MainActivity.mBluzManager.setVolume(4);
        TestHost.idle();
        assertEquals(4, volume.getProgress());
    }

    @Test
    public void queuePicksASongAndCyclesTheLoop() throws Exception {
        SdMusicPlayingAct act = play(openCard(), 1);
        click(act, R.id.playing_playlist);
        View queue = ((SdCardQueueFragment) act.getSupportFragmentManager()
                .findFragmentByTag("playqueueframent")).getView();
        // The queue header's count text includes 3, the number of card songs.
        assertTrue(text(queue, R.id.play_list_number).contains("3"));
        RecyclerView list = queue.findViewById(R.id.play_list);
        assertEquals(Color.RED, nameColour(list, 1));
        assertEquals(Color.BLACK, nameColour(list, 0));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestHost.idle();
        // Picking row 2 gives card index 3 and moves the red name from row 1 to row 2.
        assertEquals(3, SdCardActivity.musicdata.index);
        assertEquals("Gamma\nCy", text(act.getWindow().getDecorView(), R.id.texttitle));
        assertEquals(Color.RED, nameColour(list, 2));
        assertEquals(Color.BLACK, nameColour(list, 1));

        ImageView loop = queue.findViewById(R.id.playmodle);
        loop.performClick();
        TestHost.idle();
        assertTrue(TestHost.shows(loop, R.drawable.sigle));
        loop.performClick();
        TestHost.idle();
        assertTrue(TestHost.shows(loop, R.drawable.random));
        // The loop button goes repeat-one, shuffle (mode 3), then order.
        assertEquals(3, SdCardActivity.modle);
        loop.performClick();
        TestHost.idle();
        assertTrue(TestHost.shows(loop, R.drawable.order));
    }

    @Test
    public void albumSwipePlaysTheNextCardSongWhateverThePhoneHolds() {
        // The phone's own play list holds a single empty Song, so the swipe must take its next
        // song from the card.
        TestHost.service.setPlayList(new PlayList(Collections.singletonList(new Song())));
        SdMusicPlayingAct act = play(openCard(), 0);
        ViewPager pager = act.findViewById(R.id.view_pager);
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Down at x=300, then ten moves 28 px and 20 ms apart, ending at 20 (300 − 28×10).
            pager.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 300 - 28 * i, 100, 0));
            TestHost.idle(20);
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 100, 0));
        TestHost.idle(1000);
        // Two of the frames a drawn window gives: the scroll reaches its page, then the pager rests.
        pager.computeScroll();
        pager.computeScroll();
        TestHost.idle();
        // The pager rests on item 2, and the title shows the card's second song.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Beta\nBob", text(act.getWindow().getDecorView(), R.id.texttitle));
    }

    private static void click(SdMusicPlayingAct act, int id) {
        act.findViewById(id).performClick();
        TestHost.idle();
    }

    /** Glide decodes a picture it has not shown before off the main thread. */
    private static int seconds(String time) {
        // Reads "mm:ss" with two digits for minutes, so "01:05" gives 60 + 5 = 65.
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    private static int nameColour(RecyclerView list, int row) {
        // The current text colour of the name on the given row of the queue list.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.play_list_musicname)).getCurrentTextColor();
    }

    /** The pictures differ in colour: compares the shown picture's centre with the resource's. */
    /** The lyric line LrcView draws highlighted, or null. */
    private static String currentLyric(SdMusicPlayingAct act) {
        LrcView lrc = act.findViewById(R.id.lrcview);
        String[] high = new String[1];
        lrc.draw(new Canvas(Bitmap.createBitmap(lrc.getWidth(), lrc.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // 0xFFFFFFFF is opaque white, the colour LocalMusicTest compares as Color.WHITE.
                // Only the last white text is kept.
                if (paint.getColor() == 0xFFFFFFFF) high[0] = text;
            }
        });
        return high[0];
    }
}
