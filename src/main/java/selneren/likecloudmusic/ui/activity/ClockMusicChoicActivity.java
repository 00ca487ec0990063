/*
 * Lets the user pick an alarm ring from one of three groups offered in a spinner: built-in rings
 * from the alarm manager (or three fixed defaults), SD card tracks rebuilt from saved preferences,
 * and FM channels rebuilt from a saved favourites string. onCreate sets up the toolbar and then
 * initview fills the three lists before initsprinner builds the spinner labels and preselects a
 * group from ClockAddActivity.musicentry. Picking a group swaps the list shown by CycleAdapter,
 * which also chooses the row to check. The submit button copies the chosen entry into
 * ClockAddActivity.musicentry, posts a MusicClockEvent and closes.
 */
package selneren.likecloudmusic.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.event.MusicClockEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.ui.adapter.DeviceAdapter.DividerItemDecoration;
import selneren.likecloudmusic.ui.fragment.LocalMusic.LocalMusicFragment;
import selneren.likecloudmusic.ui.fragment.Music.ClockFragment;
import selneren.likecloudmusic.utils.PreferenceUtils;

public class ClockMusicChoicActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView reclcleview;
    /**
     * Entry currently chosen in the list. It is set by updatalist and by radio-button clicks, and
     * handed to ClockAddActivity on submit.
     */
    BluzManagerData.RingEntry ringEntry;
    ImageView imgok;
    Spinner aspinner;
    /**
     * Ring entries grouped by source value: SD (1), FM (2) and built-in (3). Each non-empty group
     * becomes one spinner option.
     */
    private ArrayList<BluzManagerData.RingEntry> fmlist = new ArrayList<>();
    private ArrayList<BluzManagerData.RingEntry> sdlist = new ArrayList<>();
    private ArrayList<BluzManagerData.RingEntry> internallist = new ArrayList<>();
    /**
     * Spinner labels, added in the order built-in, SD, FM, with empty groups skipped. The
     * preselection in initsprinner relies on this order.
     */
    private ArrayList<String> mAlarmType = new ArrayList<>();
    private ArrayAdapter<String> arrayadapter;
    CycleAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_music_choic);
        toolbar = (Toolbar) findViewById(R.id.musictoolbar);
        toolbar.setTitle(getString(R.string.musicset));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        initview();
    }

    /**
     * Fills the three ring lists first and only then builds the spinner, because initsprinner adds
     * a label for a group only if its list is non-empty at that moment.
     */
    private void initview() {
        MainActivity.mBluzManager.setMode(8);
        imgok = (ImageView) findViewById(R.id.submit);
        imgok.setOnClickListener(clicklis);
        reclcleview = (RecyclerView) findViewById(R.id.recycle);
        aspinner = (Spinner) findViewById(R.id.spinner1);
        //初始化闹钟铃声
        List<BluzManagerData.RingEntry> list1;
        // Only entries whose source is 1, 2 or 3 are kept; the switch drops any other source
        // value.
        if (ClockFragment.mAlarmManager != null) {
            list1 = ClockFragment.mAlarmManager.getRingList();
            if (list1 != null) {
                for (BluzManagerData.RingEntry entry : list1) {
                    Log.i("ss", "lidegfeiqi:" + entry.name + ",," + entry.source + ",," + entry.id);
                    switch (entry.source) {
                        case 3://本地铃声
                            internallist.add(entry);
                            break;
                        case 2://FM铃声
                            fmlist.add(entry);
                            break;
                        case 1://SD铃声
                            sdlist.add(entry);
                            break;
                    }
                }
            }
        }
        // When the alarm manager supplied no built-in rings, three fixed entries with ids 1 to 3
        // are used instead. This keeps the built-in group present, so it always sits at spinner
        // index 0.
        if (internallist.size() == 0) {
            BluzManagerData.RingEntry r1, r2, r3;
            r1 = new BluzManagerData.RingEntry();
            r1.name = "alarm1.mp3";
            r1.source = 3;
            r1.id = 1;
            r2 = new BluzManagerData.RingEntry();
            r2.name = "Orange.mp3.mp3";
            r2.source = 3;
            r2.id = 2;
            r3 = new BluzManagerData.RingEntry();
            r3.name = "Childhd.mp3";
            r3.source = 3;
            r3.id = 3;
            internallist.add(r1);
            internallist.add(r2);
            internallist.add(r3);
        }

        // The adapter starts on the built-in list. The spinner's selection listener later swaps in
        // the chosen group through updatalist.
        adapter = new CycleAdapter(internallist);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        reclcleview.setLayoutManager(mLinearLayoutManager);
        reclcleview.setHasFixedSize(true);
        reclcleview.setAdapter(adapter);
        reclcleview.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL));//加入分割线
        //初始化sd卡数据
        sdcardinit();
        //fm数据
        fminit();
        //初始化spinner
        initsprinner();
    }
    /**
     * Static, so saved FM frequencies outlive this activity instance. fminit clears it only when
     * it finds a non-empty saved string.
     */
    public static ArrayList<Integer> likeChannelArrayList = new ArrayList<Integer>();

    /**
     * Reads the favourites string for the saved band (0, 1 or 2) and splits it on '-'. Each
     * frequency becomes an FM entry whose id is the raw number and whose name is that number
     * divided by 1000. For example, "87500-101700" gives entries with ids 87500 and 101700, named
     * "87.5MHZ" and "101.7MHZ".
     */
    private void fminit() {
        //fm音频初始化
        String lovebufen = "";
        int bandnum = PreferenceUtils.getInt(this, "bandnum");
        if (bandnum == 0) {
            lovebufen = PreferenceUtils.getString(this, "chinalovebeifen");
        } else if (bandnum == 1) {
            lovebufen = PreferenceUtils.getString(this, "japanlovebeifen");
        } else if (bandnum == 2) {
            lovebufen = PreferenceUtils.getString(this, "europelovebeifen");
        }
        if (lovebufen != null) {
            Log.i("ss", "pppppduanshi:" + lovebufen);
            String[] args = lovebufen.split("-");
            // An empty string leaves likeChannelArrayList as it was, so channels stored there by
            // an earlier call still become FM entries below.
            if (lovebufen.equals("") || args.length <= 0) {

            } else {
                likeChannelArrayList.clear();
                for (int i = 0; i < args.length; i++) {
                    // Integer.parseInt throws NumberFormatException if any part is not a plain
                    // integer.
                    int fmfre = Integer.parseInt(args[i]);
                    Log.i("ss", "pppppduanshi:" + fmfre);
                    likeChannelArrayList.add(fmfre);
                }
            }
            // Sorting puts the FM entries in ascending frequency order, whatever order they were
            // saved in.
            Collections.sort(likeChannelArrayList);
            for (int f : likeChannelArrayList) {
                BluzManagerData.RingEntry r = new BluzManagerData.RingEntry();
                r.id = f;
                r.source = 2;
                float freq = f / 1000f;
                r.name = freq + "MHZ";
                fmlist.add(r);
            }
        }
    }

    /**
     * Runs only while LocalMusicFragment.sdisinserd is 1. It turns each saved SD play-list entry
     * into a ring entry with source 1, keeping the entry's name and using its index as the id. A
     * missing or empty saved list leaves sdlist empty.
     */
    private void sdcardinit() {
        //sd卡音频初始化
        if (LocalMusicFragment.sdisinserd == 1) {
            List<BluzManagerData.PListEntry> list;
            if (PreferenceUtils.getComplexDataInPreference(this,
                    "sd_card_data") == null) {
                return;
            }
            // The stored object is fetched a second time and cast, which assumes it was saved as a
            // list of PListEntry.
            list = (ArrayList<BluzManagerData.PListEntry>) PreferenceUtils
                    .getComplexDataInPreference(this, "sd_card_data");
            if (list.size() == 0) {
                return;
            }
            for (BluzManagerData.PListEntry pListEntry : list) {
                BluzManagerData.RingEntry r = new BluzManagerData.RingEntry();
                r.name = pListEntry.name;
                r.source = 1;
                r.id = pListEntry.index;
                sdlist.add(r);
            }
        }
    }

    private void initsprinner() {
        if (internallist.size() > 0) {
            mAlarmType.add(getResources().getString(R.string.alarmclock_bell));
        }
        if (sdlist.size() > 0) {
            mAlarmType.add(getResources().getString(R.string.sd));
        }
        if (fmlist.size() > 0) {
            mAlarmType.add(getResources().getString(R.string.fmbell));
        }
        Log.i("chang", "naozhongleixing:" + mAlarmType.size());
//设置适配器（上下文环境，选中时的布局，数据）
        arrayadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mAlarmType);
//设置下拉列表选中时的布局
        arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
//为aspinner设置数据
        aspinner.setAdapter(arrayadapter);
//事件处理
        aspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Groups are matched by comparing the label text with the string resources, not by
            // position, because a group's index shifts when an earlier group is missing.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String name1 = (String) aspinner.getItemAtPosition(i);
                //将根据选中变化进行修改
                if (name1.equals(getResources().getString(R.string.alarmclock_bell))) {
                    adapter.updatalist(internallist);
                } else if (name1.equals(getResources().getString(R.string.sd))) {
                    adapter.updatalist(sdlist);
                } else if (name1.equals(getResources().getString(R.string.fmbell))) {
                    adapter.updatalist(fmlist);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        Log.i("sss", "铃声类型是:" + ClockAddActivity.musicentry.source);
        // Preselects the group of the current alarm ring. With all three groups present the labels
        // are built-in 0, SD 1 and FM 2, so an FM ring selects the last index (2) and an SD ring
        // index 1. Any other source keeps the spinner's default selection.
        switch (ClockAddActivity.musicentry.source) {
            case 3://内置
                aspinner.setSelection(0);
                break;
            case 2://FM
                aspinner.setSelection(mAlarmType.size() - 1);
                break;
            case 1://SD卡音频
                if (sdlist.size() > 0) {
                    aspinner.setSelection(1);
                }
                break;
        }
    }

    /**
     * Shows one group's entries, each row with a radio button. isSelected maps row positions to
     * their checked state and is rewritten on every choice, so only the chosen row is checked.
     */
    class CycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<BluzManagerData.RingEntry> entries;
        private SparseBooleanArray isSelected;

        public CycleAdapter(ArrayList<BluzManagerData.RingEntry> list) {
            this.entries = list;
            isSelected = new SparseBooleanArray();
        }

        /**
         * Replaces the shown list, then checks the row whose name equals the current alarm ring's
         * name and stores that entry in ringEntry. If no name matches, row 0 is checked and chosen
         * instead. adapter is this same instance, so its item count already reflects newlist. If
         * several rows share the name, the last match wins.
         */
        public void updatalist(ArrayList<BluzManagerData.RingEntry> newlist) {
            this.entries = newlist;
            boolean ischeck = false;
            isSelected.clear();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (newlist.get(i).name.equals(ClockAddActivity.musicentry.name)) {
                    Log.i("ss", "idezhishi" + i);
                    adapter.setCheckd(i);
                    ringEntry = newlist.get(i);
                    ischeck = true;
                }
            }
            if (!ischeck) {
                adapter.setCheckd(0);
                ringEntry = newlist.get(0);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(ClockMusicChoicActivity.this).inflate(R.layout.clock_music_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder holder1 = (ItemHolder) holder;
            holder1.textView.setText(entries.get(position).name);
            holder1.radioButton.setChecked(isSelected.get(position));
            Log.i("ss", "checked" + isSelected.get(position));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        /**
         * Sets the given position to true and every other row to false, then redraws all rows so
         * the previously checked button is cleared.
         */
        public void setCheckd(int position) {
            for (int i = 0; i < getItemCount(); i++) {
                if (i == position) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
            notifyDataSetChanged();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            TextView textView;
            RadioButton radioButton;

            ItemHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_name);
                radioButton = (RadioButton) itemView.findViewById(R.id.radioButton1);
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the holder's current adapter position, so the click maps to the
                        // entry now shown in that row even after the list was swapped.
                        int i = getAdapterPosition();
                        ringEntry = entries.get(i);
                        setCheckd(i);
                    }
                });
            }
        }
    }

    /**
     * The chosen entry is written to ClockAddActivity's static field before the event is posted,
     * so MusicClockEvent listeners can read it from there.
     */
    View.OnClickListener clicklis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.submit) {
                ClockAddActivity.musicentry = ringEntry;
                RxBus.getInstance().post(new MusicClockEvent());
                finish();
            }
        }
    };

    /**
     * Returns true for every item, and finishes the activity only for the toolbar's up button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
