/*
 * Shows up to four alarm entries read from the alarm manager of the device held by
 * MainActivity.mBluzManager, and lets the user switch each one on or off, delete it, edit it or
 * add a new one. initIAlarmManager gets an IAlarmManager; when that manager reports ready,
 * clocklist sorts the device's entries into four slots by ringType and index and binds each slot
 * to a row and a ClockView. The slot entries and the manager are kept in public static fields,
 * which the ClockEvent subscription in register, the row listeners and the alarm dialog all read.
 * Add and edit screens open ClockAddActivity with a "type" extra from 1 to 4, the same numbers
 * that register maps back to the four slots. The manager is fetched again 200 ms after onStart and
 * each time the fragment becomes visible.
 */
package selneren.likecloudmusic.ui.fragment.Music;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.event.ClockEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.ui.activity.ClockAddActivity;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.fragment.BaseFragment;
import selneren.likecloudmusic.utils.Consts;
import selneren.likecloudmusic.utils.RemindUtils;
import selneren.likecloudmusic.view.ClockView;

/**
 * Slot numbers 1 to 4 (start, end, general 1, general 2) are used alike as the ClockAddActivity
 * "type" extra and as ClockEvent types.
 */
public class ClockFragment extends BaseFragment {
    @BindView(R.id.start_image)
    ImageView image_start;

    @BindView(R.id.start_lin)
    LinearLayout linstart;

    @BindView(R.id.clockview_start)
    ClockView clockView_start;

    @BindView(R.id.end_image)
    ImageView image_end;

    @BindView(R.id.end_lin)
    LinearLayout linend;

    @BindView(R.id.clockview_end)
    ClockView clockView_end;

    @BindView(R.id.clock_image)
    ImageView clock_add;

    @BindView(R.id.clock_lin1)
    LinearLayout linclock1;

    @BindView(R.id.clock_lin2)
    LinearLayout linclock2;

    @BindView(R.id.clockview_1)
    ClockView clockView_1;

    @BindView(R.id.clockview_2)
    ClockView clockView_2;

    @BindView(R.id.start_rle)
    RelativeLayout relstart;
    @BindView(R.id.end_rel)
    RelativeLayout relend;

    /**
     * Last entry found for each slot by clocklist, null until one is found; listeners and the
     * event handler act on these fields rather than on loop variables.
     */
    public static BluzManagerData.AlarmEntry startalarmEntry;
    public static BluzManagerData.AlarmEntry endalarmEntry;//蓝牙闹钟
    public static BluzManagerData.AlarmEntry clockalarmEntry1;
    public static BluzManagerData.AlarmEntry clockalarmEntry2;

    private List<BluzManagerData.AlarmEntry> list;

    /**
     * Replaced on each successful initIAlarmManager call, so callbacks always use the latest
     * manager.
     */
    public static IAlarmManager mAlarmManager;
    private AlertDialog mAlarmDialog=null;
    private static ClockFragment clockFragment;

    /**
     * Returns one cached instance, creating it on the first call.
     */
    public static ClockFragment getInstance(){
        if(clockFragment==null){
            synchronized (ClockFragment.class){
                clockFragment=new ClockFragment();
            }
        }
        return clockFragment;
    }

    @Override
    protected void initInjector() {

    }

    /**
     * The fetch runs 200 ms after start, posted on a Handler bound to the calling thread's looper.
     */
    @Override
    public void onStart() {
        super.onStart();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initIAlarmManager();
            }
        },200);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visible transition triggers work: the mode is set when a manager exists, then
        // the alarm manager is fetched after 200 ms.
        if (isVisibleToUser) {
            if (MainActivity.mBluzManager != null)
                MainActivity.mBluzManager.setMode(8);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initIAlarmManager();
                }
            },200);
        }
    }

    /**
     * mAlarmDialog is still null during this first fetch; the state listener checks for null, so a
     * state change before createAlarmDialog runs shows nothing.
     */
    @Override
    protected void initViews() {
        initIAlarmManager();
        register();
        image_start.setOnClickListener(clickListener);
        image_end.setOnClickListener(clickListener);
        clock_add.setOnClickListener(clickListener);//闹钟添加
        mAlarmDialog = createAlarmDialog();

        // Rows for the start and end slots are hidden entirely when the connected device name
        // contains this marker.
        if( Consts.CONNECT_DEVICE.contains("MS515") ){
            relstart.setVisibility(View.GONE);
            relend.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clock;
    }

    /**
     * Maps ClockEvent type 1 to 4 onto the matching static slot entry and writes it to the device,
     * switching to mode 8 first as every alarm call here does; other types are ignored.
     */
    private void register(){
        addSubscribe(RxBus.getInstance().toObservable(ClockEvent.class).subscribe(new Action1<ClockEvent>() {
            @Override
            public void call(ClockEvent clockEvent) {
                if(clockEvent.getType()==1){
                    MainActivity.mBluzManager.setMode(8);
                    mAlarmManager.set(startalarmEntry);
                }else if(clockEvent.getType()==2){
                    MainActivity.mBluzManager.setMode(8);
                    mAlarmManager.set(endalarmEntry);
                }else if(clockEvent.getType()==3){
                    MainActivity.mBluzManager.setMode(8);
                    mAlarmManager.set(clockalarmEntry1);
                }else if(clockEvent.getType()==4){
                    MainActivity.mBluzManager.setMode(8);
                    mAlarmManager.set(clockalarmEntry2);
                }
            }
        }));
    }

    /**
     * With no mBluzManager, nothing happens and mAlarmManager keeps any earlier value.
     */
    private void initIAlarmManager(){
        if(MainActivity.mBluzManager!=null){
            mAlarmManager = MainActivity.mBluzManager.getAlarmManager(new BluzManagerData.OnManagerReadyListener() {
                @Override
                public void onReady() {
                   // The entry list is read only once the manager reports ready, so clocklist is
                   // never called directly.
                   clocklist();
                }
            });
            mAlarmManager.setOnAlarmUIChangedListener(new BluzManagerData.OnAlarmUIChangedListener() {
                @Override
                public void onStateChanged(int nState) {
                    // State 1 shows the alarm dialog; any other state dismisses it if it is
                    // showing.
                    if (nState == 1) {
                        if(mAlarmDialog!=null){
                            mAlarmDialog.show();
                        }
                    } else {
                        if (mAlarmDialog != null && mAlarmDialog.isShowing()) {
                            mAlarmDialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    //蓝牙闹钟列表，分为4种
    private void clocklist(){
        // Each entry fills a slot by ringType: 10 is start, 11 is end, and 1, 2 or 3 is a general
        // slot chosen by index 1 or 2; other entries are skipped. A later entry of the same kind
        // overwrites an earlier one, and rows with no match keep their current visibility.
        List<BluzManagerData.AlarmEntry> data = mAlarmManager.getList();
        for(BluzManagerData.AlarmEntry entry:data){
            if(entry.ringType==10){
                startalarmEntry=entry;
                linstart.setVisibility(View.VISIBLE);
                // Made visible first and then hidden again for the marked device, so the entry is
                // still stored but its row is not shown.
                if( Consts.CONNECT_DEVICE.contains("MS515") ){
                    linstart.setVisibility(View.GONE);
                }
                boolean[] blstart=entry.repeat;
                String minutestr = entry.minute +"";
                // Only the minute gets padded: hour 7, minute 5 gives "7:05", while hour 17,
                // minute 30 gives "17:30".
                if(entry.minute<10){
                    minutestr = "0" + minutestr;
                }
                String time=entry.hour + ":" + minutestr;
                // The ClockView gets the repeat flags, today's 0-based weekday, the time text and
                // the enabled state.
                clockView_start.setColor(blstart,getWeekDay(),time,entry.state);
                // Each ClockView gets a new listener on every refresh, replacing the old one.
                clockView_start.setCheckedDelLis(new ClockView.ClockCheckedDelLis() {
                    @Override
                    public void delete() {
                        MainActivity.mBluzManager.setMode(8);
                        // The entry is removed on the device before its row is hidden; the static
                        // field still holds the removed entry.
                        mAlarmManager.remove(startalarmEntry);
                        linstart.setVisibility(View.GONE);
                    }

                    @Override
                    public void checked(boolean bl) {
                        MainActivity.mBluzManager.setMode(8);
                        // The new state is written into the stored entry and the whole entry is
                        // sent back with set.
                        startalarmEntry.state=bl;
                        mAlarmManager.set(startalarmEntry);
                    }

                    @Override
                    public void click() {
                        MainActivity.mBluzManager.setMode(8);
                        // Opens the editor for slot 1, the same screen the start add button opens.
                        Intent intent=new Intent(getActivity(), ClockAddActivity.class);
                        intent.putExtra("type",1);
                        startActivity(intent);
                    }
                });
            }else if(entry.ringType==11){
                // End slot; same handling as the start slot, with slot number 2.
                endalarmEntry=entry;
                linend.setVisibility(View.VISIBLE);
                if( Consts.CONNECT_DEVICE.contains("MS515") ){
                    linend.setVisibility(View.GONE);
                }
                boolean[] blend=entry.repeat;
                String minutestr = entry.minute +"";
                if(entry.minute<10){
                    minutestr = "0" + minutestr;
                }
                String time=entry.hour + ":"  + minutestr;

                clockView_end.setColor(blend,getWeekDay(),time,entry.state);
                clockView_end.setCheckedDelLis(new ClockView.ClockCheckedDelLis() {
                    @Override
                    public void delete() {
                        MainActivity.mBluzManager.setMode(8);
                        mAlarmManager.remove(endalarmEntry);
                        linend.setVisibility(View.GONE);
                    }

                    @Override
                    public void checked(boolean bl) {
                        MainActivity.mBluzManager.setMode(8);
                        endalarmEntry.state=bl;
                        mAlarmManager.set(endalarmEntry);
                    }

                    @Override
                    public void click() {
                        MainActivity.mBluzManager.setMode(8);
                        Intent intent=new Intent(getActivity(), ClockAddActivity.class);
                        intent.putExtra("type",2);
                        startActivity(intent);
                    }
                });
            }else if((entry.ringType==1)||
                    (entry.ringType==2)||
                    (entry.ringType==3)){
                // The index picks which of the two general rows shows a ringType 1 to 3 entry.
                if(entry.index==1){
                    clockalarmEntry1=entry;
                    linclock1.setVisibility(View.VISIBLE);
                    boolean[] blclock1=entry.repeat;
                    String minutestr = entry.minute +"";
                    if(entry.minute<10){
                        minutestr = "0" + minutestr;
                    }
                    String time=entry.hour + ":"  + minutestr;
                    clockView_1.setColor(blclock1,getWeekDay(),time,entry.state);
                    clockView_1.setCheckedDelLis(new ClockView.ClockCheckedDelLis() {
                        @Override
                        public void delete() {
                            MainActivity.mBluzManager.setMode(8);
                            mAlarmManager.remove(clockalarmEntry1);
                            linclock1.setVisibility(View.GONE);
                        }

                        @Override
                        public void checked(boolean bl) {
                            MainActivity.mBluzManager.setMode(8);
                            clockalarmEntry1.state=bl;
                            mAlarmManager.set(clockalarmEntry1);
                        }

                        @Override
                        public void click() {
                            MainActivity.mBluzManager.setMode(8);
                            Intent intent=new Intent(getActivity(),ClockAddActivity.class);
                            intent.putExtra("type",3);
                            startActivity(intent);
                        }
                    });

                }else if(entry.index==2){
                    // Here the row is shown before the field is assigned, which has no effect on
                    // the result.
                    linclock2.setVisibility(View.VISIBLE);
                    clockalarmEntry2=entry;
                    boolean[] blclock2=entry.repeat;
                    String minutestr = entry.minute +"";
                    if(entry.minute<10){
                        minutestr = "0" + minutestr;
                    }
                    String time= entry.hour + ":"  + minutestr;
                    clockView_2.setColor(blclock2,getWeekDay(),time,entry.state);
                    clockView_2.setCheckedDelLis(new ClockView.ClockCheckedDelLis() {
                        @Override
                        public void delete() {
                            MainActivity.mBluzManager.setMode(8);
                            mAlarmManager.remove(clockalarmEntry2);
                            linclock2.setVisibility(View.GONE);
                        }

                        @Override
                        public void checked(boolean bl) {
                            MainActivity.mBluzManager.setMode(8);
                            clockalarmEntry2.state=bl;
                            mAlarmManager.set(clockalarmEntry2);
                        }

                        @Override
                        public void click() {
                            MainActivity.mBluzManager.setMode(8);
                            Intent intent=new Intent(getActivity(),ClockAddActivity.class);
                            intent.putExtra("type",4);
                            startActivity(intent);
                        }
                    });

                }
            }
        }
    }


    /**
     * Snooze and turn-off both set mode 8 and call the manager before closing the dialog.
     */
    private AlertDialog createAlarmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.clockname);
        builder.setPositiveButton(R.string.alarmclock_snooze,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                MainActivity.mBluzManager.setMode(8);
                mAlarmManager.snooze();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.alarmclock_turnoff,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                MainActivity.mBluzManager.setMode(8);
                mAlarmManager.off();
                dialog.dismiss();
            }
        });
        // Dismissing with back or a tap outside also turns the alarm off, so closing the dialog
        // never leaves it ringing.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MainActivity.mBluzManager.setMode(8);
                mAlarmManager.off();
            }
        });

        return  builder.create();
    }

    /**
     * Add buttons open the editor only for an empty slot; a visible row means that slot is taken,
     * and a toast is shown instead.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==image_start) {
                if(linstart.getVisibility()==View.VISIBLE){
                    RemindUtils.showToast(getString(R.string.overclocknum));
                }else {
                    Intent intent = new Intent(getActivity(), ClockAddActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }else if(v==image_end) {
                if(linend.getVisibility()==View.VISIBLE){
                    RemindUtils.showToast(getString(R.string.overclocknum));
                }else {
                    Intent intent = new Intent(getActivity(), ClockAddActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }else if(v==clock_add){
                // General slot 1 is filled before slot 2; both must be GONE-free, meaning not
                // GONE, for the toast.
                if(linclock1.getVisibility()==View.GONE){
                    Intent intent=new Intent(getActivity(), ClockAddActivity.class);
                    intent.putExtra("type",3);
                    startActivity(intent);
                } else if(linclock2.getVisibility()==View.GONE){
                    Intent intent=new Intent(getActivity(), ClockAddActivity.class);
                    intent.putExtra("type",4);
                    startActivity(intent);
                }else {
                    RemindUtils.showToast(getString(R.string.overclocknum));
                }
            }
        }
    };

    //获取当前周几
    public int getWeekDay(){
        Calendar c = Calendar.getInstance(Locale.getDefault());
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);//周日为第1天，周六为第7天
        // Shifts to a 0-based day: Sunday gives 0 and Saturday 6, e.g. Wednesday (4) returns 3.
        return dayOfWeek-1;
    }
}
