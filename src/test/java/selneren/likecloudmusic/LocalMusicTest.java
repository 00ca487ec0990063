/*
 * Drives the local-music flow end to end under Robolectric, with no real device or media.
 * SongStore serves three songs as the media store. setUp writes a placeholder file for each song,
 * registers its duration with ShadowMediaPlayer, writes a lyric file for Beta, then starts
 * MainActivity through TestHost and keeps its PlayService. Each test picks a song from the music
 * page (pick), may open the playing screen (play), and then drives it with taps, drags, clicks or
 * broadcasts. Clock advances through idle make progress, song ends and frames happen at set times.
 * Results are read back from the service (title, position) or from what a view draws
 * (highlighted).
 */
package selneren.likecloudmusic;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;

import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.event.SongChangeEvent;
import selneren.likecloudmusic.lrc.DefaultLrcParser;
import selneren.likecloudmusic.lrc.LrcRow;
import selneren.likecloudmusic.lrc.LrcView;
import selneren.likecloudmusic.player.PlayMode;
import selneren.likecloudmusic.player.PlayService;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.activity.MusicPlayingAct;
import selneren.likecloudmusic.utils.PreferenceUtils;

import static selneren.likecloudmusic.TestHost.idle;
import static selneren.likecloudmusic.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    /** The phone's songs: title, artist, duration (ms); in title order as the media store sorts. */
    private static final Object[][] SONGS = {{"Alpha", "Ann", 200000}, {"Beta", "Bob", 180000}, {"Gamma", "Gus", 240000}};

    /** MediaStore.Audio.Media as the phone holds the songs above. */
    public static class SongStore extends ContentProvider {
        /**
         * Answers every query with all three songs, whatever the uri, selection or sort order.
         * Only the requested projection columns are filled, so any column list the app asks for
         * works.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns follow the caller's projection, so the app can look each column
            // up by name.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < SONGS.length; i++) {
                ContentValues v = new ContentValues();
                // Ids start at 1, so Alpha is id 1 and Gamma is id 3.
                v.put(MediaStore.Audio.Media._ID, i + 1);
                v.put(MediaStore.Audio.Media.TITLE, (String) SONGS[i][0]);
                // DISPLAY_NAME carries ".mp3", and the list rows and the playing screen show it
                // ("Beta.mp3"). TITLE stays bare, and the service's getTitle returns that
                // ("Beta").
                v.put(MediaStore.Audio.Media.DISPLAY_NAME, SONGS[i][0] + ".mp3");
                v.put(MediaStore.Audio.Media.ARTIST, (String) SONGS[i][1]);
                v.put(MediaStore.Audio.Media.DURATION, (Integer) SONGS[i][2]);
                // DATA must equal the path that setUp registers with ShadowMediaPlayer, or the
                // player would find no media info for the data source.
                v.put(MediaStore.Audio.Media.DATA, path(i));
                Object[] row = new Object[projection.length];
                // A projection column that the ContentValues lacks gets null, because
                // ContentValues.get returns null for an absent key.
                for (int c = 0; c < row.length; c++) row[c] = v.get(projection[c]);
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as started. The write methods change
         * nothing and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Gives <external storage>/Music/<title>.mp3, for example Music/Beta.mp3. Both the provider
     * and setUp use it, so their paths always match.
     */
    private static String path(int i) {
        return new File(Environment.getExternalStorageDirectory(), "Music/" + SONGS[i][0] + ".mp3").getPath();
    }

    /**
     * Controllers in creation order: index 0 is the MainActivity from setUp, and play appends each
     * playing screen.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private MainActivity main;
    /**
     * Taken from TestHost.service only after startMain and one frame have run.
     */
    private PlayService service;
    /** The playing screen's window. */
    private View screen;

    @Before
    public void setUp() throws Exception {
        // Each file holds only "ID3" so that its path exists on disk. MediaInfo gives the song's
        // length (for example 180000 ms for Beta) and a preparation delay of 0.
        for (int i = 0; i < SONGS.length; i++) {
            File file = new File(path(i));
            file.getParentFile().mkdirs();
            new FileWriter(file).append("ID3").close();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path(i)),
                    new ShadowMediaPlayer.MediaInfo((Integer) SONGS[i][2], 0));
        }
        // Only Beta has lyrics. The line with two time stamps yields "two" at both 10 s and 40 s,
        // and lyricsShowFollowSeekAndGoBack seeks to the second one.
        File lrc = new File(Environment.getExternalStorageDirectory(), "AugustPlayerLRC/Beta.lrc");
        lrc.getParentFile().mkdirs();
        new FileWriter(lrc).append("[ti:Beta]\n[00:00.00]one\n[00:10.00][00:40.00]two\n[00:20.50]three\n").close();
        // Registered under MediaStore.AUTHORITY before MainActivity starts, so the song list it
        // loads at start comes from SongStore.
        Robolectric.buildContentProvider(SongStore.class).create(MediaStore.AUTHORITY);
        // AsyncTasks run at once on the calling thread, so background loading is done by the time
        // the next step runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Frames only as the test's clock moves: the album's endless spin would move it on each idle.
        ShadowChoreographer.setPaused(true);
        // A static field: it is set back to 0 so a value left by an earlier test in the same JVM
        // cannot carry over.
        MainActivity.play_progress = 0;
        screens.add(TestHost.startMain());
        main = (MainActivity) screens.get(0).get();
        // Lets the first layout and list binding happen before any test looks up view holders.
        frame();
        service = TestHost.service;
    }

    /** The screens leave the app's bus, as they would on the phone. */
    @After
    public void tearDown() {
        // Runs in reverse creation order, so playing screens go before MainActivity. Each one
        // passes through pause, stop and destroy in turn.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
    }

    /** Runs the main looper through the next drawn frame. */
    private static void frame() {
        // touch, click, send, pick and play all end here, so any redraw and posted work from the
        // step run before the test checks anything.
        idle(20);
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time is 0 and the event time is the current uptime. The event is recycled after
        // dispatch, and a frame follows so the view reacts before the next event.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // Splits the path into ten equal moves, 10 ms apart. For example, from x=300 to 20 the
        // moves land at 272, 244, …, 20, which gives the view a steady velocity to read as a
        // swipe.
        for (int i = 1; i <= 10; i++) {
            idle(10);
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    private static void tap(View view, float fx) {
        // The touch lands at the fraction fx of the width and at the vertical centre: 0.5 hits the
        // middle, 0.95 the right edge, 1 the far edge.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * fx, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * fx, view.getHeight() / 2f);
    }

    /** Shows the music page and taps song i; returns the screen that starts. */
    private Intent pick(int i) {
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // Taps the pager's first child near its right edge. The next line requires this to bring
        // up page 1, the local music list.
        tap(pager.getChildAt(0), 0.95f);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView list = main.findViewById(R.id.local_music_list);
        // The row's click starts playback and the playing screen. Robolectric records that start
        // instead of launching it, so getNextStartedActivity returns its Intent.
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        frame();
        return shadowOf(main).getNextStartedActivity();
    }

    private MusicPlayingAct play(int i) {
        // Builds MusicPlayingAct from the recorded Intent and runs it through setup. The
        // controller goes into screens so tearDown destroys it, and its decor view becomes screen
        // for later lookups.
        ActivityController<MusicPlayingAct> act = Robolectric.buildActivity(MusicPlayingAct.class, pick(i)).setup();
        screens.add(act);
        frame();
        screen = act.get().getWindow().getDecorView();
        return act.get();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        frame();
    }

    private int position() {
        // The percent is a 0–1 fraction of the song. For example, 0.5 on Beta's 180000 ms gives
        // 90000 ms.
        return Math.round(service.getProgressPercent() * service.getCurrentSong().getDuration());
    }

    private String title() {
        return service.getCurrentSong().getTitle();
    }

    /** The row LrcView draws highlighted. */
    private static String highlighted(View lrc) {
        // A one-element array lets the anonymous Canvas hand its result back. Of the texts drawn
        // in white, only the last is kept, and the result is null if none is white.
        final String[] high = {null};
        lrc.draw(new Canvas(Bitmap.createBitmap(lrc.getWidth(), lrc.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getColor() == Color.WHITE) high[0] = text;
            }
        });
        return high[0];
    }

    private static void send(String action, int key) {
        Intent intent = new Intent(action);
        // A key of 0 sends the bare action. Any other key goes as an ACTION_UP KeyEvent in
        // EXTRA_KEY_EVENT, as media button receivers read it.
        if (key != 0) intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, key));
        // Sent as an ordered broadcast on the application context, and a frame follows so the
        // receivers have run before the test checks.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null);
        frame();
    }

    @Test
    public void tappingASongPlaysItAndOpensThePlayingScreen() {
        RecyclerView list = main.findViewById(R.id.local_music_list);
        // One row per song in SONGS. The rows show the display name with ".mp3" and the artist.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Gamma.mp3", text(row, R.id.local_music_name));
        assertEquals("Gus", text(row, R.id.local_music_artist));
        // Tapping Beta queues all three songs. Its 180000 ms shows as "03:00".
        play(1);
        assertEquals("Beta", title());
        assertEquals(3, service.getPlayList().getSongs().size());
        assertTrue(service.isPlaying());
        assertEquals("Beta.mp3\nBob", text(screen, R.id.texttitle));
        assertEquals("03:00", text(screen, R.id.music_duration));
    }

    @Test
    public void playingScreenFollowsProgressAndSeeks() {
        play(1);
        // After 36 s of Beta's 180 s (a fifth), the bar reads 200, so the bar spans 0 to 1000
        // across the song.
        idle(36000);
        SeekBar bar = screen.findViewById(R.id.play_seek);
        assertEquals(200, bar.getProgress());
        assertEquals("00:36", text(screen, R.id.music_duration_played));
        tap(bar, 0.5f);
        // A tap at the bar's middle seeks to half of 180000 ms, within 200 ms. One second later
        // the played label reads 01:30 or 01:31.
        assertEquals(90000, position(), 200);
        idle(1000);
        assertTrue(text(screen, R.id.music_duration_played).startsWith("01:3"));
    }

    @Test
    public void playPauseNextAndPrevious() throws Exception {
        // Play/pause swaps the button's picture. Next moves Alpha to Beta. Two presses of previous
        // then go Beta, Alpha, and wrap to Gamma, the last song.
        play(0);
        assertTrue(TestHost.shows(screen.findViewById(R.id.playing_play), R.drawable.play_rdi_btn_pause));
        click(screen, R.id.playing_play);
        assertTrue(service.isPaused());
        assertTrue(TestHost.shows(screen.findViewById(R.id.playing_play), R.drawable.play_rdi_btn_play));
        click(screen, R.id.playing_play);
        assertTrue(service.isPlaying());
        assertTrue(TestHost.shows(screen.findViewById(R.id.playing_play), R.drawable.play_rdi_btn_pause));
        click(screen, R.id.playing_next);
        assertEquals("Beta.mp3\nBob", text(screen, R.id.texttitle));
        assertEquals("03:00", text(screen, R.id.music_duration));
        click(screen, R.id.playing_pre);
        click(screen, R.id.playing_pre);
        assertEquals("Gamma", title());
        assertEquals("Gamma.mp3\nGus", text(screen, R.id.texttitle));
    }

    @Test
    public void modeButtonCyclesOrderShuffleRepeatOne() throws Exception {
        play(0);
        assertTrue(TestHost.shows(screen.findViewById(R.id.playing_mode), R.drawable.modlelist));
        int[] pictures = {R.drawable.modlerandom, R.drawable.modlesingle, R.drawable.modlelist};
        for (int i = 0; i < 3; i++) {
            click(screen, R.id.playing_mode);
            // The saved "modle" value goes 1, 2, 0 over the three presses, with the pictures
            // shuffle, repeat-one and list order.
            assertEquals((i + 1) % 3, PreferenceUtils.getInt(main, "modle"));
            assertTrue(TestHost.shows(screen.findViewById(R.id.playing_mode), pictures[i]));
            if (i == 1) {
                // Repeat-one is on: 200.5 s runs past Alpha's 200 s end, and Alpha starts again
                // with under 1 s played.
                idle(200500);
                assertEquals("Alpha", title());
                assertTrue(position() < 1000);
            }
        }
        // List order again: Alpha has been playing for about 0.5 s, so 200 s more passes its end
        // and Beta follows.
        idle(200000);
        assertEquals("Beta.mp3\nBob", text(screen, R.id.texttitle));
    }

    @Test
    public void volumeBarSetsTheMusicStream() {
        play(0);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = screen.findViewById(R.id.volume_seek);
        // The bar's range equals the music stream's maximum volume. Tapping at the left edge sets
        // 0, and tapping at the right edge sets that maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        tap(bar, 0f);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(bar, 1f);
        assertEquals(bar.getMax(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void swipingTheAlbumPlaysNextOrPrevious() {
        play(0);
        View pager = screen.findViewById(R.id.view_pager);
        // A leftward drag from x=300 to 20 plays the next song. The rightward drag back plays the
        // previous one. Each idle(1000) lets the page scroll settle first.
        drag(pager, 300, 100, 20, 100);
        idle(1000);
        assertEquals("Beta", title());
        assertEquals("Beta.mp3\nBob", text(screen, R.id.texttitle));
        drag(pager, 20, 100, 300, 100);
        idle(1000);
        assertEquals("Alpha", title());
    }

    @Test
    public void eqLabelShowsTheEqPage() {
        MusicPlayingAct act = play(0);
        // The EQ label closes the playing screen and moves MainActivity's pager to page 2.
        click(screen, R.id.eq);
        assertTrue(act.isFinishing());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void playQueueListsPicksAndCyclesMode() throws Exception {
        MusicPlayingAct act = play(1);
        click(screen, R.id.playing_playlist);
        // The queue dialog is found by its tag "playqueueframent". idle(100) gives its list time
        // to load.
        View queue = ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("playqueueframent")).getView();
        RecyclerView list = queue.findViewById(R.id.play_list);
        idle(100);
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.play_list_musicname);
            assertEquals(SONGS[i][0] + ".mp3", name.getText().toString());
            // Only the playing song's row (Beta, row 1) is red, and the others are black.
            assertEquals(i == 1 ? Color.RED : Color.BLACK, name.getCurrentTextColor());
        }
        // Picking row 2 plays Gamma and turns its row red.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        assertEquals("Gamma", title());
        TextView gamma = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.play_list_musicname);
        assertEquals(Color.RED, gamma.getCurrentTextColor());
        assertEquals("Gamma.mp3\nGus", text(screen, R.id.texttitle));
        assertTrue(TestHost.shows(queue.findViewById(R.id.playmodle), R.drawable.order));
        click(queue, R.id.playmodle);
        click(queue, R.id.playmodle);
        // Two presses take the saved mode from 0 to 2, repeat-one. The queue's picture and the
        // playing screen's mode picture both follow.
        assertEquals(2, PreferenceUtils.getInt(main, "modle"));
        assertTrue(TestHost.shows(queue.findViewById(R.id.playmodle), R.drawable.sigle));
        assertTrue(TestHost.shows(screen.findViewById(R.id.playing_mode), R.drawable.modlesingle));
        // 240.5 s runs past Gamma's 240 s end. Under repeat-one, Gamma plays again instead of the
        // list moving on.
        idle(240500);
        assertEquals("Gamma", title());
    }

    @Test
    public void playQueueOutlivesASongChangeAndADismissalBeforeItsListLoads() {
        MusicPlayingAct act = play(1);
        screen.findViewById(R.id.playing_playlist).performClick();
        act.getSupportFragmentManager().executePendingTransactions();
        // The queue is dismissed right after a SongChangeEvent is posted, before its list has
        // loaded. The test requires this to finish with Beta still playing.
        DialogFragment queue = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("playqueueframent");
        RxBus.getInstance().post(new SongChangeEvent());
        queue.dismiss();
        act.getSupportFragmentManager().executePendingTransactions();
        frame();
        assertEquals("Beta", title());
    }

    @Test
    public void songEndPlaysTheNextSongAndPostsTheEvents() {
        List<String> events = new ArrayList<>();
        // Subscribing to Object.class receives every bus event, recorded by simple class name. The
        // events from starting Alpha are cleared so that only the song end counts.
        Subscription bus = RxBus.getInstance().toObservable(Object.class).subscribe(e -> events.add(e.getClass().getSimpleName()));
        play(0);
        events.clear();
        // Alpha's 200 s end gives exactly these three events, in this order.
        idle(200500);
        assertEquals("Beta.mp3\nBob", text(screen, R.id.texttitle));
        assertEquals("[SongChangeEvent, PlayingMusicUpdateEvent, StartPlayingEvent]", events.toString());
        events.clear();
        service.pause();
        // The second pause of an already paused player posts nothing, so the pause–pause–play
        // sequence yields two events. The subscription ends before the check.
        service.pause();
        service.play();
        bus.unsubscribe();
        assertEquals("[PausePlayingEvent, StartPlayingEvent]", events.toString());
    }

    @Test
    public void lyricsShowFollowSeekAndGoBack() {
        play(1);
        View album = screen.findViewById(R.id.headerView);
        View lyrics = screen.findViewById(R.id.lrcviewContainer);
        LrcView lrc = screen.findViewById(R.id.lrcview);
        // A tap on the album swaps it for the lyrics. At 0 s the highlighted line is "one".
        tap(screen.findViewById(R.id.view_pager), 0.5f);
        assertEquals(View.VISIBLE, lyrics.getVisibility());
        assertEquals(View.INVISIBLE, album.getVisibility());
        assertEquals("one", highlighted(lrc));
        // 21 s is past the 20.5 s stamp, so "three" is highlighted.
        idle(21000);
        assertEquals("three", highlighted(lrc));
        // An upward 40 px drag on the lyrics seeks to 40000 ms, within 200 ms. That is the second
        // stamp of "two".
        drag(lrc, 100, 150, 100, 110);
        assertEquals(40000, position(), 200);
        assertEquals("two", highlighted(lrc));
        // A tap on the lyrics brings the album back.
        tap(lrc, 0.5f);
        assertEquals(View.VISIBLE, album.getVisibility());
        assertEquals(View.INVISIBLE, lyrics.getVisibility());
    }

    @Test
    public void receiversActOnThePlayer() {
        pick(0);
        // NEXT and PREVIOUS move through the list. PAUSE toggles, so a second PAUSE resumes, and
        // PAUSE followed by PLAY leaves the player playing.
        send(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Beta", title());
        send(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Alpha", title());
        send(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertTrue(service.isPaused());
        send(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertTrue(service.isPlaying());
        send(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_MEDIA_PAUSE);
        send(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(service.isPlaying());
        // The headset's one button toggles too.
        send(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(service.isPaused());
        send(Intent.ACTION_MEDIA_BUTTON, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(service.isPlaying());

        // From Alpha: next gives Beta, last gives Alpha, and last again wraps to Gamma.
        // play_toggle then pauses and resumes.
        send("like_cloud_music.play_next", 0);
        send("like_cloud_music.play_last", 0);
        send("like_cloud_music.play_last", 0);
        assertEquals("Gamma", title());
        send("like_cloud_music.play_toggle", 0);
        assertTrue(service.isPaused());
        send("like_cloud_music.play_toggle", 0);
        assertTrue(service.isPlaying());

        // READ_PHONE_STATE is granted before any call-state broadcast is sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // Ringing pauses and idle resumes. An outgoing call pauses, and the next state broadcast,
        // still idle, resumes.
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED, 0);
        assertTrue(service.isPaused());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED, 0);
        assertTrue(service.isPlaying());
        send(Intent.ACTION_NEW_OUTGOING_CALL, 0);
        assertTrue(service.isPaused());
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED, 0);
        assertTrue(service.isPlaying());
    }

    @Test
    public void parserReadsTagsSkipsUntaggedAndOrdersByTime() {
        // The tag line and the untimed line give no rows, and "\r\n" still splits lines. The line
        // with two stamps gives two rows.
        List<LrcRow> rows = DefaultLrcParser.getIstance().getLrcRows(
                "[ar:Bob]\r\nno time here\n[01:02.00][00:12.5]b\n[00:03.10]a\n\n[00:12.40]c");
        StringBuilder sb = new StringBuilder();
        for (LrcRow row : rows) sb.append(row.time).append('=').append(row.content).append(' ');
        // The fraction is read as decimal seconds: "12.5" is 12500 ms and "03.10" is 3100 ms,
        // while 01:02 is 62000 ms. The rows come out sorted by time.
        assertEquals("3100=a 12400=c 12500=b 62000=b ", sb.toString());
    }

    @Test
    public void playModeRules() {
        // From Gamma, the last song, 240.5 s past its end in list order wraps to Alpha.
        pick(2);
        idle(240500);
        assertEquals("Alpha", title());
        service.setPlayMode(PlayMode.SHUFFLE);
        int inOrder = 0;
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            int index = service.getPlayList().getPlayingIndex();
            // Waits out the current song plus 10 ms, so each pass sees exactly one song end.
            idle(service.getCurrentSong().getDuration() - position() + 10);
            seen.add(title());
            if (service.getPlayList().getPlayingIndex() == (index + 1) % 3) inOrder++;
        }
        // Over 40 shuffled song ends, all three songs come up, and at least one step is not the
        // list-order successor.
        assertEquals(3, seen.size());
        assertTrue(inOrder < 40);
    }
}
