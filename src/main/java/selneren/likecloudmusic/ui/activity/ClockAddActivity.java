/*
 * Edits one of four device alarm entries, chosen by the intent extra "type". Types 1 and 2 hide
 * the ringtone row and save fixed ring values, while types 3 and 4 save the ring held in the
 * public static musicentry. onCreate fills the time picker, and for 3 and 4 also the ring name,
 * from the matching static entry in ClockFragment. The static type is also read by
 * ChoiceDataActivity, and onResume reloads the saved day flags and day text. The OK image either
 * updates the existing entry in place and posts a ClockEvent, or builds a new entry and passes it
 * to ClockFragment.mAlarmManager.
 */
package selneren.likecloudmusic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.event.ClockEvent;
import selneren.likecloudmusic.event.MusicClockEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.ui.fragment.LocalMusic.LocalMusicFragment;
import selneren.likecloudmusic.ui.fragment.Music.ClockFragment;
import selneren.likecloudmusic.utils.PreferenceUtils;
import selneren.likecloudmusic.view.CusTimePicker;

public class ClockAddActivity extends BaseActivity {


    @BindView(R.id.timePicker1)
    CusTimePicker timePicker;
    @BindView(R.id.clocktoolbar)
    Toolbar toolbar;
    @BindView(R.id.relmusic)
    RelativeLayout relmusic;
    @BindView(R.id.reldata)
    RelativeLayout reldata;
    @BindView(R.id.text)
    TextView text;
    //闹钟音乐
    public static BluzManagerData.RingEntry musicentry;
    //闹钟得条目
    private BluzManagerData.AlarmEntry entry;
    //类型
    public  static  int type;

    ImageView imageok;


    @BindView(R.id.music_name)
    TextView textname;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Picking a ringtone or days opens another screen without closing this one; only OK
            // saves and closes.
            switch (v.getId()) {
                case R.id.image_ok1:
                   // Uses the picker time, the static type and the repeat flags rebuilt in the
                   // last onResume.
                   setentry(timePicker.getCurrentHour(),timePicker.getCurrentMinute(),type,repeat);
                    finish();
                    break;
                case R.id.relmusic:
                    startActivity(new Intent(ClockAddActivity.this, ClockMusicChoicActivity.class));
                    break;
                case R.id.reldata:
                    startActivity(new Intent(ClockAddActivity.this, ChoiceDataActivity.class));
                    break;


            }
        }
    };
    private  ArrayList<String> sdlist = new ArrayList<>();
    private ArrayList<String> internallist = new ArrayList<>();

    /**
     * Seven day flags, rebuilt from preferences in every onResume, so days chosen in
     * ChoiceDataActivity are picked up on return.
     */
    public boolean[] repeat = new boolean[]{
            true, true, true, true, true, true, true
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_add;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected Handler getGaiaHandler() {
        return null;
    }

    @Override
    protected boolean initBluetoothSatus() {
        return false;
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initViews() {

        // Starts as built-in ring 1, alarm1.mp3, which is the first name in internallist; onCreate
        // overwrites it for types 3 and 4 when an entry exists.
        musicentry = new BluzManagerData.RingEntry();
        //3 为内置铃声
        musicentry.source = 3;
        musicentry.id = 1;
        musicentry.name="alarm1.mp3";
        // Used only when ClockFragment holds no entry for this type yet.
        entry = new BluzManagerData.AlarmEntry();
        //确认按钮
        imageok = findViewById(R.id.image_ok1);
        imageok.setOnClickListener(clickListener);

        reldata.setOnClickListener(clickListener);
        relmusic.setOnClickListener(clickListener);
        //注册事件
        registerEvents();

    }

    @Override
    protected void customToolbar() {
        toolbar.setTitle(getString(R.string.fm));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing; no branch below matches 0, and OK then saves
        // nothing but still closes. musicentry must already exist at this point, since it is
        // created in initViews.
        type = getIntent().getIntExtra("type", 0);
        Log.i("ss", "typeshi:" + type);
        // Both name lists must be filled before getName runs further down.
        initinternalist();
        sdcardinit();
        if (type == 1) {

            relmusic.setVisibility(View.GONE);
        } else if (type == 2) {

            relmusic.setVisibility(View.GONE);
        }

        if (type == 1) {
           if (ClockFragment.startalarmEntry!=null){
               timePicker.setCurrentHour(ClockFragment.startalarmEntry.hour);
               timePicker.setCurrentMinute(ClockFragment.startalarmEntry.minute);
           }


        } else if (type == 2) {

            if (ClockFragment.endalarmEntry!=null){
                timePicker.setCurrentHour(ClockFragment.endalarmEntry.hour);
                timePicker.setCurrentMinute(ClockFragment.endalarmEntry.minute);
            }

        } else if (type == 3) {

           if (ClockFragment.clockalarmEntry1!=null){
               timePicker.setCurrentHour(ClockFragment.clockalarmEntry1.hour);
               timePicker.setCurrentMinute(ClockFragment.clockalarmEntry1.minute);

               // Copies the entry's ring into musicentry so that the label and a later save both
               // use it; for example, ringType 3 with ringId 2 shows Orange.mp3.
               ClockAddActivity.musicentry.source = ClockFragment.clockalarmEntry1.ringType;
               ClockAddActivity.musicentry.id =   ClockFragment.clockalarmEntry1.ringId;
               ClockAddActivity.musicentry.name = getName(musicentry.source, musicentry.id);
               textname.setText(ClockAddActivity.musicentry.name);
           }

        }else if (type==4){

            if (ClockFragment.clockalarmEntry2!=null){
                timePicker.setCurrentHour(ClockFragment.clockalarmEntry2.hour);
                timePicker.setCurrentMinute(ClockFragment.clockalarmEntry2.minute);
                ClockAddActivity.musicentry.source = ClockFragment.clockalarmEntry2.ringType;
                ClockAddActivity.musicentry.id =   ClockFragment.clockalarmEntry2.ringId;
                ClockAddActivity.musicentry.name = getName(musicentry.source, musicentry.id);
                textname.setText(ClockAddActivity.musicentry.name);
            }
        }


    }

    private void initinternalist() {

        internallist.add("alarm1.mp3");
        internallist.add("Orange.mp3");
        internallist.add("Childhd.mp3");

    }


    private void sdcardinit() {

        // SD names load only when sdisinserd is 1 and the stored list exists; otherwise sdlist
        // stays empty, and getName returns "" for source 1.
        if (LocalMusicFragment.sdisinserd == 1) {

            // This first read only checks for null; the list is read again on the next line.
            if (PreferenceUtils.getComplexDataInPreference(this, "sd_card_data") == null) {
                return;
            }
            List<BluzManagerData.PListEntry> list = (ArrayList<BluzManagerData.PListEntry>) PreferenceUtils.getComplexDataInPreference(this, "sd_card_data");
            if (list.size() != 0) {
                for (BluzManagerData.PListEntry ee : list) {
                    sdlist.add(ee.name);
                }
            }
        }
    }


    void registerEvents() {

        addSubscribe(RxBus.getInstance().toObservable(MusicClockEvent.class)
                .subscribe(new Action1<MusicClockEvent>() {
                    @Override
                    public void call(MusicClockEvent musicClockEvent) {
                        // Ignores the event's content and reads the name from musicentry, so that
                        // name must be set before the event is posted.
                        textname.setText(musicentry.name);
                    }
                }));
    }



    /**
     * Source 2 shows the id as a frequency, e.g. 87500 gives "87.5MHZ". Sources 1 and 3 treat the
     * id as 1-based in sdlist and internallist. Any other source, or source 1 with an id past
     * the end of sdlist, gives "".
     */
    private String getName(int source, int id) {

        String name = "";
        switch (source) {
            case 2:
                name = (id / 1000f) + "MHZ";
                break;
            case 1:
                name = sdlist.size() < id ? "" : sdlist.get(id - 1);
                break;
            case 3:
                name = internallist.get(id - 1);
                break;
        }
        return name;
    }


    @Override
    protected void onResume() {
        String text1="";
        super.onResume();
        // Stays all zeros when type is not 1 to 4, which leaves every repeat flag false and the
        // day text empty.
        int[] wewe = new int[7];
        if (type == 1) {
            wewe =PreferenceUtils.getIntArr(this,"start_music","1,1,1,1,1,1,1");
        } else if (type == 2) {
            wewe =PreferenceUtils.getIntArr(this,"end_musix","1,1,1,1,1,1,1");
        } else if (type == 3) {
            wewe =PreferenceUtils.getIntArr(this,"clock","1,1,1,1,1,1,1");
        }else if (type==4){
            wewe =PreferenceUtils.getIntArr(this,"clock2","1,1,1,1,1,1,1");
        }
        String week[] = getResources().getStringArray(R.array.datalist);
        // Joins the names of the checked days in order with nothing between them; flags
        // 1,0,1,0,0,0,0 give the first and third names of datalist.
        for (int i=0;i<wewe.length;i++){
            if (wewe[i]==1){
                text1+=week[i];
                repeat[i]=true;
            }else {
                repeat[i]=false;
            }
        }
        text.setText(text1);
    }
    /**
     * An existing ClockFragment entry is changed in place and announced by a ClockEvent carrying
     * the type; only a new entry goes to mAlarmManager.set. Types 1 and 2 save ring type 10 or 11
     * with ring id 0 and index 3 or 4, and types 3 and 4 save musicentry's source and id with
     * index 1 or 2.
     */
    private void setentry(int hour, int mins,int type,boolean[] repeat) {
        if (type == 1) {

            if (ClockFragment.startalarmEntry !=null){
                // Keeps the entry's current on/off state; a newly built entry is always switched
                // on.
                setEntry1(ClockFragment.startalarmEntry,hour,mins,10,3,0,repeat,ClockFragment.startalarmEntry.state,"定时音乐开");
                ClockEvent clockEvent =new ClockEvent();
                clockEvent.setType(1);
                RxBus.getInstance().post(clockEvent);
            }else {
                setEntry1(entry,hour,mins,10,3,0,repeat,true,"定时音乐开");
                ClockFragment.mAlarmManager.set(entry);
            }

        } else if (type == 2) {


            if (ClockFragment.endalarmEntry !=null){
                setEntry1(ClockFragment.endalarmEntry,hour,mins,11,4,0,repeat,ClockFragment.endalarmEntry.state,"定时音乐关");
                ClockEvent clockEvent =new ClockEvent();
                clockEvent.setType(2);
                RxBus.getInstance().post(clockEvent);
            }else {
                setEntry1(entry,hour,mins,11,4,0,repeat,true,"定时音乐关");
                ClockFragment.mAlarmManager.set(entry);
            }



        } else if (type == 3) {

            if (ClockFragment.clockalarmEntry1 !=null){
                setEntry1(ClockFragment.clockalarmEntry1,hour,mins,musicentry.source,1,musicentry.id,repeat,ClockFragment.clockalarmEntry1.state,"闹钟1");
                ClockEvent clockEvent =new ClockEvent();
                clockEvent.setType(3);
                RxBus.getInstance().post(clockEvent);
            }else {
                setEntry1(entry,hour,mins,musicentry.source,1,musicentry.id,repeat,true,"闹钟1");
                ClockFragment.mAlarmManager.set(entry);
            }

        }else if (type==4){

            if (ClockFragment.clockalarmEntry2 !=null){

                setEntry1(ClockFragment.clockalarmEntry2,hour,mins,musicentry.source,2,musicentry.id,repeat,ClockFragment.clockalarmEntry2.state,"闹钟2");
                ClockEvent clockEvent =new ClockEvent();
                clockEvent.setType(4);
                RxBus.getInstance().post(clockEvent);
            }else {
                setEntry1(entry,hour,mins,musicentry.source,2,musicentry.id,repeat,true,"闹钟2");
                ClockFragment.mAlarmManager.set(entry);
            }
        }

    }

    /**
     * Overwrites every field of entry. repeat is stored as the same array, not a copy, so later
     * changes to the caller's array also show in the entry.
     */
    private void setEntry1(BluzManagerData.AlarmEntry entry, int hour, int minute, int ringType, int index, int ringId, boolean[] repeat, boolean state, String title) {


        entry.hour = hour;
        entry.minute = minute;
        entry.ringType = ringType;
        entry.index = index;
        entry.ringId = ringId;
        entry.repeat = repeat;
        entry.state = state;
        entry.title = title;
    }


}
