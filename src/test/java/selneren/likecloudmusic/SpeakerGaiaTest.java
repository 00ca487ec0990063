/*
 * Robolectric tests that start MainActivity through TestHost with a faked Bluetooth adapter. They
 * check the speaker search list, the permission and Bluetooth-state handling, connecting a classic
 * speaker over GAIA, and the EQ page's frames in both directions. setUp clears GaiaLink's static
 * instance and hands the bonded set to the adapter shadow; each test fills that set and then calls
 * start, which grants the scan permission or not before the activity is built. sent() reads the
 * frames the app writes back from the shadow socket's output sink, and fromSpeaker() pushes
 * replies into its input feeder. tearDown closes that feeder and waits for the socket to drop
 * before destroying the activity.
 */
package selneren.likecloudmusic;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import selneren.likecloudmusic.bluetooth.liberary.GaiaLink;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.fragment.Music.EQFragment;
import selneren.likecloudmusic.utils.Consts;
import selneren.likecloudmusic.utils.Utils;
import selneren.likecloudmusic.utils.VerticalPageSeekBar;
import selneren.likecloudmusic.utils.VerticalView;
import selneren.likecloudmusic.view.CustomProgress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Speaker search, the classic speaker's GAIA link and its EQ page, driven from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SpeakerGaiaTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Insertion order is kept, and the row assertions expect the bonded speakers in the order they
     * were added.
     */
    private final Set<BluetoothDevice> bonded = new LinkedHashSet<>();
    private BluetoothAdapter adapter;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set only by connectEp650; tearDown skips the hang-up step while it is null.
     */
    private BluetoothSocket socket;

    @Before
    public void setUp() {
        // GaiaLink keeps its instance in this static field, so it is cleared before every test and
        // no link object carries over from an earlier test.
        ReflectionHelpers.setStaticField(GaiaLink.class, "gaiaLink", null);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // The shadow gets this set before any test adds to it; tests then add devices before
        // start, and one clears it mid-test, so they rely on the shadow reading this same set.
        shadowOf(adapter).setBondedDevices(bonded);
        // LE support is declared because the tests pick up the search's LE scan callback from the
        // adapter shadow.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // CONNECT is always granted; SCAN is left to start(), so
        // refusedScanPermissionShowsItsDialog can see it being requested.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() throws Exception {
        if (socket != null) {
            // The speaker hangs up: the link's reader ends and later commands are dropped.
            shadowOf(socket).getInputStreamFeeder().close();
            // waitFor fails tearDown if the socket still reports connected after about 3 s.
            waitFor(() -> !socket.isConnected());
        }
        // controller is null when a test already destroyed the activity itself, so it is not
        // destroyed twice.
        if (controller != null) controller.pause().stop().destroy();
    }

    private static BluetoothDevice device(int n, String name) {
        // n must be a single digit to give a well-formed address, for example 5 gives
        // 00:11:22:33:44:05. Two calls with the same n give devices with the same address.
        BluetoothDevice d = ShadowBluetoothDevice.newInstance("00:11:22:33:44:0" + n);
        shadowOf(d).setName(name);
        return d;
    }

    private void start(boolean scanAllowed) {
        // Granted before the activity is built because the search is already running when
        // startMain returns.
        if (scanAllowed) shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        controller = TestHost.startMain();
        activity = controller.get();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.id_recyclerview);
    }

    /** Each row as "name=picture id". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // getChildCount() counts only the rows laid out as children, not the adapter's item count.
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            // getCreatedFromResId is the resource the drawable was loaded from, so expected values
            // are R.drawable or R.mipmap ids.
            rows.add(((TextView) row.findViewById(R.id.device_name)).getText() + "=" + shadowOf(
                    ((ImageView) row.findViewById(R.id.device_image)).getDrawable()).getCreatedFromResId());
        }
        return rows;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep, about 3 s in all. Each round runs the main looper,
        // because work done off the main thread reaches the views only through posted tasks, which
        // Robolectric runs only when idled.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            TestHost.idle();
        }
        // Checked again after the loop so that a condition that never came true fails the test
        // instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Bonds an EP650, starts the app, picks the speaker and waits for the GAIA link. */
    private void connectEp650() throws Exception {
        bonded.add(device(1, "EP650"));
        // Taken before the click so that sent() and fromSpeaker() reach the same socket the app
        // connects.
        socket = device(1, "EP650").createRfcommSocketToServiceRecord(null); // the shadows' one socket
        start(true);
        // Row 0 is EP650, the only bonded device, since no scan result has been fed.
        list().getChildAt(0).performClick();
        TestHost.idle();
        waitFor(() -> "EP650".equals(Consts.CONNECT_DEVICE));
    }

    private View eqPage() {
        ((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(2, false);
        TestHost.idle();
        return EQFragment.getInstance().getView();
    }

    /** The frames the app wrote to the speaker since the last call, in hex. */
    private List<String> sent() throws IOException {
        InputStream in = shadowOf(socket).getOutputStreamSink();
        List<String> frames = new ArrayList<>();
        // Reading drains the sink, so each call returns only the frames written since the last
        // call; a bare sent() call discards earlier frames.
        while (in.available() > 0) {
            byte[] frame = new byte[8];
            in.read(frame);
            // Byte 3 is the payload length, masked to 0-255. FF 01 00 01 00 0A 02 20 01 has length
            // 1 and is 8 + 1 = 9 bytes; FF 01 00 00 00 0A 02 94 has length 0 and is 8 bytes.
            frame = Arrays.copyOf(frame, 8 + (frame[3] & 0xFF));
            in.read(frame, 8, frame.length - 8);
            StringBuilder s = new StringBuilder();
            for (byte b : frame) s.append(String.format(" %02X", b));
            // Each byte was written as a space and two upper-case hex digits, so substring(1)
            // drops the leading space.
            frames.add(s.substring(1));
        }
        return frames;
    }

    private void fromSpeaker(String hex) throws IOException {
        // Each space-separated pair is parsed as base 16 and written as one byte; flush then makes
        // the bytes available to the app's reader.
        for (String b : hex.split(" ")) shadowOf(socket).getInputStreamFeeder().write(Integer.parseInt(b, 16));
        shadowOf(socket).getInputStreamFeeder().flush();
    }

    /** A touch on view, sent to target: in view's coordinates, offset to the window's when target is another. */
    private static void touch(View target, View view, int action, float x, float y) {
        int[] at = new int[2];
        // at stays 0,0 when the event goes to view itself, so x and y are already local. For a
        // parent such as the decor view, the view's window position is added so the hierarchy
        // routes the event down to it.
        if (target != view) view.getLocationInWindow(at);
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger put on a seek bar's middle and slid to its top. */
    private static void dragToTop(View target, View bar) {
        // x 5 keeps the finger inside a narrow bar. The move to y 0 reaches the top, and idle runs
        // whatever the release posts.
        touch(target, bar, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f);
        touch(target, bar, MotionEvent.ACTION_MOVE, 5, 0);
        touch(target, bar, MotionEvent.ACTION_UP, 5, 0);
        TestHost.idle();
    }

    @Test
    public void searchListsBondedAndScannedSpeakersWithPictures() {
        // Headset is bonded but is expected to be left out of the list.
        bonded.addAll(Arrays.asList(device(1, "EP650"), device(2, "MR230"), device(3, "EP765"), device(4, "Headset")));
        start(true);
        assertTrue(CustomProgress.isShow());
        List<String> classic = Arrays.asList("EP650=" + R.drawable.ep650, "MR230=" + R.drawable.mr230,
                "EP765=" + R.mipmap.ep765);
        assertEquals(classic, rows());

        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // Only MB315 and Kitchen MS515 are expected to be added. MB3150 and the nameless device
        // are expected to be skipped, so the check is neither a plain prefix test nor a substring
        // test.
        scan.onLeScan(device(5, "MB315"), -50, new byte[0]);
        scan.onLeScan(device(6, "Kitchen MS515"), -50, new byte[0]);
        scan.onLeScan(device(7, "MB3150"), -50, new byte[0]);
        scan.onLeScan(device(8, null), -50, new byte[0]);
        TestHost.idle();
        List<String> all = new ArrayList<>(classic);
        all.addAll(Arrays.asList("MB315=" + R.drawable.mb315, "Kitchen MS515=" + R.drawable.ms515));
        assertEquals(all, rows());

        // The scan stops after 3 s and the progress dialog closes; with speakers bonded there is no reminder.
        TestHost.idle(5000);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertFalse(CustomProgress.isShow());
        // The latest dialog not being an AlertDialog means the reminder of
        // nothingBondedShowsTheReminderOnce was not shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // The toolbar's search item searches again, from the bonded speakers.
        shadowOf(activity).clickMenuItem(0);
        TestHost.idle();
        assertTrue(CustomProgress.isShow());
        assertEquals(classic, rows());
    }

    @Test
    public void leavingDuringASearchStopsIt() {
        start(true);
        // Destroyed straight after start while the search is still running; controller is cleared
        // so tearDown does not destroy it again.
        controller.pause().stop().destroy();
        controller = null;
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Running 6 s of frames, past the 3 s scan stop, lets any delayed task the search left
        // behind run against the destroyed activity, where a crash fails the test.
        TestHost.idle(6000);
    }

    @Test
    public void nothingBondedShowsTheReminderOnce() {
        start(true);
        // 6 s passes the 3 s scan stop; with an empty bonded set, the reminder appears once the
        // search ends.
        TestHost.idle(6000);
        assertFalse(CustomProgress.isShow());
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertEquals(app.getString(R.string.notifyremain), message(reminder));
        // Counts every AlertDialog shown during the test, so a second reminder would make this 2.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void bluetoothOffEmptiesTheListAndOnSaysSo() {
        bonded.add(device(1, "EP650"));
        start(true);
        assertEquals(1, rows().size());
        // Bluetooth state changes are simulated only as ACTION_STATE_CHANGED broadcasts; the
        // adapter shadow itself is left as it was.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        TestHost.idle();
        assertEquals(app.getString(R.string.bt_closed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().size());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        TestHost.idle();
        assertEquals(app.getString(R.string.bt_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedScanPermissionShowsItsDialog() {
        start(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, request.requestedPermissions[0]);
        // Every requested permission is denied and the result goes back with the same request
        // code.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        TestHost.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.locationpermision), message(dialog));
        // No LE callback is registered, so nothing was scanned without the permission.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void choosingABondedClassicSpeakerConnectsGaia() throws Exception {
        connectEp650();
        assertFalse(CustomProgress.isShow());
        assertTrue(socket.isConnected());
        // No activity is started: a bonded speaker connects directly, unlike the unbonded case,
        // which opens the settings.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void choosingAnUnbondedClassicSpeakerOpensTheSettings() {
        bonded.add(device(1, "EP650"));
        start(true);
        bonded.clear(); // unpaired in the phone's settings after the search
        list().getChildAt(0).performClick();
        TestHost.idle();
        assertEquals(app.getString(R.string.bt_setting_window), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // CONNECT_DEVICE keeps the empty value startMain set, so no connection was recorded.
        assertEquals("", Consts.CONNECT_DEVICE);
    }

    @Test
    public void eqControlsSendTheirGaiaFrames() throws Exception {
        connectEp650();
        View page = eqPage();
        // Drains the frames sent while connecting and opening the page.
        sent();
        page.findViewById(R.id.eqSwitch).performClick();
        // Bytes 6-7 are the command: the switch sends 0x0220 with value 01, then 0x0294 with no
        // payload.
        assertEquals(Arrays.asList("FF 01 00 01 00 0A 02 20 01", "FF 01 00 00 00 0A 02 94"), sent());

        // Rock is spinner position 3, speaker mode 2; the bars take the rock preset.
        Spinner spinner = page.findViewById(R.id.eqSpinner);
        spinner.setSelection(3, true);
        TestHost.idle();
        // Command 0x0214 carries speaker mode 2 for spinner position 3.
        assertEquals(Arrays.asList("FF 01 00 01 00 0A 02 14 02"), sent());
        assertEquals(170, ((SeekBar) page.findViewById(R.id.seekBar_one)).getProgress());

        page.findViewById(R.id.but3d).performClick();
        page.findViewById(R.id.butdiying).performClick();
        // 3D sends 0x0216 with 01, and the bass button sends 0x0207 with 00.
        assertEquals(Arrays.asList("FF 01 00 01 00 0A 02 16 01", "FF 01 00 01 00 0A 02 07 00"), sent());

        // Bar two to 250: the user curve; bands 1-5 get gain (bar - 130) * 6 (bars 170, 250, 120, 110,
        // 130), band 2 is read and gets its 690 Hz frequency.
        View two = page.findViewById(R.id.seekBar_two);
        dragToTop(two, two);
        assertEquals(6, spinner.getSelectedItemPosition());
        // Band 1 at bar 170 gives (170 - 130) * 6 = 240 = 00 F0, and band 3 at 120 gives -60 = FF
        // C4 in two's complement. The byte before each value holds the band in its high nibble,
        // with 2 for gain and 1 for frequency: 0x21 carries 02 B2 = 690. 0x029A with 0x20 reads
        // band 2, and the closing 0x0214 01 sets mode 1, the user curve.
        assertEquals(Arrays.asList("FF 01 00 05 00 0A 02 1A 01 12 00 F0 01", "FF 01 00 05 00 0A 02 1A 01 22 02 D0 01",
                "FF 01 00 05 00 0A 02 1A 01 32 FF C4 01", "FF 01 00 05 00 0A 02 1A 01 42 FF 88 01",
                "FF 01 00 05 00 0A 02 1A 01 52 00 00 01", "FF 01 00 02 00 0A 02 9A 01 20",
                "FF 01 00 05 00 0A 02 1A 01 21 02 B2 01", "FF 01 00 01 00 0A 02 14 01"), sent());

        // Bar six is band 6 (its 24000 frequency, gain 720), not band 1.
        View six = page.findViewById(R.id.seekBars_six);
        dragToTop(six, six);
        // Only frames 5 to 7 are compared: the 0x029A read of 0x60, then 5D C0 = 24000 under 0x61
        // and 02 D0 = 720 under 0x62, so band 6 has 6 in the high nibble.
        assertEquals(Arrays.asList("FF 01 00 02 00 0A 02 9A 01 60", "FF 01 00 05 00 0A 02 1A 01 61 5D C0 01",
                "FF 01 00 05 00 0A 02 1A 01 62 02 D0 01"), sent().subList(5, 8));
    }

    @Test
    public void speakerFramesMoveTheEqPage() throws Exception {
        connectEp650();
        View page = eqPage();
        Switch eqSwitch = page.findViewById(R.id.eqSwitch);
        Spinner spinner = page.findViewById(R.id.eqSpinner);
        View threeD = page.findViewById(R.id.but3d), bass = page.findViewById(R.id.butdiying);
        assertFalse(eqSwitch.isChecked());
        // Acknowledgements (0x8000 | command): status byte 0, then the value.
        fromSpeaker("FF 01 00 02 00 0A 82 20 00 01");
        waitFor(eqSwitch::isChecked);
        fromSpeaker("FF 01 00 02 00 0A 82 14 00 02");
        // Speaker mode 2 maps back to spinner position 3, the reverse of the frame sent in
        // eqControlsSendTheirGaiaFrames.
        waitFor(() -> spinner.getSelectedItemPosition() == 3);
        fromSpeaker("FF 01 00 02 00 0A 82 16 00 01");
        waitFor(() -> shadowOf(threeD.getBackground()).getCreatedFromResId() == R.drawable.button_on);
        fromSpeaker("FF 01 00 02 00 0A 82 07 00 00");
        waitFor(() -> shadowOf(bass.getBackground()).getCreatedFromResId() == R.drawable.button_off);
        // With the speaker's bass off, a tap turns it on.
        sent();
        bass.performClick();
        // The page took the speaker's 00 as the bass state, so this tap sends 01, where in
        // eqControlsSendTheirGaiaFrames the first tap sent 00.
        assertEquals(Arrays.asList("FF 01 00 01 00 0A 02 07 01"), sent());
        assertEquals(R.drawable.button_on, shadowOf(bass.getBackground()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eqBarDrawsInsideItsViewInArabic() {
        // The default locale is set for the whole JVM, so it is restored in finally even when an
        // assertion fails.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            start(false);
            VerticalPageSeekBar bar = new VerticalPageSeekBar(activity, null);
            bar.setProgress(125);
            bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            bar.layout(0, 0, 40, 300);
            // Under the NATIVE graphics mode set on this test, the canvas really rasterises, so
            // its pixels can be counted.
            Bitmap picture = Bitmap.createBitmap(40, 300, Bitmap.Config.ARGB_8888);
            bar.draw(new Canvas(picture));
            int drawn = 0;
            // Any pixel that is not all-zero (fully transparent) counts; a bar drawn wholly
            // outside the 40 x 300 bitmap would leave drawn at 0.
            for (int y = 0; y < 300; y++) for (int x = 0; x < 40; x++) if (picture.getPixel(x, y) != 0) drawn++;
            assertTrue(drawn > 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void barsAndKnobsKeepTheirDragsInsideTheScrollView() throws Exception {
        connectEp650();
        View page = eqPage();
        page.findViewById(R.id.eqSwitch).performClick();
        View root = activity.getWindow().getDecorView();
        SeekBar one = page.findViewById(R.id.seekBar_one);
        // Sent to the decor view in window coordinates so the events pass through the page's
        // scroll view; progress 250 shows the bar kept the vertical drag.
        dragToTop(root, one);
        assertEquals(250, one.getProgress());

        // A knob turned a quarter clockwise, from its right edge to its bottom.
        View knob = page.findViewById(R.id.myhighRotatView);
        // c serves as both x and y of the centre. From 45 px right of the centre, a 2 px nudge
        // down and then 45 px straight below is 90 degrees clockwise, with y growing downwards.
        float c = knob.getWidth() / 2f;
        touch(root, knob, MotionEvent.ACTION_DOWN, c + 45, c);
        touch(root, knob, MotionEvent.ACTION_MOVE, c + 45, c + 2);
        touch(root, knob, MotionEvent.ACTION_MOVE, c, c + 45);
        touch(root, knob, MotionEvent.ACTION_UP, c, c + 45);
        // deta_degree is read by reflection, with 1 degree of slack.
        assertEquals(90f, ReflectionHelpers.<Float>getField(knob, "deta_degree"), 1f);
    }

    @Test
    public void verticalViewDragReportsItsProgressAndPlacesItsThumb() {
        start(false);
        VerticalView view = new VerticalView(activity);
        final List<Integer> reported = new ArrayList<>();
        view.setChangedListener(new VerticalView.onChangedListener() {
            @Override
            public void onProgressChanged(VerticalView v, int progress) {
                reported.add(progress);
            }

            @Override
            public void onStopTrackingTouch(VerticalView v) {
                reported.add(-1);
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 200);
        // Track 200 high, thumb 24: the thumb's centre runs from 12 (max 24) to 188 (0).
        touch(view, view, MotionEvent.ACTION_DOWN, 10, 100);
        touch(view, view, MotionEvent.ACTION_MOVE, 10, 12);
        touch(view, view, MotionEvent.ACTION_MOVE, 10, 300);
        touch(view, view, MotionEvent.ACTION_UP, 10, 300);
        // Down at y 100 gives (188 - 100) / 176 * 24 = 12, and y 12 gives 24. y 300 lies past the
        // track and gives 0. The release reports -1 through onStopTrackingTouch.
        assertEquals(Arrays.asList(12, 24, 0, -1), reported);
        // Progress 0 puts the centre at 188, so the thumb's top is half a thumb higher, at 176.
        assertEquals(188 - 12, thumbTop(view), 0);
        view.setProgressAndThumb(6);
        // 6 of 24 puts the centre at 200 * (24 - 6) / 24 = 150.
        assertEquals(150 - 12, thumbTop(view), 0);
        // Taller, the thumb keeps its progress: 18 of 24 down a 300 track.
        view.layout(0, 0, 100, 300);
        // 300 * 18 / 24 = 225.
        assertEquals(225 - 12, thumbTop(view), 0);
    }

    /** Where the view draws its thumb, the one picture drawn at x 0. */
    private static float thumbTop(View view) {
        // A one-element array lets the anonymous Canvas write the value back; it stays 0 if no
        // bitmap is drawn at x 0.
        final float[] top = new float[1];
        // The bitmap only backs the Canvas; its 200 px height does not limit the recorded y, as
        // the 300 px layout shows.
        view.draw(new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float y, Paint paint) {
                if (left == 0) top[0] = y;
            }
        });
        return top[0];
    }

    @Test
    public void putFieldWritesMostOrLeastSignificantByteFirst() {
        byte[] dst = new byte[7];
        // With false, the most significant kept byte comes first, so 0x12345678 in 3 bytes at
        // offset 1 gives 34 56 78 and drops 12.
        Utils.putField(0x12345678, dst, 1, 3, false);
        // -60 in 2 bytes is two's complement FF C4, the same value the EQ test sends as a band
        // gain.
        Utils.putField(-60, dst, 4, 2, false);
        assertArrayEquals(new byte[]{0, 0x34, 0x56, 0x78, (byte) 0xFF, (byte) 0xC4, 0}, dst);
        // With true the order reverses: 78 56 34 12 overwrite bytes 0-3, and FF C4 at bytes 4-5
        // stays unchanged.
        Utils.putField(0x12345678, dst, 0, 4, true);
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12, (byte) 0xFF, (byte) 0xC4, 0}, dst);
    }
}
