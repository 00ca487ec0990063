/*
 * Runs an equalizer screen with seven vertical bars, a preset spinner, two rotary knobs, an on/off
 * switch and two toggle buttons, and turns their changes into GaiaLink commands. Every change is
 * also stored under PreferenceUtils keys such as "isopen", "stytle", "3D", "bass" and
 * "toolbarnumone" to "toolbarnumseven". A bar drag goes through touchcallback, which saves every
 * bar's progress, moves the spinner to the custom position 6 and calls EQSentData to encode and
 * send parameter packets. A spinner pick sends a mode number with command 532 and redraws the
 * bars, either from a row of mEqListData or, for the custom position, from the saved progress
 * values. RxBus events update the switch, spinner and buttons from outside and keep the same
 * preference keys in step; initViews builds the bar array, the preset rows and the spinner before
 * any handler can use them.
 */
package selneren.likecloudmusic.ui.fragment.Music;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.bluetooth.liberary.GaiaLink;
import selneren.likecloudmusic.event.EQKaiguan;
import selneren.likecloudmusic.event.EQModle;
import selneren.likecloudmusic.event.LedEvent;
import selneren.likecloudmusic.event.RefreshSeekBarEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.event.ThreeDEvent;
import selneren.likecloudmusic.ui.fragment.BaseFragment;
import selneren.likecloudmusic.utils.PreferenceUtils;
import selneren.likecloudmusic.utils.Utils;
import selneren.likecloudmusic.utils.VerticalPageSeekBar;
import selneren.likecloudmusic.view.RotatView;

/**
 * The checked-change callback is attached only to eqSwitch, and onCheckedChanged ignores every
 * other id.
 */
public class EQFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private final static String TAG = "EQFragment";
    private static final int AV_VOLUME_DOWN = 0x42;
    private static final int AV_VOLUME_UP = 0x41;
    public String[] infoEqName = null;

    private static final int EQ_PARAMETER_FIRST_BYTE = 0x01;
    /**
     * Seven bars in screen order; index i matches the i-th "toolbarnum" preference key and entry i
     * of each row passed to changetoolbardata.
     */
    private VerticalPageSeekBar[] mEqSeekBar;
    @BindView(R.id.butdiying)
    Button buttondiying;
    GaiaLink mGaiaLink;
    GaiaLink usermGaiaLink;
    @BindView(R.id.but3d)
    Button button3d;
    private boolean eqSwitchEnabled;
    /**
     * Written as the last byte of every set-parameter payload; nothing in this class assigns it
     * again, so each such packet ends in 0x01.
     */
    private int mRecalculation = 0x01;
    @BindView(R.id.eqSwitch)
    Switch eqSwitch;
    @BindView(R.id.seekBar_one)
    VerticalPageSeekBar seekBar_one;
    @BindView(R.id.seekBar_two)
    VerticalPageSeekBar seekBar_two;
    @BindView(R.id.seekBar_three)
    VerticalPageSeekBar seekBar_three;
    @BindView(R.id.seekBars_four)
    VerticalPageSeekBar seekBars_four;
    @BindView(R.id.seekBar_five)
    VerticalPageSeekBar seekBar_five;
    @BindView(R.id.seekBars_six)
    VerticalPageSeekBar seekBars_six;
    @BindView(R.id.seekBar_seven)
    VerticalPageSeekBar seekBar_seven;
    @BindView(R.id.eqSpinner)
    Spinner eqSpinner;
    @BindView(R.id.myhighRotatView)
    RotatView highRotaView;
    @BindView(R.id.mylowRotatView)
    RotatView lowRotaView;
    @BindView(R.id.eq_setting_layout)
    LinearLayout eq_setting_layout;
    @BindView(R.id.lin_all)
    LinearLayout lin_all;
    private int[] viewdata;

    private static EQFragment netMusicFragment = null;
    private ArrayAdapter<String> adapter;
    private List<String> list = new ArrayList<>();

    /**
     * Filled by initseekbardata with six preset rows; spinneritemlis picks a row by its own table,
     * not by spinner position.
     */
    private List<int[]> mEqListData = new ArrayList<>();
    /**
     * Reusable buffer for the custom preset, refilled from preferences on each reflashseekbar
     * call.
     */
    private int[] intseven = new int[7];
    private Activity activity = null;

    /**
     * Returns one shared instance created on the first call, so fields such as recordfirsttouch
     * live as long as that instance.
     */
    public static EQFragment getInstance() {
        if (netMusicFragment == null) {
            synchronized (EQFragment.class) {
                if (netMusicFragment == null) {
                    netMusicFragment = new EQFragment();
                }
            }
        }
        return netMusicFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seekbar_list;
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initViews() {
        // Cached because EQSentData, reflashseekbar, initseekbardata and touchcallback all read
        // preferences and resources through this field.
        activity = getActivity();
        // Must run before anything else here, since setEqSwitch, changetoolbardata, onStart and
        // onStop all loop over mEqSeekBar.
        initeqSettingUIManager();//初始化seekbar
        initSpinnerUi();//初始化spinner

        // The switch is set from "isopen" before its listener is attached below, so this
        // setChecked does not reach onCheckedChanged; the on-state packets 544 and 660 are sent
        // here directly instead.
        if (PreferenceUtils.getBoolean(getActivity(), "isopen")) {
            eqSwitch.setChecked(true);
            sendGaiaPacket(544, true);
            sendGaiaPacket(660, new byte[0]);
            button3d.setEnabled(true);
            buttondiying.setEnabled(true);
        } else {
            eqSwitch.setChecked(false);
            button3d.setEnabled(false);
            buttondiying.setEnabled(false);
        }

        // Starts true; onStart recomputes it from the switch before enabling or disabling the
        // bars.
        eqSwitchEnabled = true;
        eqSwitch.setOnCheckedChangeListener(this);
        viewdata = new int[7];

        // mEqListData must be filled before the saved spinner position is restored, because
        // spinneritemlis reads it for positions 0 to 5.
        initseekbardata();
        highRotaView.setRotatDrawableResource(R.drawable.b);
        lowRotaView.setRotatDrawableResource(R.drawable.b);
        initCurentModle();// 初始化
        initRotatViewLis();

        initbut();
        button3d.setOnClickListener(listener);
        buttondiying.setOnClickListener(listener);
        registerEvents();

        getdefinedate();


    }

    /**
     * Sends 544 on and 660, then reads parameters 1 and 2 of band 1 and parameter 0 of bands 1 to
     * 5 with command 666; the first call for this instance also runs configdevice and clears
     * recordfirsttouch, so that write happens once.
     */
    private void getdefinedate() {

        sendGaiaPacket(544, true);
        sendGaiaPacket(660, new byte[0]);
        sendGaiaPacket(544, true);
        sendGetEQParameterPacket(1, 1);
        sendGetEQParameterPacket(1, 2);
        sendGetEQParameterPacket(1, 0);
        sendGetEQParameterPacket(2, 0);
        sendGetEQParameterPacket(3, 0);
        sendGetEQParameterPacket(4, 0);
        sendGetEQParameterPacket(5, 0);
        if (recordfirsttouch) {
            configdevice();
            recordfirsttouch = false;
        }


    }


    /**
     * Each handler writes its preference first and then updates the widget, so the stored state
     * matches what the screen shows.
     */
    void registerEvents() {
        addSubscribe(RxBus.getInstance().toObservable(ThreeDEvent.class).subscribe(new Action1<ThreeDEvent>() {
            @Override
            public void call(ThreeDEvent threeDEvent) {
                PreferenceUtils.putBoolean(getActivity(), "3D", threeDEvent.isthreed());
                Log.i("dsadas", "doejane:" + threeDEvent.isthreed());
                if (threeDEvent.isthreed()) {
                    button3d.setBackground(getResources().getDrawable(R.drawable.button_on));
                } else {

                    button3d.setBackground(getResources().getDrawable(R.drawable.button_off));
                }


            }
        }));
        addSubscribe(RxBus.getInstance().toObservable(LedEvent.class).subscribe(new Action1<LedEvent>() {
            @Override
            public void call(LedEvent ledEvent) {
                // Stored inverted, as initbut and the click handler pair it with the drawing.
                PreferenceUtils.putBoolean(getActivity(), "bass", !ledEvent.isled());

                if (ledEvent.isled()) {

                    buttondiying.setBackground(getResources().getDrawable(R.drawable.button_on));
                } else {
                    buttondiying.setBackground(getResources().getDrawable(R.drawable.button_off));
                }
            }
        }));

        addSubscribe(RxBus.getInstance().toObservable(EQKaiguan.class).subscribe(new Action1<EQKaiguan>() {
            @Override
            public void call(EQKaiguan eqKaiguan) {
                PreferenceUtils.putBoolean(getActivity(), "isopen", eqKaiguan.isEqkaiguan());


                // The switch listener is already attached here, so a changed state reaches
                // onCheckedChanged, which saves "isopen" again, sends 544 and enables or dims the
                // controls.
                if (eqKaiguan.isEqkaiguan()) {
                    eqSwitch.setChecked(true);
                } else {
                    eqSwitch.setChecked(false);

                }
            }
        }));

        addSubscribe(RxBus.getInstance().toObservable(EQModle.class).subscribe(new Action1<EQModle>() {
            @Override
            public void call(EQModle eqModle) {
                // Maps device mode numbers to spinner positions, the inverse of the table in
                // spinneritemlis: 0 -> 0, 1 -> 6, 2 -> 3, 3 -> 4, 4 -> 5, 5 -> 1, 6 -> 2. Any
                // other value leaves the spinner as it is and saves position 0. A changed
                // selection reaches spinneritemlis, which sends the mode back with command 532.
                int modle = eqModle.getModle();
               int modlelocal=0;
                Log.i("doe", "john12324" + modle);
                if (modle == 0) {
                    modlelocal = 0;
                    eqSpinner.setSelection(0, true);
                } else if (modle == 1) {
                    modlelocal = 6;
                    eqSpinner.setSelection(6, true);
                } else if (modle == 2) {
                    modlelocal = 3;
                    eqSpinner.setSelection(3, true);
                } else if (modle == 3) {
                    modlelocal = 4;
                    eqSpinner.setSelection(4, true);
                } else if (modle == 4) {
                    modlelocal = 5;
                    eqSpinner.setSelection(5, true);
                } else if (modle == 5) {
                    modlelocal = 1;
                    eqSpinner.setSelection(1, true);
                } else if (modle == 6) {
                    modlelocal = 2;
                    eqSpinner.setSelection(2, true);

                }
                PreferenceUtils.putInt(getActivity(), "stytle", modlelocal);//保存当前mode
            }
        }));

        // reflashseekbar does nothing unless the spinner sits at the custom position 6.
        addSubscribe(RxBus.getInstance().toObservable(RefreshSeekBarEvent.class).subscribe(new Action1<RefreshSeekBarEvent>() {
            @Override
            public void call(RefreshSeekBarEvent refreshSeekBarEvent) {
                reflashseekbar();
            }
        }));


    }

    private void initbut() {
        if (PreferenceUtils.getBoolean(getActivity(), "3D")) {
            button3d.setBackground(getResources().getDrawable(R.drawable.button_on));
        } else {

            button3d.setBackground(getResources().getDrawable(R.drawable.button_off));
        }
        // "bass" is read inverted: true draws the button off and false draws it on.
        if (PreferenceUtils.getBoolean(getActivity(), "bass")) {

            buttondiying.setBackground(getResources().getDrawable(R.drawable.button_off));
        } else {
            buttondiying.setBackground(getResources().getDrawable(R.drawable.button_on));
        }

    }


    private void inituserParmeter() {
        usermGaiaLink = GaiaLink.getInstance();
        sendSetEQParameterPacket(0, EQ_PARAMETER_FIRST_BYTE, 0);

    }

    private void initCurentModle() {
        // PreferenceUtils.getInt is called without a default here, so an unsaved key selects
        // whatever position that helper returns.
        int i = PreferenceUtils.getInt(getActivity(), "stytle");
        eqSpinner.setSelection(i);

    }

    private void initRotatViewLis() {
        highRotaView.setMoveInterface(moveInterface);
        lowRotaView.setMoveInterface(moveInterface);
    }

    RotatView.MoveInterface moveInterface = new RotatView.MoveInterface() {
        @Override
        public void OnMoveListener(boolean isClockWise, float move) {
            if (isClockWise) {
                // Counts whole 18-degree steps (360 / 20) of rotation; a move of 40 degrees gives
                // 2. A counter-clockwise move is made positive first, so -40 also gives 2.
                int num = (int) (move / (360f / 20f));
                Log.i("ddd", "dddd:" + num);
                for (int i = 0; i < num; i++) {
                }
            } else {
                move = Math.abs(move);
                int num = (int) (move / (360f / 20f));
                for (int i = 0; i < num; i++) {
                }
            }
        }
    };

    /**
     * Band in the high nibble, parameter in the low nibble.
     */
    private int buildParameterID(int band, int parameter) {
        // For example, band 3 and parameter 2 give 0x32 (50). Both values must stay below 16 or
        // the nibbles overlap, and sendSetEQParameterPacket keeps only the low byte of the result.
        int parameterID = (band << 4) | parameter;
        return parameterID;
    }

    @Override
    public void onStart() {
        super.onStart();
        for (int i = 0; i < mEqSeekBar.length; i++) {
            mEqSeekBar[i].setTop(5);
        }
        // Bars, spinner and knobs follow the switch. When it is off they ignore touch and
        // eq_setting_layout is drawn at half alpha.
        if (eqSwitch.isChecked()) {
            eqSwitchEnabled = true;
            setEqSwitch();
            eqSpinner.setEnabled(true);

            highRotaView.setOnTouchable(true);
            lowRotaView.setOnTouchable(true);
            Utils.setAlphaForView(eq_setting_layout, 1.0f);
        } else {
            eqSwitchEnabled = false;
            setEqSwitch();
            eqSpinner.setEnabled(false);

            highRotaView.setOnTouchable(false);
            lowRotaView.setOnTouchable(false);
            Utils.setAlphaForView(eq_setting_layout, 0.5f);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Copies each bar's progress into seekbarnum, index for index with mEqSeekBar.
        for (int i = 0; i < mEqSeekBar.length; i++) {
            seekbarnum[i] = mEqSeekBar[i].getProgress();

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        switch (id) {
            case R.id.eqSwitch:
                PreferenceUtils.putBoolean(getActivity(), "isopen", isChecked);
                // Command 544 is sent with the new state on every change, but 660 only when
                // turning on, matching initViews.
                sendGaiaPacket(544, isChecked);
                if (isChecked)
                    sendGaiaPacket(660, new byte[0]);
                if (isChecked) {
                    Log.i("roe", "roejim");
                    eqSwitchEnabled = true;
                    setEqSwitch();
                    eqSpinner.setEnabled(true);

                    highRotaView.setOnTouchable(true);
                    lowRotaView.setOnTouchable(true);

                    button3d.setEnabled(true);
                    buttondiying.setEnabled(true);
                    // The switch dims eq_setting_layout, as onStart does.
                    Utils.setAlphaForView(eq_setting_layout, 1.0f);
                } else {
                    eqSwitchEnabled = false;
                    setEqSwitch();
                    eqSpinner.setEnabled(false);

                    highRotaView.setOnTouchable(false);
                    lowRotaView.setOnTouchable(false);

                    button3d.setEnabled(false);
                    buttondiying.setEnabled(false);
                    Utils.setAlphaForView(eq_setting_layout, 0.5f);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A progress p becomes (p - 130) * 6, so 130 maps to 0, 140 to 60 and 100 to -180. Parameter 2
     * of bands 1 to 5 is built from the saved preferences rather than from the argument, so
     * touchcallback saves all bars before calling this.
     */
    private void EQSentData(int id, int seekbarnum) {
        Log.i("dsa", "nichong:" + seekbarnum);
        seekbarnum = (seekbarnum - 130) * 6;
        int a = (PreferenceUtils.getInt(activity, "toolbarnumone") - 130) * 6;
        int b = (PreferenceUtils.getInt(activity, "toolbarnumtwo") - 130) * 6;
        int c = (PreferenceUtils.getInt(activity, "toolbarnumthree") - 130) * 6;
        int d = (PreferenceUtils.getInt(activity, "toolbarnumfour") - 130) * 6;
        int f = (PreferenceUtils.getInt(activity, "toolbarnumfive") - 130) * 6;
        sendSetEQParameterPacket(1, 2, a);
        sendSetEQParameterPacket(2, 2, b);
        sendSetEQParameterPacket(3, 2, c);
        sendSetEQParameterPacket(4, 2, d);
        sendSetEQParameterPacket(5, 2, f);

        Log.i("ss", "1234qwre" + a + "," + b + "," + c + "," + d + "," + f);
        // For the moved bar, reads parameter 0 of its band and writes a fixed parameter 1. Only
        // bars six and seven also write the converted argument as parameter 2, to bands 6 and 7.
        switch (id) {
            case R.id.seekBar_one:
                sendGetEQParameterPacket(1, 0);

                sendSetEQParameterPacket(1, 1, 180);

                break;
            case R.id.seekBar_two:
                sendGetEQParameterPacket(2, 0);

                sendSetEQParameterPacket(2, 1, 690);

                break;
            case R.id.seekBar_three:
                sendGetEQParameterPacket(3, 0);

                sendSetEQParameterPacket(3, 1, 2730);

                break;
            case R.id.seekBars_four:
                sendGetEQParameterPacket(4, 0);

                sendSetEQParameterPacket(4, 1, 12000);

                break;
            case R.id.seekBar_five:
                sendGetEQParameterPacket(5, 0);

                sendSetEQParameterPacket(5, 1, 42000);

                break;
            case R.id.seekBars_six:
                sendGetEQParameterPacket(6, 0);
                sendSetEQParameterPacket(6, 1, 24000);

                sendSetEQParameterPacket(6, 2, seekbarnum);
                break;
            case R.id.seekBar_seven:
                sendGetEQParameterPacket(7, 0);

                sendSetEQParameterPacket(7, 1, 48000);

                sendSetEQParameterPacket(7, 2, seekbarnum);
                break;
            default:
                break;
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean b;
            switch (view.getId()) {
                // Draws the opposite of the saved "3D" flag, flips the flag, sends it with command
                // 534 through the boolean overload, then saves it.
                case R.id.but3d:
                    b = PreferenceUtils.getBoolean(getActivity(), "3D");
                    if (b) {

                        button3d.setBackground(getResources().getDrawable(R.drawable.button_off));
                    } else {

                        button3d.setBackground(getResources().getDrawable(R.drawable.button_on));
                    }

                    b = !b;
                    sendGaiaPacket(534, b);
                    PreferenceUtils.putBoolean(getActivity(), "3D", b);

                    break;
                case R.id.butdiying:
                    // With "bass" saved true, a click draws the button on, sends 1 and saves
                    // false; with false it draws off, sends 0 and saves true. The number sent
                    // always equals the flag saved before the click.
                    b = PreferenceUtils.getBoolean(getActivity(), "bass");

                    int num=b?1:0;
                    if (num==1) {

                        buttondiying.setBackground(getResources().getDrawable(R.drawable.button_on));
                    } else {
                        buttondiying.setBackground(getResources().getDrawable(R.drawable.button_off));
                    }

                    sendGaiaPacket(519, num);
                    PreferenceUtils.putBoolean(getActivity(), "bass", !b);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Filled in onStop with one progress value per bar.
     */
    int[] seekbarnum = new int[7];

    /**
     * build and send an EQ parameter change packet.
     */
    public void sendSetEQParameterPacket(int band, int parameter, int value) {
        // Payload layout is 0x01, parameter ID, value in bytes 2 and 3 via Utils.putField, then
        // mRecalculation. For example, band 2, parameter 1 and value 690 give 0x01, 0x21, the two
        // value bytes, 0x01, sent as command 538.
        byte[] payload = new byte[5];
        payload[0] = EQ_PARAMETER_FIRST_BYTE;//EQ parameter ID(first byte)
        int parameterID = buildParameterID(band, parameter);
        payload[1] = (byte) parameterID;
        Utils.putField(value, payload, 2, 2, false);
        payload[4] = (byte) mRecalculation;
        sendGaiaPacket(538, payload);
    }

    /**
     * build and send an EQ parameter read/get packet.
     */
    private void sendGetEQParameterPacket(int band, int parameter) {
        // Both extra arguments are ints, so this goes to the int... overload with payload 1 and
        // the ID; band 5, parameter 0 sends 1 and 0x50.
        sendGaiaPacket(666, EQ_PARAMETER_FIRST_BYTE, buildParameterID(band, parameter));
    }
    /**
     * The byte... overload uses usermGaiaLink while the boolean and int... overloads use
     * mGaiaLink; each fetches GaiaLink.getInstance() the first time it finds its field null.
     * Passing new byte[0] picks this overload with an empty payload.
     */
    void sendGaiaPacket(int cmd, byte... payload) {
        if (null == usermGaiaLink)
            usermGaiaLink = GaiaLink.getInstance();
        usermGaiaLink.sendCommand(10, cmd, payload);
    }

    private void sendGaiaPacketRemoteControl(int cmd) {
        sendGaiaPacket(543, cmd);
    }

    void sendGaiaPacket(int cmd, boolean on) {
        if (null == mGaiaLink)
            mGaiaLink = GaiaLink.getInstance();
        mGaiaLink.sendCommand(10, cmd, on);
    }

    void sendGaiaPacket(int cmd, int... payload) {
        if (null == mGaiaLink)
            mGaiaLink = GaiaLink.getInstance();
        mGaiaLink.sendCommand(10, cmd, payload);
    }

    private void initseekbardata() {
        // Cleared first so that a repeated initViews does not append a second set of six rows.
        mEqListData.clear();
        // Rows are stored as normal, rock, jazz, folk, pop, classic, an order that differs from
        // the spinner's, so spinneritemlis maps positions to rows explicitly.
        mEqListData.add(activity.getResources().getIntArray(R.array.array_eq_normal));
        mEqListData.add(activity.getResources().getIntArray(R.array.array_eq_rock));
        mEqListData.add(activity.getResources().getIntArray(R.array.array_eq_jazz));
        mEqListData.add(activity.getResources().getIntArray(R.array.array_eq_folk));
        mEqListData.add(activity.getResources().getIntArray(R.array.array_eq_pop));
        mEqListData.add(activity.getResources().getIntArray(R.array.array_eq_classic));

    }

    private void send2device(int cmd, int... payload) {
        // Fetches GaiaLink again on every call and stores it in mGaiaLink, which the boolean and
        // int... overloads share.
        mGaiaLink = GaiaLink.getInstance();
        mGaiaLink.sendCommand(10, cmd,
                payload);
    }

    private void initSpinnerUi() {
        //通过getResources().getStringArray(R.array)方法获得item
        infoEqName = getResources().getStringArray(R.array.array_eq_name);
        // Arrays.asList gives a fixed-size list backed by infoEqName, so the adapter's items
        // cannot be added or removed.
        list = Arrays.asList(infoEqName);
        //加载数据
        adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.eq_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eqSpinner.setAdapter(adapter);
        eqSpinner.setOnItemSelectedListener(spinneritemlis);
        eqSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the spinner's own handling, so it still
                // opens normally.
                return false;
            }
        });
        eqSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    AdapterView.OnItemSelectedListener spinneritemlis = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // The position is saved before any command goes out. Table of position -> mode and
            // row: 0 -> 0 and row 0, 1 -> 5 and row 4, 2 -> 6 and row 5, 3 -> 2 and row 1, 4 -> 3
            // and row 2, 5 -> 4 and row 3. Any other position is treated as custom.
            PreferenceUtils.putInt(getActivity(), "stytle", position);//保存当前mode
            if (position == 0) {
                send2device(532, 0);
                changetoolbardata(mEqListData.get(0));
            } else if (position == 1) {
                send2device(532, 5);
                changetoolbardata(mEqListData.get(4));
            } else if (position == 2) {
                send2device(532, 6);
                changetoolbardata(mEqListData.get(5));
            } else if (position == 3) {
                send2device(532, 2);
                changetoolbardata(mEqListData.get(1));
            } else if (position == 4) {
                send2device(532, 3);
                changetoolbardata(mEqListData.get(2));
            } else if (position == 5) {
                send2device(532, 4);
                changetoolbardata(mEqListData.get(3));
            } else {
                // For the custom position the bars are redrawn from the saved progress values, and
                // then mode 1 is sent.
                reflashseekbar();
                send2device(532, 1);

            }
        }

        private void userdefined(int[] usernum) {
            for (int i = 0; i < usernum.length; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int num = (usernum[i] > 130) ? (usernum[i] - 130) : (usernum[i] - 120);
                num = num * 6;
                switch (i) {
                    case 0:

                        sendSetEQParameterPacket(1, 1, 240);
                        sendSetEQParameterPacket(1, 2, num);
                        break;
                    case 1:
                        sendSetEQParameterPacket(1, 1, 600);
                        sendSetEQParameterPacket(1, 2, num);
                        break;
                    case 2:
                        sendSetEQParameterPacket(1, 1, 1500);
                        sendSetEQParameterPacket(1, 2, num);
                        break;
                    case 3:
                        sendSetEQParameterPacket(1, 1, 3000);
                        sendSetEQParameterPacket(1, 2, num);
                        break;
                    case 4:
                        sendSetEQParameterPacket(1, 1, 12000);
                        sendSetEQParameterPacket(1, 2, num);

                        break;
                    case 5:
                        sendSetEQParameterPacket(1, 1, 24000);
                        sendSetEQParameterPacket(1, 2, num);

                        break;
                    case 6:

                        sendSetEQParameterPacket(1, 1, 48000);
                        sendSetEQParameterPacket(1, 2, num);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * True until getdefinedate first runs configdevice for this instance.
     */
    private boolean recordfirsttouch = true;

    private void reflashseekbar() {
        Log.i("eqSpinner", "eqSpinner:" + eqSpinner.getSelectedItemPosition());
        if (eqSpinner.getSelectedItemPosition() == 6) {
            // A key that was never saved reads as 130, which EQSentData turns into 0.
            intseven[0] = PreferenceUtils.getInt(activity, "toolbarnumone", 130);
            intseven[1] = PreferenceUtils.getInt(activity, "toolbarnumtwo", 130);
            intseven[2] = PreferenceUtils.getInt(activity, "toolbarnumthree", 130);
            intseven[3] = PreferenceUtils.getInt(activity, "toolbarnumfour", 130);
            intseven[4] = PreferenceUtils.getInt(activity, "toolbarnumfive", 130);
            intseven[5] = PreferenceUtils.getInt(activity, "toolbarnumsix", 130);
            intseven[6] = PreferenceUtils.getInt(activity, "toolbarnumseven", 130);
            changetoolbardata(intseven);


        }

    }

    /**
     * The parameter shadows the viewdata field and must hold at least seven entries, one per bar.
     */
    private void changetoolbardata(int[] viewdata) {

        for (int i = 0; i < mEqSeekBar.length; i++) {
            mEqSeekBar[i].setProgress(viewdata[i]);
            // Casting to float before dividing keeps the fraction; integer division would give 0
            // for any progress below the maximum.
            float v = (float) viewdata[i] / mEqSeekBar[i].getMax();
            mEqSeekBar[i].onProgressRefresh(v, true);
        }

    }

    /**
     * Sets the EQ switch to on/off status.
     */
    private void setEqSwitch() {
        // Callers set eqSwitchEnabled first, since this only copies that field to every bar.
        for (int i = 0; i < mEqSeekBar.length; i++) {
            mEqSeekBar[i].setenable(eqSwitchEnabled);
        }

    }

    private void initeqSettingUIManager() {
        mEqSeekBar = new VerticalPageSeekBar[7];
        mEqSeekBar[0] = seekBar_one;
        mEqSeekBar[1] = seekBar_two;
        mEqSeekBar[2] = seekBar_three;
        mEqSeekBar[3] = seekBars_four;
        mEqSeekBar[4] = seekBar_five;
        mEqSeekBar[5] = seekBars_six;
        mEqSeekBar[6] = seekBar_seven;
        for (int i = 0; i < mEqSeekBar.length; i++) {
            // Each bar gets its own touchcallback, but all of them act on the same fragment fields
            // and preference keys.
            mEqSeekBar[i].setUserChangeBarlis(new touchcallback());
        }
    }

    /**
     * Writes the initial parameters of bands 1-5 to the device and reads them back.
     */
    private void configdevice() {
        // Writes parameter 3 as 15956 and parameter 0 as 13 to each of bands 1 to 5, then reads
        // parameters 1 to 3 of each band with command 666.
        sendSetEQParameterPacket(1, 3, 15956);
        sendSetEQParameterPacket(2, 3, 15956);
        sendSetEQParameterPacket(3, 3, 15956);
        sendSetEQParameterPacket(4, 3, 15956);
        sendSetEQParameterPacket(5, 3, 15956);

        sendSetEQParameterPacket(1, 0, 13);
        sendSetEQParameterPacket(2, 0, 13);
        sendSetEQParameterPacket(3, 0, 13);
        sendSetEQParameterPacket(4, 0, 13);
        sendSetEQParameterPacket(5, 0, 13);
        sendGetEQParameterPacket(1, 1);
        sendGetEQParameterPacket(1, 2);
        sendGetEQParameterPacket(1, 3);
        sendGetEQParameterPacket(2, 1);
        sendGetEQParameterPacket(2, 2);
        sendGetEQParameterPacket(2, 3);
        sendGetEQParameterPacket(3, 1);
        sendGetEQParameterPacket(3, 2);
        sendGetEQParameterPacket(3, 3);

        sendGetEQParameterPacket(4, 1);
        sendGetEQParameterPacket(4, 2);
        sendGetEQParameterPacket(4, 3);
        sendGetEQParameterPacket(5, 1);
        sendGetEQParameterPacket(5, 2);
        sendGetEQParameterPacket(5, 3);
    }

    class touchcallback implements VerticalPageSeekBar.OnUserChangeBarlis {

        @Override
        public void barChage(int id, int rate) {
            // All seven progress values are saved before setSelection(6), so reflashseekbar,
            // reached through spinneritemlis, and EQSentData both read the current positions.
            PreferenceUtils.putInt(activity, "toolbarnumone", seekBar_one.getProgress());
            PreferenceUtils.putInt(activity, "toolbarnumtwo", seekBar_two.getProgress());
            PreferenceUtils.putInt(activity, "toolbarnumthree", seekBar_three.getProgress());
            PreferenceUtils.putInt(activity, "toolbarnumfour", seekBars_four.getProgress());
            PreferenceUtils.putInt(activity, "toolbarnumfive", seekBar_five.getProgress());
            PreferenceUtils.putInt(activity, "toolbarnumsix", seekBars_six.getProgress());
            PreferenceUtils.putInt(activity, "toolbarnumseven", seekBar_seven.getProgress());
            // Any manual drag moves the spinner to the custom position, so the preset label no
            // longer claims a preset the bars have left.
            eqSpinner.setSelection(6, true);
            EQSentData(id, rate);
        }
    }

}
