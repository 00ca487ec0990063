/*
 * Robolectric tests that drive MainActivity through a simulated BLE scan and connection. They then
 * exercise the speaker's EQ page, the FM and AUX screens opened on mode changes, and the FM
 * favourites list. Helpers tap views and then idle the main looper through TestHost, and speaker()
 * reads back what the speaker object received through reflection. Activities and RxBus
 * subscriptions created during a test are collected in lists so close can release them afterwards.
 * The "speaker.stations" system property sets the stations an FM search finds and is cleared
 * before each test.
 */
package selneren.likecloudmusic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.actions.ibluz.manager.IRadioManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import selneren.likecloudmusic.event.AuxMusicFmEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.event.VolEvent;
import selneren.likecloudmusic.ui.activity.AuxActivity;
import selneren.likecloudmusic.ui.activity.FmActivity;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.fragment.Bluetooth.ConnectionFragment;
import selneren.likecloudmusic.ui.fragment.RadioQueueFragment;
import selneren.likecloudmusic.ui.fragment.Music.ClockFragment;
import selneren.likecloudmusic.ui.fragment.Music.MB315EQFragment;
import selneren.likecloudmusic.utils.Consts;
import selneren.likecloudmusic.utils.PreferenceUtils;
import selneren.likecloudmusic.view.CustomProgress;
import selneren.likecloudmusic.view.RadioView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A BLE speaker (the stand-in in stubs/) connected from MainActivity, its EQ, FM and AUX. */
@RunWith(RobolectricTestRunner.class)
public class BleSpeakerTest {
    /**
     * Set by connect or by startMain. A test that destroys it itself sets it back to null so close
     * does not destroy it a second time.
     */
    private ActivityController<MainActivity> main;
    /**
     * Screens built by mode() or built directly in a test, destroyed in close.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final List<Subscription> subscriptions = new ArrayList<>();

    @Before
    public void reset() {
        // System properties are shared across the whole JVM, so a station list set by one test
        // would otherwise carry into the next test.
        System.clearProperty("speaker.stations");
    }

    @After
    public void close() {
        // RxBus subscriptions made inside a test would otherwise outlive it and keep adding to
        // that test's lists.
        for (Subscription s : subscriptions) s.unsubscribe();
        for (ActivityController<?> c : opened) c.destroy();
        if (main != null) main.destroy();
    }

    /** Starts MainActivity, lets the BLE scan find the speaker and taps its row. */
    private MainActivity connect(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // The scan callback used below exists only after MainActivity has started a BLE scan,
        // which needs these permissions and the BLE feature flag.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        main = TestHost.startMain();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Fixed address. The name set next is what the app records as the connected device, as
        // choosingBleSpeakerConnectsThroughSdk checks.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        // Delivers one scan result straight to the first registered LE scan callback, with RSSI
        // -50 and an empty scan record.
        shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(device, -50, new byte[0]);
        TestHost.idle();
        RecyclerView list = main.get().findViewById(R.id.id_recyclerview);
        // Tapping the first row starts the connection. The progress dialog must already show the
        // connecting text before idle lets the connection finish.
        list.getChildAt(0).performClick();
        assertEquals(app.getString(R.string.connecting), ((TextView) CustomProgress.dialog.findViewById(R.id.message)).getText());
        TestHost.idle();
        return main.get();
    }

    /** The speaker switches to mode; returns the screen MainActivity opens for it. */
    private <T extends Activity> T mode(int mode, Class<T> cls) {
        // The app reacts to the mode change by starting a screen. Robolectric only records that
        // start, so the recorded intent is built into a real, set-up activity here. In these
        // tests, 4 opens FmActivity, 3 opens AuxActivity and 0 closes the open screen.
        MainActivity.mBluzManager.setMode(mode);
        TestHost.idle();
        ActivityController<T> c = Robolectric.buildActivity(cls, shadowOf(main.get()).getNextStartedActivity()).setup();
        opened.add(c);
        TestHost.idle();
        return c.get();
    }

    private FmActivity fm() {
        connect("MB315");
        return mode(4, FmActivity.class);
    }

    private static IRadioManager radio() {
        return MainActivity.mBluzManager.getRadioManager(null);
    }

    /** What the stand-in received, kept in its own fields. */
    private static Object speaker(String field) throws Exception {
        // getDeclaredField looks only at the concrete class of mBluzManager, so the field must be
        // declared there and not in a superclass.
        Field f = MainActivity.mBluzManager.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(MainActivity.mBluzManager);
    }

    private static void touch(View v, int action, float x, float y) {
        // The event is built with down time 0 and meta state 0. The coordinates are relative to
        // the view, so (5, 0) is near its top-left corner.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A click and what follows it (the bindings take one click per frame). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestHost.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingBleSpeakerConnectsThroughSdk() {
        MainActivity activity = connect("MB315");
        assertEquals("MB315", Consts.CONNECT_DEVICE);
        assertNotNull(MainActivity.mBluzManager);
        assertSame(MainActivity.mBluzManager, ConnectionFragment.mBluzManager);
        assertFalse(CustomProgress.isShow());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.main_viewpager)).getAdapter();
        // With an MB315, the pager has four pages, with the EQ page at index 2 and the alarm page
        // at index 3.
        assertEquals(4, pages.getCount());
        assertSame(MB315EQFragment.getInstance(), pages.getItem(2));
        assertSame(ClockFragment.getInstance(), pages.getItem(3));
        // The test destroys main itself and clears the field so close skips it. After destruction,
        // ConnectionFragment's device reference is expected to be null.
        main.destroy();
        main = null;
        assertNull(ConnectionFragment.iBluzDevice);
    }

    @Test
    public void modeReportsOpenAndCloseScreensAndVolumeReachesApp() {
        connect("MS515 Go");
        List<Integer> modes = new ArrayList<>();
        List<Integer> volumes = new ArrayList<>();
        subscriptions.add(RxBus.getInstance().toObservable(AuxMusicFmEvent.class).subscribe(e -> modes.add(e.getModel())));
        subscriptions.add(RxBus.getInstance().toObservable(VolEvent.class).subscribe(e -> volumes.add(e.getVolnum())));
        FmActivity fm = mode(4, FmActivity.class);
        AuxActivity aux = mode(3, AuxActivity.class);
        // Switching to AUX finishes the FM screen that was open.
        assertTrue(fm.isFinishing());
        MainActivity.mBluzManager.setMode(0);
        MainActivity.mBluzManager.setVolume(20);
        TestHost.idle();
        assertTrue(aux.isFinishing());
        // Each setMode produces exactly one AuxMusicFmEvent, in call order. The single setVolume
        // produces one VolEvent and is also stored in MainActivity.volnum.
        assertEquals(Arrays.asList(4, 3, 0), modes);
        assertEquals(Arrays.asList(20), volumes);
        assertEquals(20, MainActivity.volnum);
    }

    @Test
    public void mb315EqSwitchPresetsAndUserBarsReachSpeaker() throws Exception {
        MainActivity activity = connect("MB315");
        ((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(2);
        TestHost.idle();
        View page = MB315EQFragment.getInstance().getView();
        Switch eqSwitch = page.findViewById(R.id.eqSwitch);
        Spinner spinner = page.findViewById(R.id.eqSpinner);
        View one = page.findViewById(R.id.seekBar_one);
        eqSwitch.performClick();
        TestHost.idle();
        assertTrue(spinner.isEnabled());
        assertTrue(PreferenceUtils.getBoolean(activity, "kaiguan"));
        // Turning the EQ switch on by itself sends no custom frame, so customData stays empty.
        assertEquals(0, ((byte[]) speaker("customData")).length);
        spinner.setSelection(1);
        TestHost.idle();
        assertEquals(1, PreferenceUtils.getInt(activity, "currenteq"));
        // Choosing preset 1 moves bar one to the first value of the mb315_eq_rock array.
        assertEquals(activity.getResources().getIntArray(R.array.mb315_eq_rock)[0], ((SeekBar) one).getProgress());
        // The top of bar one: +12 dB, sent as 24.
        touch(one, MotionEvent.ACTION_DOWN, 5, 0);
        touch(one, MotionEvent.ACTION_MOVE, 5, 0);
        touch(one, MotionEvent.ACTION_UP, 5, 0);
        // Dragging a bar sends a 16-byte frame with bar one's value in byte 8. The same value
        // appears in eqParam[0].
        byte[] frame = (byte[]) speaker("customData");
        assertEquals(16, frame.length);
        assertEquals(24, frame[8]);
        assertEquals(24, ((int[]) speaker("eqParam"))[0]);
        TestHost.idle();
        // After a bar is moved by hand, the spinner shows position 5 and the speaker's eqMode is
        // 1.
        assertEquals(5, spinner.getSelectedItemPosition());
        assertEquals(1, speaker("eqMode"));
        eqSwitch.performClick();
        assertFalse(spinner.isEnabled());
        // Turning the switch off disables the spinner and clears customData again, with no idle
        // needed.
        assertEquals(0, ((byte[]) speaker("customData")).length);
    }

    @Test
    public void fmDialStepsAndBandPagesTune() {
        FmActivity fm = fm();
        View dial = fm.findViewById(R.id.radioView1);
        // The text shown while the dial is pressed must equal both the text after release and the
        // tuned channel, formatted with one decimal.
        touch(dial, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, 10);
        String shown = text(fm, R.id.textFM);
        touch(dial, MotionEvent.ACTION_UP, dial.getWidth() / 2f, 10);
        TestHost.idle();
        int channel = radio().getCurrentChannel();
        assertEquals(shown, text(fm, R.id.textFM));
        assertEquals(shown, mhz("###.0", channel));
        // In the default band, iv_left steps down 100 kHz. For example, 98000 kHz becomes 97900
        // and shows as "97.9MHz".
        click(fm, R.id.iv_left);
        assertEquals(channel - 100, radio().getCurrentChannel());
        assertEquals(mhz("###.0", channel - 100), text(fm, R.id.textFM));
        // Europe: 50 kHz steps, two decimals, its own favourites.
        PreferenceUtils.putString(fm, "europelove", "90000-88000");
        // local_left switches to bandnum 2 and loads "europelove" sorted ascending, so
        // "90000-88000" becomes [88000, 90000].
        click(fm, R.id.local_left);
        assertEquals(2, PreferenceUtils.getInt(fm, "bandnum"));
        assertEquals(Arrays.asList(88000, 90000), FmActivity.likeChannelArrayList);
        // This step is +50 from channel-100, which gives channel-50. The "###.00" pattern then
        // shows two decimals, for example 97.95MHz.
        click(fm, R.id.iv_right);
        assertEquals(channel - 50, radio().getCurrentChannel());
        assertEquals(mhz("###.00", channel - 50), text(fm, R.id.textFM));
        // Japan, 76-90 MHz: the speaker moves the channel to its start, where the left step stops.
        click(fm, R.id.local_right);
        // Two local_right presses from bandnum 2 end at bandnum 1. No favourites are stored for
        // that band, so the list is empty.
        click(fm, R.id.local_right);
        assertEquals(1, PreferenceUtils.getInt(fm, "bandnum"));
        assertTrue(FmActivity.likeChannelArrayList.isEmpty());
        click(fm, R.id.iv_left);
        // 76000 kHz is the band's start. The left step leaves the channel there, and it shows as
        // "76.0MHz".
        assertEquals(76000, radio().getCurrentChannel());
        assertEquals("76.0MHz", text(fm, R.id.textFM));
    }

    /** The favourites' list dialog, open. */
    private static RecyclerView list(FmActivity fm) {
        // fm_list opens RadioQueueFragment as a dialog, which is found by the tag it is added
        // under.
        click(fm, R.id.fm_list);
        RadioQueueFragment dialog = (RadioQueueFragment) fm.getSupportFragmentManager().findFragmentByTag("playqueueframent");
        return dialog.getView().findViewById(R.id.play_list);
    }

    private static String row(RecyclerView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.textname)).getText().toString();
    }

    @Test
    public void fmFavouritesLoveListTapAndDelete() throws Exception {
        FmActivity fm = fm();
        // The FM screen starts at 87500 kHz. Loving it switches the collect picture to its pressed
        // state, and stepping off the channel switches it back.
        click(fm, R.id.fm_love);
        assertTrue(TestHost.shows(fm.findViewById(R.id.collect), R.drawable.r_like_press));
        click(fm, R.id.iv_right);
        assertTrue(TestHost.shows(fm.findViewById(R.id.collect), R.drawable.r_like));
        click(fm, R.id.iv_right);
        click(fm, R.id.fm_love);
        click(fm, R.id.iv_right);
        click(fm, R.id.fm_love);
        // Favourites are stored as kHz values joined by '-'. Here 87500, 87700 and 87800 were
        // loved, while 87600 was passed over.
        assertEquals("87500-87700-87800", PreferenceUtils.getString(fm, "chinalove"));
        RecyclerView rows = list(fm);
        assertEquals(3, rows.getChildCount());
        assertEquals("FM 87.5MHz", row(rows, 0));
        // Tapping a row tunes its channel. The list is opened again before the delete.
        rows.getChildAt(0).performClick();
        TestHost.idle();
        assertEquals("87.5MHz", text(fm, R.id.textFM));
        rows = list(fm);
        // Deleting row 1 (87700) leaves 87500 and 87800, both in the list and in the stored
        // string.
        rows.getChildAt(1).findViewById(R.id.imgdelete).performClick();
        TestHost.idle();
        assertEquals(2, rows.getChildCount());
        assertEquals("FM 87.8MHz", row(rows, 1));
        assertEquals("87500-87800", PreferenceUtils.getString(fm, "chinalove"));
    }

    @Test
    public void fmSearchScansStationsIntoFavourites() {
        // The stations are comma-separated kHz values. 76500 lies below the 87500 start of the
        // default band and is not expected among the favourites.
        System.setProperty("speaker.stations", "91000,100500,76500");
        FmActivity fm = fm();
        click(fm, R.id.fm_love);
        click(fm, R.id.search);
        // The search shows a progress dialog with the radiosearch text. By the time the click's
        // idle ends, that dialog is already dismissed.
        CustomProgress dialog = (CustomProgress) ShadowDialog.getLatestDialog();
        assertEquals(fm.getString(R.string.radiosearch), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(87500, 91000, 100500), FmActivity.likeChannelArrayList);
        assertEquals("87500-91000-100500", PreferenceUtils.getString(fm, "chinalove"));
    }

    @Test
    public void fmPlayTogglesMuteAndItsPicture() throws Exception {
        FmActivity fm = fm();
        ImageView play = fm.findViewById(R.id.fm_play);
        // The screen opens in the playing state showing pause, and each click flips the picture.
        assertTrue(TestHost.shows(play, R.drawable.pause));
        click(fm, R.id.fm_play);
        assertTrue(TestHost.shows(play, R.drawable.play));
        click(fm, R.id.fm_play);
        assertTrue(TestHost.shows(play, R.drawable.pause));
    }

    @Test
    public void auxTapTogglesPlayAndPauseThroughMute() throws Exception {
        connect("MB315");
        AuxActivity aux = mode(3, AuxActivity.class);
        ImageView picture = aux.findViewById(R.id.iv_PlayStop);
        // Each tap changes the picture within performClick itself, so no idle is needed between
        // the tap and the check.
        assertTrue(TestHost.shows(picture, R.drawable.aux_play));
        picture.performClick();
        assertTrue(TestHost.shows(picture, R.drawable.aux_pause));
        picture.performClick();
        assertTrue(TestHost.shows(picture, R.drawable.aux_play));
    }

    /** As when the phone brings a speaker screen back after ending the app's process: no speaker. */
    @Test
    public void speakerScreensWithoutASpeakerTakeTaps() {
        // MainActivity is started but never connected, and the screens are built without a mode
        // change. The test passes if these taps and the draw throw nothing.
        main = TestHost.startMain();
        ActivityController<AuxActivity> aux = Robolectric.buildActivity(AuxActivity.class).setup();
        ActivityController<FmActivity> fm = Robolectric.buildActivity(FmActivity.class).setup();
        opened.add(aux);
        opened.add(fm);
        click(aux.get(), R.id.iv_PlayStop);
        click(fm.get(), R.id.fm_play);
        click(fm.get(), R.id.search);
        // The dial made in code draws as the laid-out one does.
        RadioView dial = new RadioView(fm.get());
        // A 600x200 layout followed by drawing onto a Canvas with no bitmap.
        dial.layout(0, 0, 600, 200);
        dial.draw(new Canvas());
    }

    /** Favourites stay ascending (loaded, added, scanned), previous/next wrap, delete goes by value. */
    @Test
    public void favouritesRules() {
        // The stored favourites are unsorted. Loading sorts them to [87500, 95000, 101000].
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "chinalove", "101000-87500-95000");
        System.setProperty("speaker.stations", "91000");
        FmActivity fm = fm();
        // Previous from 87500 wraps to 101000, and next from 101000 wraps back to 87500.
        click(fm, R.id.fm_previous);
        assertEquals(101000, radio().getCurrentChannel());
        click(fm, R.id.fm_next);
        assertEquals(87500, radio().getCurrentChannel());
        click(fm, R.id.fm_next);
        assertEquals(95000, radio().getCurrentChannel());
        click(fm, R.id.iv_right);
        click(fm, R.id.fm_love);
        // Loving 95100 appends it to the stored string, keeping the stored order unchanged.
        assertEquals("101000-87500-95000-95100", PreferenceUtils.getString(fm, "chinalove"));
        click(fm, R.id.search);
        // The search merges 91000 into the sorted list.
        assertEquals(Arrays.asList(87500, 91000, 95000, 95100, 101000), FmActivity.likeChannelArrayList);
        click(fm, R.id.fm_previous);
        assertEquals(95000, radio().getCurrentChannel());
        RecyclerView rows = list(fm);
        // Row 2 is 95000 in [87500, 91000, 95000, 95100, 101000]. It is removed by value, and the
        // stored string is rewritten in ascending order.
        rows.getChildAt(2).findViewById(R.id.imgdelete).performClick();
        TestHost.idle();
        assertEquals(Arrays.asList(87500, 91000, 95100, 101000), FmActivity.likeChannelArrayList);
        assertEquals("87500-91000-95100-101000", PreferenceUtils.getString(fm, "chinalove"));
        click(fm, R.id.fm_previous);
        // The channel is still 95000, which is no longer a favourite, and previous moves to the
        // nearest lower favourite, 91000.
        assertEquals(91000, radio().getCurrentChannel());
    }

    private static String mhz(String pattern, int khz) {
        // The kHz value is divided by 1000 as a float before formatting. For example, 87500 with
        // "###.0" gives "87.5MHz", and 97950 with "###.00" gives "97.95MHz".
        return new DecimalFormat(pattern).format(khz / 1000f) + "MHz";
    }
}
