/*
 * Lets the user pick the days on which one alarm entry repeats. initViews fills a RecyclerView of
 * switch rows with the day names from R.array.datalist. It loads the matching 0/1 repeat array
 * from preferences, with the key chosen by the static ClockAddActivity.type (1 to 4). Each switch
 * writes its row's flag back into repeat. The OK image saves the array under the same key and
 * closes, and ClockAddActivity rebuilds its day text from that key on resume. Leaving by the up
 * arrow saves nothing.
 */
package selneren.likecloudmusic.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.ui.adapter.DeviceAdapter.DividerItemDecoration;
import selneren.likecloudmusic.utils.PreferenceUtils;

public class ChoiceDataActivity extends BaseActivity {


    @BindView(R.id.choictoolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    ImageView imgok;
    Adapter adapter;
    List<String> list = new ArrayList<>();
    /**
     * One 0/1 flag per day, indexed like the rows of datalist; 1 means the entry repeats that day.
     * It stays all zeros when type is not 1 to 4. The default strings passed below list seven 1s,
     * one per slot.
     */
    private int[] repeat = new int[7];
    @Override
    protected int getLayoutId() {
        return R.layout.activity_choice_data;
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
        String days[] = getResources().getStringArray(R.array.datalist);
        imgok = findViewById(R.id.image_ok);
        // Arrays.asList gives a fixed-size list over days; the adapter only reads it.
        list = Arrays.asList(days);

        for (String ss : list) {
            Log.i("sss", "nikanyixia" + ss);

        }


        adapter = new Adapter(list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // Each key must match the one ClockAddActivity.onResume reads for the same type, or the
        // chosen days would not show there. The key end_musix is used as spelled in both places.
        if (ClockAddActivity.type == 1) {
            repeat = PreferenceUtils.getIntArr(this, "start_music", "1,1,1,1,1,1,1");//定时音乐开 的重复日期
        } else if (ClockAddActivity.type == 2) {
            repeat = PreferenceUtils.getIntArr(this, "end_musix", "1,1,1,1,1,1,1");//定时音乐关 的重复日期

        } else if (ClockAddActivity.type == 3) {

            repeat= PreferenceUtils.getIntArr(this,"clock","1,1,1,1,1,1,1");//闹钟1 的重复日期
        }else if (ClockAddActivity.type==4){

            repeat=PreferenceUtils.getIntArr(this,"clock2","1,1,1,1,1,1,1");//闹钟2 的重复日期
        }
        imgok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves under the key chosen when loading; with a type outside 1 to 4 nothing is
                // saved, but the screen still closes.
                if (ClockAddActivity.type == 1) {
                    PreferenceUtils.putStringarr(ChoiceDataActivity.this, "start_music", repeat);
                } else if (ClockAddActivity.type == 2) {
                    PreferenceUtils.putStringarr(ChoiceDataActivity.this, "end_musix", repeat);
                }else if (ClockAddActivity.type == 3) {

                    PreferenceUtils.putStringarr(ChoiceDataActivity.this, "clock", repeat);
                }else if (ClockAddActivity.type == 4) {

                    PreferenceUtils.putStringarr(ChoiceDataActivity.this, "clock2", repeat);
                }
                finish();
            }
        });
    }

    @Override
    protected void customToolbar() {

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    class Adapter extends RecyclerView.Adapter<Adapter.Itemviewholder> {
        List<String> list = new ArrayList<>();

        public Adapter(List<String> list) {
            this.list = list;
        }

        @Override
        public Itemviewholder onCreateViewHolder(ViewGroup parent, int viewType) {
            Itemviewholder itemviewholder = new Itemviewholder(LayoutInflater.from(ChoiceDataActivity.this).inflate(R.layout.item, parent, false));
            return itemviewholder;
        }

        @Override
        public void onBindViewHolder(Itemviewholder holder, int position) {
            holder.textView.setText(list.get(position));
            // Sets the switch on every bind so that a recycled row does not keep the previous
            // row's state. position indexes repeat, so every row position must be below repeat's
            // length of seven.
            if (repeat[position] == 1) {
                holder.aSwitch.setChecked(true);
            } else {
                holder.aSwitch.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class Itemviewholder extends RecyclerView.ViewHolder {
            public TextView textView;
            public Switch aSwitch;

            Itemviewholder(View view) {
                super(view);
                textView = view.findViewById(R.id.textdata);
                aSwitch = view.findViewById(R.id.swi);

                aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The holder's current position picks the flag, so a listener attached
                        // once per holder still changes the right day after the holder is rebound
                        // to another row.
                        int i = getAdapterPosition();
                        if (isChecked) {
                            repeat[i] = 1;
                        } else {
                            repeat[i] = 0;
                        }
                    }
                });
            }
        }
    }
}
