/*
 * Robolectric tests of MainActivity's alarm page and the alarm editor screens, with an MB315
 * connected by calling connectble directly. Alarms are placed in the speaker's alarm manager
 * before the page loads, and results are checked by reading entries back by slot index. Static
 * fields on ClockFragment, LocalMusicFragment and ClockMusicChoicActivity keep state between
 * tests, so reset clears them first. Started activities are only recorded, so follow checks the
 * recorded intent and builds the screen from it. close tears down main and clears the
 * "speaker.card" property, which lists the card's songs.
 */
package selneren.likecloudmusic;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import selneren.likecloudmusic.ui.activity.ChoiceDataActivity;
import selneren.likecloudmusic.ui.activity.ClockAddActivity;
import selneren.likecloudmusic.ui.activity.ClockMusicChoicActivity;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.fragment.LocalMusic.LocalMusicFragment;
import selneren.likecloudmusic.ui.fragment.Music.ClockFragment;
import selneren.likecloudmusic.utils.PreferenceUtils;

import static selneren.likecloudmusic.TestHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarms, from MainActivity's alarm page with the stand-in speaker connected. */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    /**
     * Sunday first, matching AlarmEntry.repeat indexes and Calendar.DAY_OF_WEEK minus one. For
     * example, Sunday = 1 maps to index 0.
     */
    private static final int[] DAYS = {R.id.sunday, R.id.monday, R.id.thues, R.id.wednes, R.id.thurs, R.id.friday, R.id.sat};
    private ActivityController<MainActivity> main;

    @Before
    public void reset() {
        // These static entries would otherwise keep a previous test's alarms.
        ClockFragment.startalarmEntry = ClockFragment.endalarmEntry = null;
        ClockFragment.clockalarmEntry1 = ClockFragment.clockalarmEntry2 = null;
        LocalMusicFragment.sdisinserd = 0;
        ClockMusicChoicActivity.likeChannelArrayList.clear();
    }

    @After
    public void close() {
        // Each test calls connect, so main is always set here.
        main.pause().stop().destroy();
        System.clearProperty("speaker.card");
    }

    /** Starts the app, connects the stand-in as an MB315 and gives the speaker these alarms. */
    private IAlarmManager connect(BluzManagerData.AlarmEntry... alarms) {
        main = TestHost.startMain();
        // There is no scan here. The device is passed straight to connectble, named so it is
        // handled as an MB315.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("MB315");
        main.get().connectble(device);
        TestHost.idle();
        IAlarmManager speaker = MainActivity.mBluzManager.getAlarmManager(null);
        // The entries are stored before the page first loads, so the page reads them.
        for (BluzManagerData.AlarmEntry e : alarms) speaker.set(e);
        return speaker;
    }

    /**
     * days holds seven characters, Sunday first, with '1' for an enabled day. For example,
     * "0101000" enables Monday and Wednesday.
     */
    private static BluzManagerData.AlarmEntry alarm(int index, int ringType, int ringId, int hour, int minute, boolean on, String days) {
        BluzManagerData.AlarmEntry e = new BluzManagerData.AlarmEntry();
        e.index = index;
        e.ringType = ringType;
        e.ringId = ringId;
        e.hour = hour;
        e.minute = minute;
        e.state = on;
        for (int i = 0; i < 7; i++) e.repeat[i] = days.charAt(i) == '1';
        return e;
    }

    private static BluzManagerData.AlarmEntry slot(IAlarmManager speaker, int index) {
        // Returns null when no entry has that index, which is how the deletion check works.
        for (BluzManagerData.AlarmEntry e : speaker.getList()) if (e.index == index) return e;
        return null;
    }

    private View page() {
        ((ViewPager) main.get().findViewById(R.id.main_viewpager)).setCurrentItem(3);
        TestHost.idle(300);
        return ClockFragment.getInstance().getView();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestHost.idle(10);
    }

    private static View row(RecyclerView list, int position) {
        // The position must already be laid out. Otherwise the view holder lookup finds nothing.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the target class first makes a wrong navigation fail here, before any activity
        // is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        TestHost.idle(100);
        return c;
    }

    private int typeOfNextEditor() {
        // Reads the "type" extra of the editor's intent, or 0 if the extra is missing.
        return shadowOf(main.get()).getNextStartedActivity().getIntExtra("type", 0);
    }

    @Test
    public void pageShowsSlotsAndReachesTheSpeaker() {
        // Slot 1 fills the first clock row, and slot 3 fills the start section. The second clock
        // row and the end section stay hidden.
        IAlarmManager speaker = connect(alarm(1, 3, 1, 7, 5, true, "0101000"), alarm(3, 10, 0, 22, 30, false, "1111111"));
        View page = page();
        assertEquals(View.VISIBLE, page.findViewById(R.id.clock_lin1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.start_lin).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.clock_lin2).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.end_lin).getVisibility());
        View one = page.findViewById(R.id.clockview_1);
        // Minutes are zero-padded and the hour is not, so 7:05 shows as "7:05".
        assertEquals("7:05", text(one, R.id.content));
        for (int i = 0; i < 7; i++) {
            assertEquals(i == 1 || i == 3 ? View.VISIBLE : View.GONE, one.findViewById(DAYS[i]).getVisibility());
        }
        // Today's label is red even when that day is hidden because it is not enabled.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(Color.RED, ((TextView) one.findViewById(DAYS[today])).getCurrentTextColor());
        View start = page.findViewById(R.id.clockview_start);
        assertEquals("22:30", text(start, R.id.content));
        assertFalse(((Switch) start.findViewById(R.id.eswitch)).isChecked());

        // The switches write straight to the speaker, turning slot 1 off and slot 3 on.
        click(one, R.id.eswitch);
        assertFalse(slot(speaker, 1).state);
        click(start, R.id.eswitch);
        assertTrue(slot(speaker, 3).state);
        // Deleting removes slot 3 from the speaker and hides the start section.
        click(start, R.id.btnDelete);
        assertNull(slot(speaker, 3));
        assertEquals(View.GONE, page.findViewById(R.id.start_lin).getVisibility());
        click(one, R.id.rel);
        // Tapping an existing alarm opens the editor with type 3.
        assertEquals(3, typeOfNextEditor());
    }

    @Test
    public void addButtonsPickAFreeSlotAndPageReloads() {
        IAlarmManager speaker = connect(alarm(1, 3, 1, 7, 0, true, "1111111"));
        View page = page();
        // With only slot 1 taken, start_image opens the editor with type 1 and clock_image opens
        // it with type 4.
        click(page, R.id.start_image);
        assertEquals(1, typeOfNextEditor());
        click(page, R.id.clock_image);
        assertEquals(4, typeOfNextEditor());

        speaker.set(alarm(2, 3, 1, 8, 0, true, "1111111"));
        // After slot 2 is filled, stopping and restarting the activity reloads the page. With both
        // clock rows full, clock_image starts nothing and shows the overclocknum toast.
        main.pause().stop().restart().resume();
        TestHost.idle(300);
        assertEquals(View.VISIBLE, page.findViewById(R.id.clock_lin2).getVisibility());
        // Cleared so the null check below sees only starts made after this point.
        shadowOf(main.get()).clearNextStartedActivities();
        click(page, R.id.clock_image);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(main.get().getString(R.string.overclocknum), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newAlarmWithDaysAndRingIsSavedToTheSpeaker() {
        IAlarmManager speaker = connect();
        // One song is saved in "sd_card_data", but sdisinserd was reset to 0.
        PreferenceUtils.putComplexDataInPreference(main.get(), "sd_card_data", new ArrayList<>(Arrays.asList(new BluzManagerData.PListEntry())));
        View page = page();
        click(page, R.id.clock_image);
        ActivityController<ClockAddActivity> add = follow(main.get(), ClockAddActivity.class);
        // A new alarm starts with all seven days enabled.
        assertEquals("SunMonTueWedThuFriSat", text(add.get().getWindow().getDecorView(), R.id.text));
        add.get().<android.widget.TimePicker>findViewById(R.id.timePicker1).setHour(6);
        add.get().<android.widget.TimePicker>findViewById(R.id.timePicker1).setMinute(45);

        click(add.get().findViewById(android.R.id.content), R.id.reldata);
        ChoiceDataActivity days = follow(add.get(), ChoiceDataActivity.class).get();
        RecyclerView list = days.findViewById(R.id.recyclerview);
        // Rows 0 and 6 are Sunday and Saturday. Turning both off leaves Monday to Friday.
        click(row(list, 0), R.id.swi);
        click(row(list, 6), R.id.swi);
        click(days.findViewById(android.R.id.content), R.id.image_ok);
        assertTrue(days.isFinishing());
        // The pause and resume make the editor show the days chosen on the screen that just
        // finished.
        add.pause().resume();
        assertEquals("MonTueWedThuFri", text(add.get().findViewById(android.R.id.content), R.id.text));

        click(add.get().findViewById(android.R.id.content), R.id.relmusic);
        ClockMusicChoicActivity rings = follow(add.get(), ClockMusicChoicActivity.class).get();
        // No card in: only the built-in rings, though songs were saved.
        assertEquals(1, ((Spinner) rings.findViewById(R.id.spinner1)).getCount());
        RecyclerView ringList = rings.findViewById(R.id.recycle);
        assertEquals(3, ringList.getAdapter().getItemCount());
        assertEquals("Orange.mp3", text(row(ringList, 1), R.id.tv_name));
        // Row 1, Orange.mp3, is saved below as ringType 3 with ringId 2.
        click(row(ringList, 1), R.id.radioButton1);
        click(rings.findViewById(android.R.id.content), R.id.submit);
        assertEquals("Orange.mp3", text(add.get().findViewById(android.R.id.content), R.id.music_name));

        click(add.get().findViewById(android.R.id.content), R.id.image_ok1);
        assertTrue(add.get().isFinishing());
        // The new alarm goes into slot 1, which was free because no alarms were given.
        BluzManagerData.AlarmEntry saved = slot(speaker, 1);
        assertEquals(6, saved.hour);
        assertEquals(45, saved.minute);
        assertEquals(3, saved.ringType);
        assertEquals(2, saved.ringId);
        assertTrue(saved.state);
        assertArrayEquals(new boolean[]{false, true, true, true, true, true, false}, saved.repeat);
        main.pause().stop().restart().resume();
        TestHost.idle(300);
        // Restarting MainActivity reloads the page from the speaker, so the new alarm appears in
        // the first row.
        assertEquals("6:45", text(page.findViewById(R.id.clockview_1), R.id.content));
    }

    @Test
    public void cardAndFmRingsAndEditingASlot() {
        // The card's songs are separated by '|'.
        System.setProperty("speaker.card", "Song A - X|Song B - Y");
        // Both alarms ring card songs (ringType 1): slot 2 rings song 2, and slot 1 rings song 3.
        IAlarmManager speaker = connect(alarm(2, 1, 2, 8, 0, false, "1111111"), alarm(1, 1, 3, 6, 0, true, "1111111"));
        List<BluzManagerData.PListEntry> songs = new ArrayList<>();
        for (String name : new String[]{"Song A", "Song B"}) {
            BluzManagerData.PListEntry e = new BluzManagerData.PListEntry();
            e.index = songs.size() + 1;
            e.name = name;
            songs.add(e);
        }
        // Only two songs are saved, so slot 1's song 3 has no name to show.
        PreferenceUtils.putComplexDataInPreference(main.get(), "sd_card_data", new ArrayList<>(songs));
        // bandnum 2 and "europelovebeifen" supply the FM tab's rings, listed ascending with 87600
        // first.
        PreferenceUtils.putInt(main.get(), "bandnum", 2);
        PreferenceUtils.putString(main.get(), "europelovebeifen", "101100-87600");
        View page = page();
        // Slot 1 rings the card's third song, which the card no longer holds.
        click(page.findViewById(R.id.clockview_1), R.id.rel);
        assertEquals("", text(follow(main.get(), ClockAddActivity.class).get().findViewById(android.R.id.content), R.id.music_name));
        click(page.findViewById(R.id.clockview_2), R.id.rel);
        ActivityController<ClockAddActivity> add = follow(main.get(), ClockAddActivity.class);
        View screen = add.get().findViewById(android.R.id.content);
        assertEquals("Song B", text(screen, R.id.music_name));
        assertEquals(8, (int) add.get().<android.widget.TimePicker>findViewById(R.id.timePicker1).getHour());
        add.get().<android.widget.TimePicker>findViewById(R.id.timePicker1).setHour(9);

        click(screen, R.id.relmusic);
        ClockMusicChoicActivity rings = follow(add.get(), ClockMusicChoicActivity.class).get();
        Spinner tabs = rings.findViewById(R.id.spinner1);
        // With songs on the card, the ring picker offers three tabs.
        assertEquals(3, tabs.getCount());
        RecyclerView list = rings.findViewById(R.id.recycle);
        assertEquals("Song B", text(row(list, 1), R.id.tv_name));
        tabs.setSelection(2);
        TestHost.idle(100);
        // FM rings show one decimal with an uppercase "MHZ". For example, 87600 shows as
        // "87.6MHZ", and row 1, 101100, shows as "101.1MHZ".
        assertEquals("87.6MHZ", text(row(list, 0), R.id.tv_name));
        click(row(list, 1), R.id.radioButton1);
        click(rings.findViewById(android.R.id.content), R.id.submit);
        assertEquals("101.1MHZ", text(screen, R.id.music_name));

        click(screen, R.id.image_ok1);
        BluzManagerData.AlarmEntry saved = slot(speaker, 2);
        // Editing overwrites slot 2 in place, so the speaker still holds two alarms.
        assertEquals(2, speaker.getList().size());
        assertEquals(9, saved.hour);
        assertEquals(2, saved.ringType);
        // An FM ring is saved as ringType 2, with ringId set to the frequency in kHz. The alarm
        // keeps the off state it was loaded with.
        assertEquals(101100, saved.ringId);
        assertFalse(saved.state);
    }

    @Test
    public void ringingDialogSnoozesAndTurnsOff() {
        IAlarmManager speaker = connect();
        // The speaker's clock was set from the phone's at connection: alarms 2 and 16 minutes on.
        Calendar first = Calendar.getInstance();
        // Calendar carries the times across the hour or the day. The alarms ring at the phone's
        // time plus 2 and plus 16 minutes.
        first.add(Calendar.MINUTE, 2);
        Calendar second = (Calendar) first.clone();
        second.add(Calendar.MINUTE, 14);
        speaker.set(alarm(1, 3, 1, first.get(Calendar.HOUR_OF_DAY), first.get(Calendar.MINUTE), true, "1111111"));
        speaker.set(alarm(2, 3, 1, second.get(Calendar.HOUR_OF_DAY), second.get(Calendar.MINUTE), true, "1111111"));
        page();
        // After 3 minutes, the first alarm (at +2) has rung.
        TestHost.idle(3 * 60000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Positive snoozes: the dialog hides, and 5 minutes later, at minute 8, it is showing
        // again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle(10);
        assertFalse(dialog.isShowing());
        TestHost.idle(5 * 60000);
        assertTrue(dialog.isShowing());
        // Negative turns the alarm off, so the dialog is still hidden at minute 14.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestHost.idle(6 * 60000);
        assertFalse(dialog.isShowing());
        // At minute 17, the second alarm (at +16) has rung.
        TestHost.idle(3 * 60000);
        assertTrue(dialog.isShowing());
        // The back key dismisses the dialog, and it stays hidden for the next 6 minutes.
        dialog.onBackPressed();
        TestHost.idle(6 * 60000);
        assertFalse(dialog.isShowing());
    }
}
