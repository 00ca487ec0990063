/*
 * Drives a seven-band equalizer screen whose device manager is reached through
 * MainActivity.mBluzManager. A spinner picks one of five preset curves or a user setting, and
 * setmusicsound either draws the preset on the bars or switches the device to user mode and sends
 * the bar values. Dragging a bar saves and sends the values and moves the spinner to the user
 * entry. The on/off switch enables or disables the bars and spinner, and ModleEvent messages from
 * RxBus move the spinner to the matching preset.
 */
package selneren.likecloudmusic.ui.fragment.Music;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.BindView;

import com.actions.ibluz.manager.IGlobalManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.event.ModleEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.fragment.BaseFragment;
import selneren.likecloudmusic.utils.PreferenceUtils;
import selneren.likecloudmusic.utils.VerticalPageSeekBar;

public class MB315EQFragment extends BaseFragment {
    private static MB315EQFragment mb315EQFragment;
    private Activity activity;
    private ArrayAdapter<String> adapter;
    public  String[] infoEqName = null;
    private List<String> eqmodlelist = new ArrayList<>();
    @BindView(R.id.eqSwitch) Switch eqSwitch;
    @BindView(R.id.eqSpinner) Spinner eqSpinner;
    @BindView(R.id.seekBar_one) VerticalPageSeekBar seekBar_one;
    @BindView(R.id.seekBar_two) VerticalPageSeekBar seekBar_two;
    @BindView(R.id.seekBar_three) VerticalPageSeekBar seekBar_three;
    @BindView(R.id.seekBars_four) VerticalPageSeekBar seekBars_four;
    @BindView(R.id.seekBar_five) VerticalPageSeekBar seekBar_five;
    @BindView(R.id.seekBars_six) VerticalPageSeekBar seekBars_six;
    @BindView(R.id.seekBar_seven) VerticalPageSeekBar seekBar_seven;
    private VerticalPageSeekBar[] mEqSeekBar;
    private IGlobalManager globalManager;
    /**
     * Mode codes carried by ModleEvent and passed to setEQMode; they are not spinner positions, so
     * registerEvent maps each code to a position, for example ROCKDATA 6 to position 1.
     */
    private final int NORMALDATA=0;
    private final int ROCKDATA=6;
    private final int POPDATA=2;
    private final int CLASSICALDATA=3;
    private final int DBBDATA=5;
    private final int USERDATA=1;
    /**
     * mb315senddata holds the per-band values after chang2sengdata, each in 0..24; seekbarshowdata
     * holds raw bar progress read back from preferences.
     */
    private int []mb315senddata=new int[7];
    private int[]seekbarshowdata=new int[7];
    /**
     * Preset curves indexed by spinner position 0 to 4; each array needs at least seven entries,
     * because changetoolbardata reads indices 0 to 6.
     */
    private List<int[]> mEqListData=new ArrayList<int[]>();
    public static MB315EQFragment getInstance() {
        if (mb315EQFragment==null) {
            synchronized (EQFragment.class) {
                mb315EQFragment = new MB315EQFragment();
            }
        }
        return mb315EQFragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.mb315seekbar_list;
    }
    @Override
    protected void initInjector() {
        // activity is set first because initseekbardata, the listeners and the preference calls
        // all read it.
        activity = getActivity();
        initseekbardata();
        // eqSwitch is used here, so the views must already be bound when this method runs.
        eqSwitch.setOnCheckedChangeListener(checkedChangeListener);
        registerEvent();
    }
    @Override
    protected void initViews() {
        infoEqName = getResources().getStringArray(R.array.mb315eqname);
        // Spinner positions follow this array's order; setmusicsound treats positions 0 to 4 as
        // presets and 5 as the user setting.
        eqmodlelist = Arrays.asList(infoEqName);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.eq_spinner_item, eqmodlelist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eqSpinner.setAdapter(adapter);
        eqSpinner.setOnItemSelectedListener(spinneritemlis);
        // The bar array has to be built before initsavaset, because setEqSwitch loops over it.
        initeqSeekbar();
        initsavaset();
    }
    private void initsavaset() {
        // Restores the last spinner position and switch state; with the switch on, selecting the
        // saved position reaches setmusicsound through the spinner listener, while with it off the
        // device is set straight to the normal mode.
        int savanum=PreferenceUtils.getInt(activity,"currenteq");
        boolean isopen=PreferenceUtils.getBoolean(activity,"kaiguan",false);
        setEqSwitch(isopen);
        eqSpinner.setEnabled(isopen);
        eqSwitch.setChecked(isopen);
        if (isopen) {
            eqSpinner.setSelection(savanum,true);
        }else{
            MainActivity.mBluzManager.setEQMode(NORMALDATA);
        }
    }
    private void initseekbardata() {
        mEqListData.clear();
        // The add order must match the spinner positions: normal 0, rock 1, pop 2, classic 3, dbb
        // 4.
        mEqListData.add(activity.getResources().getIntArray(R.array.mb315_eq_normal));
        mEqListData.add(activity.getResources().getIntArray(R.array.mb315_eq_rock));
        mEqListData.add(activity.getResources().getIntArray(R.array.mb315_eq_pop));
        mEqListData.add(activity.getResources().getIntArray(R.array.mb315_eq_classic));
        mEqListData.add(activity.getResources().getIntArray(R.array.mb315_eq_dbb));
    }
    private void initeqSeekbar() {
        mEqSeekBar=new VerticalPageSeekBar[7];
        mEqSeekBar[0]=seekBar_one;
        mEqSeekBar[1]=seekBar_two;
        mEqSeekBar[2]=seekBar_three;
        mEqSeekBar[3]=seekBars_four;
        mEqSeekBar[4]=seekBar_five;
        mEqSeekBar[5]=seekBars_six;
        mEqSeekBar[6]=seekBar_seven;
        // Each bar gets its own Touchcallback; whichever bar reports a change, all seven values
        // are saved and sent.
        for(int i=0;i<mEqSeekBar.length;i++){
            mEqSeekBar[i].setUserChangeBarlis(new Touchcallback());
        }
    }
    /**
     * 设置EQ开关,不可点击时,SEEKBar也不可点击
     */
    private void setEqSwitch(boolean bol) {
        for(int i=0;i<mEqSeekBar.length;i++){
            mEqSeekBar[i].setenable(bol);
        }
    }
    void registerEvent() {
        addSubscribe(RxBus.getInstance()
                .toObservable(ModleEvent.class)
                .subscribe(new Action1<ModleEvent>() {
                    @Override
                    public void call(ModleEvent modleEvent) {
                        // Codes without a case, such as USERDATA, leave the selection unchanged.
                        int modleint = modleEvent.getModleint();
                        switch (modleint) {
                            case ROCKDATA:
                                eqSpinner.setSelection(1, true);
                                break;
                            case POPDATA:
                                eqSpinner.setSelection(2, true);
                                break;
                            case CLASSICALDATA:
                                eqSpinner.setSelection(3, true);
                                break;
                            case DBBDATA:
                                eqSpinner.setSelection(4, true);
                                break;
                            case NORMALDATA:
                                eqSpinner.setSelection(0, true);
                                break;
                        }
                    }
                }));
    }
    /**
     * 用户自定义数据发送
     */
    private void sendUserData(){
        mb315senddata[0]=chang2sengdata(seekBar_one.getProgress());
        mb315senddata[1]=chang2sengdata(seekBar_two.getProgress());
        mb315senddata[2]=chang2sengdata(seekBar_three.getProgress());
        mb315senddata[3]=chang2sengdata(seekBars_four.getProgress());
        mb315senddata[4]=chang2sengdata(seekBar_five.getProgress());
        mb315senddata[5]=chang2sengdata(seekBars_six.getProgress());
        mb315senddata[6]=chang2sengdata(seekBar_seven.getProgress());
        for (int i=0;i<mb315senddata.length;i++){
            Log.i("",""+i+mb315senddata[i]);
        }
        // globalManager is refreshed only when MainActivity.mBluzManager is non-null; otherwise
        // the previously stored manager is used.
        if(MainActivity.mBluzManager != null){
            globalManager = MainActivity.mBluzManager;
        }
        // Sixteen-byte packet: eight fixed header bytes, then bands 1, 4, 3 and 2 in that order, a
        // zero byte, then bands 5, 6 and 7. The values fit a byte because they are at most 24.
        globalManager.sendCustomData(new byte[]{(byte)0x01,(byte)0xfe,(byte)0x00,
                (byte)0x00,'S',(byte)0x33,(byte)0x010,(byte)0x00,(byte)mb315senddata[0],
                (byte)mb315senddata[3],(byte)mb315senddata[2],(byte)mb315senddata[1],(byte)0x00,(byte)mb315senddata[4],
                (byte)mb315senddata[5],(byte)mb315senddata[6]});
        if(MainActivity.mBluzManager != null)
            MainActivity.mBluzManager.setEQParam(mb315senddata);
    }
    private int chang2sengdata(int seekbarnum){
        int needsendata;
        // Progress is centered at 130 with ten steps per unit, clamped to -12..12 and shifted to
        // 0..24. Examples: 130 gives 0, then 12; 255 gives 12, then 24; 125 truncates to 0 and
        // gives 12; 0 gives -13, clamped to -12, then 0.
        needsendata=(seekbarnum-130)/10;
        if (needsendata>=12){
            needsendata=12;
        }else{
            if (needsendata<=-12){
                needsendata=-12;
            }
        }
        needsendata=needsendata+12;
        return needsendata;
    }
    /**
     * Runs when a bar reports a user change; it writes the bar progress to preferences, sends the
     * band values and selects position 5, the user entry, whose path in setmusicsound reloads the
     * bars from preferences and sends again.
     */
    class Touchcallback implements VerticalPageSeekBar.OnUserChangeBarlis{
        @Override
        public void barChage(int toolbarid, int toolbarnum) {
            Log.i("","dashenxiafang");
            /**
             * 要保存的数据是SEEKBAR的值
             */
            PreferenceUtils.putInt(activity,"",seekBar_one.getProgress());
            PreferenceUtils.putInt(activity,"",seekBar_two.getProgress());
            PreferenceUtils.putInt(activity,"",seekBar_three.getProgress());
            PreferenceUtils.putInt(activity,"",seekBars_four.getProgress());
            PreferenceUtils.putInt(activity,"",seekBar_five.getProgress());
            PreferenceUtils.putInt(activity,"",seekBars_six.getProgress());
            PreferenceUtils.putInt(activity,"",seekBar_seven.getProgress());
            sendUserData();
            eqSpinner.setSelection(5, true);
        }
    }
    /**
     * Moves each bar to the given value and redraws it with that value as a fraction of the bar's
     * max; with a max of 260, a value of 130 gives 0.5.
     */
    private void changetoolbardata(int[] viewdata) {
        for (int i=0;i<mEqSeekBar.length;i++){
            mEqSeekBar[i].setProgress(viewdata[i]);
            float percentToolbar=(float)viewdata[i]/mEqSeekBar[i].getMax();
            mEqSeekBar[i].onProgressRefresh(percentToolbar,true);
        }
    }
    /**
     * MB315索要保存的数据是seekbarshowdata
     * 界面上要显示的数据是seekbarshowdata
     * 刷新界面的数据是seekbarshowdata
     * 发送的数据是要转化mb315senddata
     */
    private void reflashseekbar(){
        // Each read defaults to 130, which chang2sengdata maps to 12, the middle of 0..24.
        seekbarshowdata[0]=PreferenceUtils.getInt(activity,"",130);
        seekbarshowdata[1]=PreferenceUtils.getInt(activity,"",130);
        seekbarshowdata[2]=PreferenceUtils.getInt(activity,"",130);
        seekbarshowdata[3]=PreferenceUtils.getInt(activity,"",130);
        seekbarshowdata[4]=PreferenceUtils.getInt(activity,"",130);
        seekbarshowdata[5]=PreferenceUtils.getInt(activity,"",130);
        seekbarshowdata[6]=PreferenceUtils.getInt(activity,"",130);
        changetoolbardata(seekbarshowdata);
    }
    CompoundButton.OnCheckedChangeListener checkedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The bars and spinner follow the switch, and the state is saved under kaiguan so
            // initsavaset can restore it.
            setEqSwitch(isChecked);
            eqSpinner.setEnabled(isChecked);
            PreferenceUtils.putBoolean(activity, "kaiguan",isChecked);
            if (isChecked) {
                // savedata stays 0 until the switch is first turned off, so before that, turning
                // the switch on selects and applies the normal preset.
                eqSpinner.setSelection(savedata,true);
                setmusicsound(savedata);
            }else {
                //关闭EQ使其失效
                savedata=eqSpinner.getSelectedItemPosition();
                globalManager.sendCustomData(new byte[]{});
            }
        }
    };
    int savedata=0;
    AdapterView.OnItemSelectedListener spinneritemlis=new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                   long arg3) {
            // The position is saved under currenteq for initsavaset before it is applied.
            PreferenceUtils.putInt(activity,"currenteq",pos);
            setmusicsound(pos);
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    /**
     * Positions 0 to 4 send an empty custom packet and draw the preset curve for that index;
     * position 5 switches the device to user mode, loads the saved values into the bars and sends
     * them; any other position does nothing.
     */
    private void setmusicsound(int pos) {
        if(MainActivity.mBluzManager != null){
            globalManager = MainActivity.mBluzManager;
        }
        Log.i("",""+pos);
        if (pos == 0) {
            globalManager.sendCustomData(new byte[]{});
            changetoolbardata(mEqListData.get(0));
        } else if (pos == 1) {
            globalManager.sendCustomData(new byte[]{});
            changetoolbardata(mEqListData.get(1));
        } else if (pos == 2) {
            globalManager.sendCustomData(new byte[]{});
            changetoolbardata(mEqListData.get(2));
        } else if (pos == 3) {
            globalManager.sendCustomData(new byte[]{});
            changetoolbardata(mEqListData.get(3));
        } else if(pos == 4) {
            globalManager.sendCustomData(new byte[]{});
            changetoolbardata(mEqListData.get(4));
        }else if(pos == 5) {
            if(MainActivity.mBluzManager != null)
                MainActivity.mBluzManager.setEQMode(USERDATA);
            reflashseekbar();
            sendUserData();
        }
    }
}
