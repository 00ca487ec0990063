/*
 * Drives an FM radio screen for a Bluetooth speaker through IRadioManager, keeping every frequency
 * as an integer in kHz and showing it in MHz. A ViewPager picks one of three bands, and the
 * manager's callbacks then reset the frequency range, step, number format and the favourites list
 * for that band. The dial, the step buttons, the favourite-skip buttons and bus events all set
 * mCurrentChannelNum and then call setChannelChanged, which sends it to the device. Favourites
 * live in a sorted static list that mirrors a dash-separated string, which is saved to preferences
 * under a key for each band.
 */
package selneren.likecloudmusic.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IRadioManager;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.event.AuxMusicFmEvent;
import selneren.likecloudmusic.event.RadioClickEvent;
import selneren.likecloudmusic.event.RadioDelEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.ui.adapter.PageAdapter.EQAdapter;
import selneren.likecloudmusic.ui.fragment.RadioQueueFragment;
import selneren.likecloudmusic.utils.PreferenceUtils;
import selneren.likecloudmusic.view.CustomProgress;
import selneren.likecloudmusic.view.RadioView;
import selneren.likecloudmusic.widget.FmOutPlayerController;

public class FmActivity extends BaseActivity {
    @BindView(R.id.fmtoolbar)
    Toolbar fmtoolbar;

    @BindView(R.id.localviewpager)
    ViewPager localviewPager;

    @BindView(R.id.local_left)
    ImageView langue_left;

    @BindView(R.id.local_right)
    ImageView langue_right;

    /**
     * Null when MainActivity has no BluzManager; every use below checks for null first.
     */
    private IRadioManager mRadioManager;

    private BluzManager bluzManager;

    /**
     * Current frequency in kHz, e.g. 98300 means 98.3 MHz; mCoefficient turns it into MHz for
     * display and for the dial.
     */
    private int mCurrentChannelNum;

    /**
     * Current ViewPager page. 300 is divisible by 3, so page 300 + band gives position % 3 == band
     * in onPageSelected.
     */
    private int STARTPOSITION = 300;

    //频率步进
    private int  mStep;
    //起始频率
    private int mStartSet         = 87500;
    //结束频率
    private int mEndSet           = 108000;
    //收藏频道，以"-"分隔
    private String mLikeChannel;

    //当前波段定义
    private int mBandnum = 0;
    /**
     * Index 0 gives one decimal place (98.3) for the 100 kHz bands; index 1 gives two (87.55) for
     * the 50 kHz band 2.
     */
    private static final DecimalFormat[] mDF = new DecimalFormat[]{new DecimalFormat("###.0"), new DecimalFormat("###.00")};
    private DecimalFormat mDecimalFormat = new DecimalFormat("###.0");
    private static final float mCoefficient = 0.001f;
    String[] localarr;
    /**
     * Sorted ascending by every method that adds to it, because previous() and next() depend on
     * that order. It is static, so other classes can read it, and initViews replaces it each time
     * the activity is created.
     */
    public static ArrayList<Integer> likeChannelArrayList;
    EQAdapter adapter;
    @BindView(R.id.search)
    ImageButton searchbut;



    @BindView(R.id.radioView1)
    RadioView radioView;

    RadioView.onChangedListener changedListener = new RadioView.onChangedListener() {
        @Override
        public void onProgressChanged(float value) {
            // value * 1000 * 0.001 is value again, so the dial's MHz value is shown as it is while
            // dragging. The device is only told the new frequency when the drag stops.
            textfm.setText(mDecimalFormat.format(value* 1000 *mCoefficient)+"MHz");
        }

        @Override
        public void onProgressStart(float value) {
        }

        @Override
        public void onProgressStop(float value) {
            // Converts the dial's MHz float to kHz and truncates toward zero, e.g. 98.37f gives
            // 98370 (or one less if the float falls just under).
            mCurrentChannelNum = (int) (value * 1000);
            if (mCurrentChannelNum < mStartSet){
                mCurrentChannelNum = mStartSet;
            }

            // Bands 0 and 1 step by 100 kHz, so integer division snaps down to a multiple of 100:
            // 98370 / 100 * 100 = 98300. Band 2 keeps 50 kHz precision.
            if(mBandnum != 2){
                mCurrentChannelNum = mCurrentChannelNum/100*100;
            }
            setChannelChanged();
        }
    };

    @BindView(R.id.textFM)
    TextView textfm;

    @BindView(R.id.collect)
    ImageView imglove;

    @BindView(R.id.player_controller)
    FmOutPlayerController fmOutPlayerController;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initInjector() {
    }

    @Override
    protected void initViews() {

        likeChannelArrayList = new ArrayList<Integer>();
        radioView.setChangedListener(changedListener);
        localarr = new String[]{getResources().getString(R.string.china), getResources().getString(R.string.japan), getResources().getString(R.string.europe)};

        adapter = new EQAdapter(this, localarr);
        localviewPager.setAdapter(adapter);
        localviewPager.setOffscreenPageLimit(3);
        localviewPager.addOnPageChangeListener(onPageChangeListener);

        // A saved band of -1 is treated as none saved, so the pager stays on its first page.
        int bandnum = PreferenceUtils.getInt(this, "bandnum");
        if (bandnum != -1){
            localviewPager.setCurrentItem(STARTPOSITION+bandnum);
        }
    }

    @Override
    protected void customToolbar() {

        fmtoolbar.setTitle(getString(R.string.fm));
        setSupportActionBar(fmtoolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initRadioManager writes to textfm and radioView, so it runs only after super.onCreate
        // has set up the activity.
        initRadioManager();
        initController();
        registerEvent();
    }

    private void registerEvent() {
        // Each subscription is passed to addSubscribe. A picked channel is selected on the device,
        // a deleted one leaves the favourites, and any mode other than 4 closes this screen.
        addSubscribe(RxBus.getInstance().toObservable(RadioClickEvent.class).subscribe(new Action1<RadioClickEvent>() {
            @Override
            public void call(RadioClickEvent radioClickEvent) {
                mCurrentChannelNum = radioClickEvent.getChanlnum();
                Log.i("chnn","china:"+mCurrentChannelNum);
                setChannelChanged();
            }
        }));

        addSubscribe(RxBus.getInstance().toObservable(RadioDelEvent.class).subscribe(new Action1<RadioDelEvent>() {
            @Override
            public void call(RadioDelEvent radioDelEvents) {
                int chnal = radioDelEvents.getChnal();
                Log.i("chnn","shuju:"+chnal);
                removeLike(chnal);
            }
        }));

        addSubscribe(RxBus.getInstance().toObservable(AuxMusicFmEvent.class).subscribe(new Action1<AuxMusicFmEvent>() {
            @Override
            public void call(AuxMusicFmEvent auxMusicFmEvent) {
                int model = auxMusicFmEvent.getModel();
                if (model != 4) {
                    finish();
                }
            }
        }));
    }

    private void initRadioManager() {
        // Takes the manager from MainActivity's static field. If it is null, mRadioManager stays
        // null and the screen only shows the default frequency.
        bluzManager = MainActivity.mBluzManager;
        if (bluzManager != null)
            mRadioManager = bluzManager.getRadioManager(radiomanagerready);

        if (mRadioManager != null) {
            mCurrentChannelNum = mRadioManager.getCurrentChannel();
        }

        // Any value outside 87500..108000 kHz, including 0 when there is no manager, falls back to
        // 87500 kHz (87.5 MHz).
        if (mCurrentChannelNum < mStartSet || mCurrentChannelNum > mEndSet)
            mCurrentChannelNum = mStartSet;

        Log.i("11","初始化的值："+mCurrentChannelNum);
        textfm.setText(mDecimalFormat.format(mCurrentChannelNum* mCoefficient)+"MHz");
        radioView.setProgress(mCurrentChannelNum* mCoefficient);
    }

    /**
     * Merges scanned stations into the favourites, skipping any already present. New ones are
     * appended to the dash string, so the string keeps arrival order while the list is sorted. The
     * result is saved under the band key and under a second "beifen" key that removeLike never
     * changes, and the search progress opened by state 3 is then dismissed.
     */
    private BluzManagerData.OnScanCompletionListener mScanCompletionListener = new BluzManagerData.OnScanCompletionListener() {
        @Override
        public void onCompletion(List<BluzManagerData.RadioEntry> list) {

            for (BluzManagerData.RadioEntry entry : list) {
                Log.e("Radiofragment", "585=================================="+entry.channel);
                if (!likeChannelArrayList.contains(entry.channel)) {
                    likeChannelArrayList.add(entry.channel);
                    if(TextUtils.isEmpty(mLikeChannel)){
                        mLikeChannel = ""+entry.channel;
                    }else{
                        mLikeChannel = mLikeChannel + "-" + entry.channel;
                    }
                }
            }
            Collections.sort(likeChannelArrayList);

            Log.i("ss","保存的值222："+mLikeChannel+",,"+mBandnum);
            switch (mBandnum){
                case 0:
                    PreferenceUtils.putString(FmActivity.this, "chinalove", mLikeChannel);
                    PreferenceUtils.putString(FmActivity.this, "chinalovebeifen", mLikeChannel);
                    break;
                case 1:
                    PreferenceUtils.putString(FmActivity.this, "japanlove", mLikeChannel);
                    PreferenceUtils.putString(FmActivity.this, "japanlovebeifen", mLikeChannel);
                    break;
                case 2:
                    PreferenceUtils.putString(FmActivity.this, "europelove", mLikeChannel);
                    PreferenceUtils.putString(FmActivity.this, "europelovebeifen", mLikeChannel);
                    break;
                default:
                    break;
            }
            CustomProgress.notshow();
        }
    };


    BluzManagerData.OnManagerReadyListener radiomanagerready = new BluzManagerData.OnManagerReadyListener() {
        @Override
        public void onReady() {

            // Listeners are attached only once the manager reports it is ready, so scan results
            // and UI changes before that point are not seen here.
            mRadioManager.setOnScanCompletionListener(mScanCompletionListener);
            mRadioManager.setOnRadioUIChangedListener(new BluzManagerData.OnRadioUIChangedListener() {
                @Override
                public void onStateChanged(int state) {

                    Log.i("sss","状态是："+state);
                    switch (state) {
                        case 1:
                            // Glide refuses to load into a destroyed activity, so a callback that
                            // arrives after the screen closes skips the icon change. State 1 shows
                            // the pause icon and state 2 the play icon.
                            if (!isDestroyed()) {
                                Glide.with(FmActivity.this).load(R.drawable.pause)
                                        .placeholder(R.drawable.pic_loading_45).into(fmOutPlayerController.play);
                            }
                            break;
                        case 3:
                            CustomProgress.show(FmActivity.this, getString(R.string.radiosearch),
                                      true, null);
                            break;
                        case 2:
                            if (!isDestroyed()) {
                                Glide.with(FmActivity.this).load(R.drawable.play).placeholder(R.drawable.pic_loading_45).into(fmOutPlayerController.play);
                            }
                            break;
                    }
                }

                @Override
                public void onChannelChanged(int channel) {

                    Log.i("111","回调接受的值："+channel);
                    mCurrentChannelNum = channel;
                    radioView.setProgress(mCurrentChannelNum* mCoefficient);
                    textfm.setText(mDecimalFormat.format(mCurrentChannelNum* mCoefficient)+"MHz");
                    // Any channel change resets the heart to its empty icon, even when the new
                    // channel is already a favourite.
                    setLikeState(true);
                }

                @Override
                public void onBandChanged(int band) {

                    Log.i("s","频段是："+band);
                    //波段
                    mBandnum = band;
                    // Saves the band so initViews can reopen the pager on it next time.
                    // initListItemData then swaps the favourites to this band's saved list.
                    PreferenceUtils.putInt(FmActivity.this,"bandnum",band);
                    initListItemData(band);
                    setLikeState(true);

                    switch (band){
                        case 0://中国
                            mStartSet  = 87500;
                            mEndSet    = 108000;
                            mStep        = 100;
                            mDecimalFormat = mDF[0];
                            radioView.setBand(87.5f,108);
                            break;
                        case 1://日本
                            mStartSet  = 76000;
                            mEndSet    = 90000;
                            mStep        = 100;
                            mDecimalFormat = mDF[0];
                            radioView.setBand(76,90);
                            break;
                        case 2://欧洲
                            // Europe shares China's range but steps by 50 kHz, so 87.55 MHz can be
                            // reached and needs the two-decimal format.
                            mStartSet  = 87500;
                            mEndSet   = 108000;
                            mStep       = 50;
                            radioView.setBand(87.5f,108);
                            mDecimalFormat = mDF[1];
                    }

                }
            });

        }
    };


    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Keeps STARTPOSITION equal to the shown page, so the arrow buttons step on from
            // wherever the user swiped to. position % 3 maps pages 300, 301, 302 to bands 0, 1, 2.
            STARTPOSITION = position;
            mBandnum = position%3;
            Log.i("FM","频段："+mBandnum);

            if(mRadioManager != null)
                mRadioManager.setBand(mBandnum);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }


    private void initController() {

        fmOutPlayerController.setPlayerListener(new FmOutPlayerController.OutPlayerControllerListener() {
            @Override
            public void play() {

                // The play button toggles mute on the device rather than stopping playback. The
                // icon follows the device's state callback.
                if (mRadioManager != null)
                    mRadioManager.switchMute();
            }

            @Override
            public void previous() {

                // Moves to the nearest favourite below the current frequency and wraps to the
                // highest. With [88000, 95000, 101000] and current 96000, the loop reaches i = 2
                // (96000 <= 101000) and picks 95000. Current 95000 stops at i = 1 and picks 88000.
                // Current 88000 or lower wraps to 101000, and 102000 matches the third branch at i
                // = 0.
                int size = likeChannelArrayList.size();
                if (size != 0) {
                    for (int i = 0; i < likeChannelArrayList.size(); i++) {

                        Log.i("ss","当前频道的值："+mCurrentChannelNum+",,,"+String.valueOf(likeChannelArrayList.get(i)));
                        if (mCurrentChannelNum <= likeChannelArrayList.get(0)) {
                            mCurrentChannelNum = likeChannelArrayList.get(size - 1);
                            setChannelChanged();
                            return;
                        } else if (mCurrentChannelNum <= likeChannelArrayList.get(i)) {

                            // i is at least 1 here, because at i = 0 this test is the same as the
                            // first branch, which has already failed.
                            mCurrentChannelNum = likeChannelArrayList.get(i - 1);
                            setChannelChanged();
                            return;

                        }else if (mCurrentChannelNum > likeChannelArrayList.get(size - 1)) {

                            mCurrentChannelNum = likeChannelArrayList.get(size - 1);
                            setChannelChanged();
                            return;
                        }
                    }
                }
            }

            @Override
            public void next() {

                // Moves to the nearest favourite above the current frequency and wraps to the
                // lowest. With [88000, 95000, 101000], current 90000 picks 95000 at i = 1, current
                // 95000 picks 101000, and current 101000 or higher wraps to 88000.
                int size = likeChannelArrayList.size();

                if (size != 0) {

                    for (int i = 0; i < likeChannelArrayList.size(); i++) {

                        Log.i("ss","当前频道的值："+mCurrentChannelNum+",,,"+String.valueOf(likeChannelArrayList.get(i)));
                        if (mCurrentChannelNum >= likeChannelArrayList.get(size - 1)) {
                            mCurrentChannelNum = likeChannelArrayList.get(0);
                            setChannelChanged();
                            return;
                        } else if (mCurrentChannelNum == likeChannelArrayList.get(i)) {
                            // i + 1 stays in range, because reaching this branch means the current
                            // value is below the last entry, so i < size - 1.
                            mCurrentChannelNum = likeChannelArrayList.get(i + 1);
                            setChannelChanged();
                            return;
                        }else if (mCurrentChannelNum < likeChannelArrayList.get(i)) {
                            mCurrentChannelNum = likeChannelArrayList.get(i);
                            setChannelChanged();
                            return;
                        }
                    }
                }
            }

            @Override
            public void playList() {
                RadioQueueFragment radioQueueFragment = new RadioQueueFragment();
                radioQueueFragment.show(getSupportFragmentManager(),"playqueueframent");
            }

            @Override
            public void love() {

                addLike();
                setLikeState(false);
            }
        });
    }

    /**
     * The parameter is an Integer, so list.remove removes by value rather than by index. After
     * removing, the dash string is rebuilt from the sorted list, e.g. [88000, 95000] becomes
     * "88000-95000", and only the band's main key is rewritten.
     */
    public  void removeLike(Integer  removemValue) {

        if (likeChannelArrayList.contains(removemValue)) {
            likeChannelArrayList.remove(removemValue);
            mLikeChannel = "";
            if (likeChannelArrayList.size() > 0) {
                for (int i = 0; i< likeChannelArrayList.size(); i++) {
                    if(i!=likeChannelArrayList.size()-1) {
                        mLikeChannel = mLikeChannel + String.valueOf(likeChannelArrayList.get(i)) +"-";
                    }else{
                        mLikeChannel = mLikeChannel + String.valueOf(likeChannelArrayList.get(i));
                    }
                }
            }else{
                mLikeChannel ="";
            }

            switch (mBandnum){
                case 0:
                    PreferenceUtils.putString(this, "chinalove", mLikeChannel);
                    break;
                case 1:
                    PreferenceUtils.putString(this, "japanlove", mLikeChannel);
                    break;
                case 2:
                    PreferenceUtils.putString(this, "europelove", mLikeChannel);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds the current frequency once and saves the updated string. Sorting comes last, so
     * previous() and next() see the new entry in order, while the string keeps insertion order.
     */
    public  void addLike(){

        if (!likeChannelArrayList.contains(mCurrentChannelNum)) {
            likeChannelArrayList.add(mCurrentChannelNum);
            if(TextUtils.isEmpty(mLikeChannel)){
                mLikeChannel = ""+mCurrentChannelNum;
            }else{
                mLikeChannel = mLikeChannel + "-" + mCurrentChannelNum;
            }
            switch (mBandnum){
                case 0:
                    PreferenceUtils.putString(this, "chinalove", mLikeChannel);
                    break;
                case 1:
                    PreferenceUtils.putString(this, "japanlove", mLikeChannel);
                    break;
                case 2:
                    PreferenceUtils.putString(this, "europelove", mLikeChannel);
                    break;
                default:
                    break;
            }

            Collections.sort(likeChannelArrayList);
        }
    }

    /**
     * false after the current channel is favourited, true after any channel or band change.
     */
    private void setLikeState(boolean isEmpty){
        if (isEmpty) {
            imglove.setImageResource(R.drawable.r_like);
        } else {
            imglove.setImageResource(R.drawable.r_like_press);
        }
    }

    @OnClick({R.id.iv_left, R.id.iv_right, R.id.local_left,R.id.local_right,R.id.search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:

                // Stepping stops when a step would leave the band.
                if (mCurrentChannelNum - mStep < mStartSet){
                    return;
                }
                mCurrentChannelNum = mCurrentChannelNum - mStep;
                setChannelChanged();
                break;
            case R.id.iv_right:

                // Same guard as the left step, against the top of the band. The device is sent the
                // new frequency, and the display changes only through the manager callbacks.
                if (mCurrentChannelNum + mStep > mEndSet){
                    return;
                }
                mCurrentChannelNum = mCurrentChannelNum + mStep;
                setChannelChanged();
                break;
            case R.id.local_left:
                // Changing the page fires onPageSelected, which updates STARTPOSITION again and
                // asks the device to switch band.
                localviewPager.setCurrentItem(--STARTPOSITION);

                break;
            case R.id.local_right:
                localviewPager.setCurrentItem(++STARTPOSITION);

                break;

            case R.id.search:
                // Scan results come back through mScanCompletionListener, and state 3 in the UI
                // listener shows the search progress meanwhile.
                if (mRadioManager != null)
                    mRadioManager.scan();

                break;
            default:
                break;
        }
    }


    /**
     * Clears the favourites first, so an empty or missing saved string leaves the list empty.
     * "88000-95000" splits into two entries, and Integer.parseInt throws on any piece that is not
     * a whole number.
     */
    public void initListItemData(int mBand) {

        likeChannelArrayList.clear();
        switch (mBand) {
            case 0:
                mLikeChannel = PreferenceUtils.getString(this, "chinalove");
                break;
            case 1:
                mLikeChannel = PreferenceUtils.getString(this, "japanlove");
                break;
            case 2:
                mLikeChannel = PreferenceUtils.getString(this, "europelove");
                break;
            default:
                break;
        }

        Log.i("aa","保存的值111："+mLikeChannel+",,,,"+mBand);
        if(TextUtils.isEmpty(mLikeChannel)){
            return;
        }

        String[] mchannellist = null;

        mchannellist = mLikeChannel.split("-");

        if (mchannellist.length>0){
            for (int i = 0; i < mchannellist.length; i++) {
                int value = Integer.parseInt(mchannellist[i]);
                likeChannelArrayList.add(value);
            }
        }

        Collections.sort(likeChannelArrayList);
    }

    /**
     * Only sends the frequency to the device; the dial and the text are updated by the callbacks
     * and listeners above.
     */
    private void setChannelChanged() {
        if (mRadioManager != null)
            mRadioManager.select(mCurrentChannelNum);
    }
}
