/*
 * Drives a now-playing screen for tracks played through SdCardActivity.musicManager: title and
 * artist, a progress bar polled once a second, lyrics read from .lrc files on external storage, a
 * blurred cover background, a volume bar and a looping pager of spinning disc pages. Starting
 * state is read from static fields of SdCardActivity and MainActivity in onCreate, and later
 * changes arrive as RxBus events for track or mode, play/pause and volume. The init steps in
 * onCreate must keep their order, because each later step uses views, the transformer or the
 * needle animator that an earlier step creates. Button clicks only send commands to the music
 * manager; the screen's own icons change only inside the event handlers.
 */
package selneren.likecloudmusic.ui.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.actions.ibluz.manager.BluzManagerData;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.event.EQEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.event.SdModleEvent;
import selneren.likecloudmusic.event.SdPausePlayEvent;
import selneren.likecloudmusic.event.VolEvent;
import selneren.likecloudmusic.lrc.DefaultLrcParser;
import selneren.likecloudmusic.lrc.LrcRow;
import selneren.likecloudmusic.lrc.LrcView;
import selneren.likecloudmusic.ui.fragment.RoundFragment;
import selneren.likecloudmusic.ui.fragment.SdCardQueueFragment;
import selneren.likecloudmusic.utils.FileUtils;
import selneren.likecloudmusic.utils.Utils;
import selneren.likecloudmusic.view.AlbumViewPager;
import selneren.likecloudmusic.view.ProgressSeek;

public class SdMusicPlayingAct extends AppCompatActivity implements View.OnClickListener{
    /**
     * Passed to setOffscreenPageLimit, so up to three pages on each side of the centred one stay
     * built.
     */
    private  static final int CACHE_PAGENUM = 3;
    /**
     * Decoded cover art, kept as the source that blur() softens for the background.
     */
    Bitmap bitmap;
    private Toolbar toolbar;
    private ImageView imgplay,imgnext,imgpre,imgmusiclist,imgmodle,imgneedle;
    private TextView textstarttime,textendtime,textlrc,texttitle,texteq;
    private ProgressSeek mProgress;
    /**
     * Delay in milliseconds between runs of progressCallback.
     */
    private  static final long PROGRESS_UPDATE_INTERVAL = 1000;
    private Handler mHandler;
    private RelativeLayout lrcviewContainer;
    private ImageView guassiimg;
    private ObjectAnimator mNeedleAnim;
    private LrcView mLrcView;
    private AlbumViewPager mViewPager;
    private FragmentAdapter mAdapter;
    private View mActiveView;
    private ObjectAnimator mRotateAnim;
    /**
     * Pager position selected last; starts at 1 to match setCurrentItem(1), and onPageSelected
     * compares against it to tell a swipe to next from a swipe to previous.
     */
    private int recordcurrentnum=1;
    boolean bolplay;
    private FrameLayout mAlbumLayout;
    /**
     * Maximum of the progress bar, so progress is in thousandths of the track length.
     */
    private final int PROGRESSLENGHT=1000;
    private CompositeSubscription compositeSubscription;
    private BluzManagerData.MusicEntry musicEntry;
    /**
     * Cached size of SdCardActivity.musicDatas, used to find the padding pages when the pager
     * wraps around.
     */
    private int musiclenght;
    private SeekBar mVolumeSeek;
    /**
     * Indexed by setmodlepic: mode 0 uses index 0, mode 1 uses index 2 and mode 3 uses index 1.
     */
    private int[] picarr={R.drawable.modlelist, R.drawable.modlerandom, R.drawable.modlesingle};


    private WeakReference<View> mViewWeakReference = new WeakReference<>(null);
    RoundFragment fragment;
    private boolean isFristPlay = true;
    /**
     * Tapping the lyrics container hides it and brings back the album layout; singleTouchListener
     * does the opposite, so the two toggle between views.
     */
    View.OnClickListener clickListener =new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if (lrcviewContainer.getVisibility() == View.VISIBLE) {
                lrcviewContainer.setVisibility(View.INVISIBLE);
                mAlbumLayout.setVisibility(View.VISIBLE);
            }

        }
    };
    private int currentsongdur;
    /**
     * Seeks MainActivity.mPlayService with the value LrcView reports, not
     * SdCardActivity.musicManager.
     */
    LrcView.OnSeekToListener onSeekToListener=new LrcView.OnSeekToListener() {
        @Override
        public void onSeekTo(int progress) {
            MainActivity.mPlayService.seekTo(progress);
        }
    };
    LrcView.OnLrcClickListener onlrcclicklis = new LrcView.OnLrcClickListener() {
        @Override
        public void onClick() {
            if (lrcviewContainer.getVisibility() == View.VISIBLE) {
                lrcviewContainer.setVisibility(View.INVISIBLE);
                mAlbumLayout.setVisibility(View.VISIBLE);
            }

        }
    };
    /**
     * A single tap on the disc pager swaps the album layout for the lyrics, only when the album is
     * showing.
     */
    AlbumViewPager.OnSingleTouchListener singleTouchListener=new AlbumViewPager.OnSingleTouchListener() {
        @Override
        public void onSingleTouch(View v) {
            if (mAlbumLayout.getVisibility() == View.VISIBLE) {
                mAlbumLayout.setVisibility(View.INVISIBLE);
                lrcviewContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_playing);
        initview();
        inittoolbar();
        initOther();
        setmViewPager();
        registevent();
        initHadler();
        initgaussi();
        initLrc();
        initpath();

        // Mode icon, current entry and play state are taken from SdCardActivity's statics so the
        // screen matches playback before any event arrives.
        setmodlepic(SdCardActivity.modle);
        musicEntry=SdCardActivity.musicdata;
        showmusicdata(musicEntry);
        showpauseorstop(SdCardActivity.isplay_pause);
        Log.i("ss","oncreate111111"+ SdCardActivity.isplay_pause);

    }
    /**
     * Values 2 and -1 show the play icon, stop polling, pause the disc and play the needle
     * animation back to -40 degrees; 1 does the opposite. Any other value changes nothing.
     */
    private void showpauseorstop(int per) {
        if(per==2||per==-1 ) {
            Glide.with(this).load(R.drawable.play_rdi_btn_play).into(imgplay);
            mHandler.removeCallbacks(progressCallback);
            // The disc change runs 200 ms later on a fresh Handler, while the icon and needle
            // change at once.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    transformer.pauseRotateAnim();
                }
            }, 200);
            mNeedleAnim.reverse();

        }else if(per==1){
            // Restarts the once-a-second polling loop that the paused branch removed.
            mHandler.post(progressCallback);
            Glide.with(this).load(R.drawable.play_rdi_btn_pause).into(imgplay);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    transformer.playRotateAnim();
                }
            }, 200);
            mNeedleAnim.start();
        }


    }

    /**
     * Shows name and artist on two lines and the duration from the music manager, while lyrics are
     * looked up by the entry's title field.
     */
    private void showmusicdata(BluzManagerData.MusicEntry musicEntry) {
        String info=musicEntry.name+"\n"+musicEntry.artist;
        texttitle.setText(info);
        textendtime.setText(Utils.showTime(SdCardActivity.musicManager.getDuration()));
        updatelrc(musicEntry.title);
    }
    /**
     * A missing, unreadable or empty lyrics file resets the view instead of leaving the previous
     * track's rows.
     */
    private void updatelrc(String name){
        List<LrcRow> rows = getLrcRows(name);
        if (rows != null && rows.size() > 0) {
            mLrcView.setLrcRows(rows);
        } else {
            mLrcView.reset();
        }
    }

    /**
     * Creates the lyrics folder under external storage when it does not exist yet.
     */
    private void initpath() {
        String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/AugustPlayerLRC";
        File file=new File(path);
        if(!file.exists()){
            file.mkdir();
        }
    }

    /**
     * Builds <external storage>/AugustPlayerLRC/<title>.lrc, e.g. title "Song" opens
     * ".../Song.lrc", and returns null when the file is absent or opening throws anything.
     * Otherwise the whole file is read as UTF-8 and handed to the parser.
     */
    private List<LrcRow> getLrcRows(String lrcpath) {

        FileInputStream inputstream;
        try {
            // a leading BOM in the title is skipped for the file name
            if(lrcpath.contains("\ufeff")){
                String mingzi=lrcpath.substring(1);
                Log.i("s", "mingzishi1:" + mingzi);
                inputstream = new FileInputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AugustPlayerLRC" +"/"+ mingzi+".lrc");
            }else{
                Log.i("s", "mingzishi:"+lrcpath);
                inputstream = new FileInputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AugustPlayerLRC" +"/"+ lrcpath+".lrc");
            }
            if(inputstream==null){
                return null;
            }
        }catch(FileNotFoundException e){
            Log.i("ss","nikanmeiyichang");
            e.printStackTrace();
            return null;
        }catch(Throwable e){
            return null;
        }

        BufferedReader reader = null ;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    inputstream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each is re-added to keep one lyric line per
                // text line for the parser.
                stringBuilder.append(line + "\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The parser turns the joined text into the rows shown by mLrcView.
        return DefaultLrcParser.getIstance().getLrcRows(stringBuilder.toString());

    }

    /**
     * Wires the lyrics/album toggle listeners and sets up the volume bar.
     */
    private void initLrc() {
        mLrcView.setOnSeekToListener(onSeekToListener);
        mLrcView.setOnLrcClickListener(onlrcclicklis);
        mViewPager.setOnSingleTouchListener(singleTouchListener);
        lrcviewContainer.setOnClickListener(clickListener);
        // Volume range is 0 to 31, starting at MainActivity.volnum.
        mVolumeSeek.setMax(31);
        mVolumeSeek.setProgress(MainActivity.volnum);
        mVolumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // Runs for every progress change, from the user or from setProgress in the VolEvent
               // handler, and each time sends the value to mBluzManager if it exists.
               if(MainActivity.mBluzManager!=null) {
                   MainActivity.mBluzManager.setVolume(progress);
               }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

     /**
      * Shared with showpauseorstop, which pauses and resumes the disc through it.
      */
     PlaybarPagerTransformer transformer;
        /**
         * Spins the disc of the centred page. Each page keeps its ObjectAnimator under the
         * tag_animator tag, and pageother remembers the last page seen at position 0.
         */
        public class PlaybarPagerTransformer implements ViewPager.PageTransformer {
        View pageother;
            @Override
            public void transformPage(View page, float position) {

                // Position 0 means the page is centred, so it becomes the page whose disc spins.
                if(position==0.0){
                    pageother=page;
                    mRotateAnim = (ObjectAnimator) page.getTag(R.id.tag_animator);
                    playRotateAnim();
            }else if(position!=-1.0f&&position!=-2.0f&&position!=1.0f) {
                    mRotateAnim= (ObjectAnimator)page.getTag(R.id.tag_animator);
                    if(mRotateAnim!=null) {
                        mRotateAnim.cancel();
                        float rotation = (Float) mRotateAnim.getAnimatedValue();
                        mRotateAnim.setFloatValues(rotation, rotation + 360);
                    }
                }
            }
            /**
             * Starts only an animator that isn't running, so a running spin doesn't restart from
             * its first value.
             */
            public void playRotateAnim(){
                if(pageother!=null) {
                    mRotateAnim = (ObjectAnimator) pageother.getTag(R.id.tag_animator);
                    if (mRotateAnim!=null&&!mRotateAnim.isRunning()) {
                        mRotateAnim.start();
                        Log.i("ss", "看看谁先111");
                    }
                }
            }
            /**
             * Cancels instead of ending so the disc keeps its angle, and resets the range the same
             * way as transformPage so the next start continues from there.
             */
            public void pauseRotateAnim(){
               if(pageother!=null){
                   mRotateAnim = (ObjectAnimator) pageother.getTag(R.id.tag_animator);
                   if(mRotateAnim!=null ) {
                       mRotateAnim.cancel();
                       float rotation = (Float) mRotateAnim.getAnimatedValue();
                       mRotateAnim.setFloatValues(rotation, rotation + 360);
                       Log.i("ss", "看看谁先222");
                   }
               }
            }


        };
    /**
     * Takes cover bytes for MainActivity.mPlayService's current song, falls back to the album
     * drawable, and shows a radius-24 blur as the background; ScriptIntrinsicBlur accepts radii
     * above 0 up to 25.
     */
    private void initgaussi() {
       byte[] artdata= FileUtils.parseThumbToByte(MainActivity.mPlayService.getCurrentSong());
        if(artdata!=null) {
            bitmap = BitmapFactory.decodeByteArray(artdata, 0, artdata.length);
        }else{
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.album);
        }
        Bitmap newb = blur(bitmap, 24);
        guassiimg.setImageBitmap(newb);

    }

    /**
     * Starts the polling loop and sets the first bar position from MainActivity.play_progress, a
     * percentage; 40 becomes 40 × 1000 / 100 = 400.
     */
    private void initHadler() {
        mHandler=new Handler();
        mHandler.post(progressCallback);
        int progress=MainActivity.play_progress*PROGRESSLENGHT/100;
        mProgress.setProgress(progress);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts thousandths to milliseconds, e.g. 500 of a 200000 ms track gives
                // 100000. The long cast keeps 1000 × duration from overflowing int.
                long time=(long)progress*SdCardActivity.musicManager.getDuration()/PROGRESSLENGHT;

                // This also runs when progressCallback moves the bar, so the lyrics follow
                // playback once a second, not only user drags.
                mLrcView.seekTo((int)time, false, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    /**
     * Polls position and duration, e.g. 30000 of 120000 gives 0.25 and a bar value of 250. A zero
     * duration gives NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
     */
    private Runnable progressCallback = new Runnable() {
        @Override
        public void run() {
            if (SdCardActivity.musicManager !=null) {
                float pos = (float)SdCardActivity.musicManager.getCurrentPosition() / SdCardActivity.musicManager.getDuration();
                mProgress.setProgress((int) (mProgress.getMax() * pos));
                textstarttime.setText(Utils.showTime(SdCardActivity.musicManager.getCurrentPosition()));
                // Reschedules itself only while the music manager exists; once it is null the loop
                // ends until something posts it again.
                mHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
            }
        }
    };
    /**
     * The toolbar's up arrow acts as the back button and the title text is hidden.
     */
    private void inittoolbar() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        if(toolbar!=null) {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowTitleEnabled(false);

            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onBackPressed();

                }
            });

        }
    }
    /**
     * Binds every view the later init steps use. The play icon set here from
     * MainActivity.mPlayService is replaced by showpauseorstop at the end of onCreate.
     */
    private void initview(){
        imgneedle=(ImageView)findViewById(R.id.needle);
        imgplay=(ImageView)findViewById(R.id.playing_play);
        bolplay=MainActivity.mPlayService.isPlaying();
        Glide.with(this).load(bolplay?R.drawable.play_rdi_btn_pause:R.drawable.play_rdi_btn_play).into(imgplay);
        imgnext=(ImageView)findViewById(R.id.playing_next);
        imgpre=(ImageView)findViewById(R.id.playing_pre);
        imgmusiclist=(ImageView)findViewById(R.id.playing_playlist);
        textstarttime=(TextView)findViewById(R.id.music_duration_played);
        textendtime=(TextView)findViewById(R.id.music_duration);
        mProgress =(ProgressSeek) findViewById(R.id.play_seek);
        mProgress.setIndeterminate(false);
        mProgress.setProgress(1);
        mProgress.setMax(PROGRESSLENGHT);
        mViewPager=(AlbumViewPager)findViewById(R.id.view_pager);
        imgmodle=(ImageView)findViewById(R.id.playing_mode);
        guassiimg=(ImageView)findViewById(R.id.albumArt);
        lrcviewContainer =(RelativeLayout)findViewById(R.id.lrcviewContainer);
        mLrcView=(LrcView)findViewById(R.id.lrcview);
        mAlbumLayout=(FrameLayout)findViewById(R.id.headerView);
        textlrc=(TextView)findViewById(R.id.tragetlrc);
        mVolumeSeek=(SeekBar)findViewById(R.id.volume_seek);
        texttitle=(TextView)findViewById(R.id.texttitle);
        texteq=(TextView)findViewById(R.id.eq);

        imgplay.setOnClickListener(this);
        imgnext.setOnClickListener(this);
        imgpre.setOnClickListener(this);
        imgmusiclist.setOnClickListener(this);
        imgmodle.setOnClickListener(this);
        texteq.setOnClickListener(this);

    }


    /**
     * The transformer is set before setCurrentItem(1) so the first centred page starts spinning;
     * position 1 is the first real page, with padding pages at 0 and at size + 1.
     */
    private void setmViewPager() {
        mViewPager.setOffscreenPageLimit(CACHE_PAGENUM);
         transformer= new PlaybarPagerTransformer();
        mAdapter=new FragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(true, transformer);
        mViewPager.setCurrentItem(1);
        mViewPager.addOnPageChangeListener(pagechangelis);

    }
    /**
     * Turns swipes into next/previous commands and wraps the pager at its padding pages to make
     * the list look endless.
     */
    ViewPager.OnPageChangeListener pagechangelis=new ViewPager.OnPageChangeListener() {

        private int currentPosition=1;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.i("ssd","huadong11");

        }

        @Override
        public void onPageSelected(int position) {
            Log.i("ssd","huadong22");
            // Refreshes the cached list size on every selection.
            musiclenght= SdCardActivity.musicDatas.size();
            currentPosition = position;
            // Only a move of exactly one page sends a command. With three songs, wrapping from 0
            // to 3 differs by three, so it sends none and only updates recordcurrentnum.
            if(position==recordcurrentnum+1){

                SdCardActivity.musicManager.next();

            }else if(position==recordcurrentnum-1){
                SdCardActivity.musicManager.previous();
            }
                recordcurrentnum = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.i("ssd","huadong33");
            switch (state){
                case ViewPager.SCROLL_STATE_IDLE:
                // Reads the SD-card list size again when it was empty.
                if(musiclenght==0) {
                    musiclenght = SdCardActivity.musicDatas.size();
                }
                    // wrap around at the padding pages on either end
                    if (currentPosition <= 0) {
                        mViewPager.setCurrentItem(musiclenght, false);
                        mAdapter.notifyDataSetChanged();
                    } else if (currentPosition > musiclenght) {

                        mViewPager.setCurrentItem(1, false);
                        mAdapter.notifyDataSetChanged();
                    }

            }
        }
    };


    /**
     * Holds one page per song plus the two padding pages, each a new RoundFragment built with an
     * empty argument.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {
       RoundFragment currentFragment;
       private int mChildCount = 0;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return  RoundFragment.newInstance("");
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Keeps the fragment currently shown as the primary page.
            currentFragment = (RoundFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return  SdCardActivity.musicDatas.size() + 2;
        }

        /**
         * Stores the page count so getItemPosition reports that many pages as gone.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * After notifyDataSetChanged, the next mChildCount calls return POSITION_NONE, e.g. five
         * with three songs, so existing pages are rebuilt instead of reused; later calls fall back
         * to the default.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }


    }

    /**
     * The needle rotates from -40 to 0 degrees over 350 ms at a steady rate; start runs toward 0
     * and reverse back to -40. It is built only when absent, and stopAnim clears it.
     */
    private void initOther() {
        if(mNeedleAnim==null) {
            mNeedleAnim = ObjectAnimator.ofFloat(imgneedle, "rotation", -40, 0);
            mNeedleAnim.setDuration(350);
            mNeedleAnim.setRepeatMode(ObjectAnimator.RESTART);
            mNeedleAnim.setInterpolator(new LinearInterpolator());
        }



    }

    /**
     * Modes 0, 1 and 3 each pick an icon; any other value leaves the current one.
     */
    private void setmodlepic(int model) {
        switch (model){
            case 0:
                Glide.with(this).load(picarr[0]).into(imgmodle);
                break;
            case 1:
                Glide.with(this).load(picarr[2]).into(imgmodle);
                break;
            case 3:
                Glide.with(this).load(picarr[1]).into(imgmodle);
                break;

        }
    }

    /**
     * SdModleEvent carries either a new entry, when isWhichone is true, or a new mode. Every
     * subscription joins compositeSubscription so unSubscribe releases them together.
     */
    private void registevent() {
        addSubscribe(RxBus.getInstance().toObservable(SdModleEvent.class)
                .subscribe(new Action1<SdModleEvent>() {


                    @Override
                    public void call(SdModleEvent event) {
                        if(event.isWhichone()) {
                            musicEntry=event.getMusicEntry();
                            showmusicdata(event.getMusicEntry());

                        }else{
                            setmodlepic(event.getModle());
                        }
                    }
                }));
        addSubscribe(RxBus.getInstance().toObservable(SdPausePlayEvent.class)
                                    .subscribe(new Action1<SdPausePlayEvent>() {
                                        @Override
                                        public void call(SdPausePlayEvent sdPausePlayEvent) {
                                            showpauseorstop(sdPausePlayEvent.getPauseplay());
                                        }
                                    }));
        addSubscribe(RxBus.getInstance().toObservable(VolEvent.class)
                .subscribe(new Action1<VolEvent>() {
                    @Override
                    public void call(VolEvent voleven) {

                        // setProgress here also fires onProgressChanged, which sends the same
                        // volume back to mBluzManager.
                        mVolumeSeek.setProgress(voleven.getVolnum());
                    }
                }));

    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    /**
     * Creates the composite on first use.
     */
    protected void addSubscribe(Subscription subscription) {

        if (this.compositeSubscription == null) {

            this.compositeSubscription = new CompositeSubscription();

        }

        this.compositeSubscription.add(subscription);

    }
    /**
     * After unsubscribe, RxJava 1 unsubscribes anything later added to the same composite right
     * away.
     */
    private void unSubscribe() {

        if (compositeSubscription != null) {

            compositeSubscription.unsubscribe();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unSubscribe();
        stopAnim();
        mHandler.removeCallbacks(progressCallback);
    }
    /**
     * Runs the same cleanup as onDestroy; repeating it does nothing harmful, since the composite
     * is already unsubscribed, stopAnim checks for null and removing a missing callback has no
     * effect.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        unSubscribe();
        stopAnim();
        mHandler.removeCallbacks(progressCallback);
    }

    /**
     * end() jumps each animator to its final value before the reference is cleared.
     */
    private void stopAnim() {
        mActiveView = null;
        if (mRotateAnim != null) {
            mRotateAnim.end();
            mRotateAnim = null;
        }
        if (mNeedleAnim != null) {
            mNeedleAnim.end();
            mNeedleAnim = null;
        }
    }


    /**
     * Each button only sends a command to the music manager or opens another screen.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.playing_play:
                // The play button calls pause() whatever the state; the icon changes only when a
                // SdPausePlayEvent arrives.
                SdCardActivity.musicManager.pause();
                break;
            case R.id.playing_next:
                SdCardActivity.musicManager.next();
                break;
            case R.id.playing_pre:
                SdCardActivity.musicManager.previous();
                break;
            case R.id.playing_playlist:
                SdCardQueueFragment fragment=new SdCardQueueFragment();
                fragment.show(getSupportFragmentManager(),"playqueueframent");

                break;
            case R.id.playing_mode:
                // Cycles the loop mode 0 → 1 → 3 → 0; SdCardActivity.modle is read but not changed
                // here.
                if(SdCardActivity.modle==0) {
                    SdCardActivity.musicManager.setLoopMode(1);
                }else if(SdCardActivity.modle==1){
                    SdCardActivity.musicManager.setLoopMode(3);
                }else if(SdCardActivity.modle==3){
                    SdCardActivity.musicManager.setLoopMode(0);
                }
                break;
            case R.id.eq:
                // Posts an EQEvent and closes this screen.
                RxBus.getInstance().post(new EQEvent());

                finish();
                break;

        }
    }
    /**
     * Blurs a copy of the image with RenderScript; the U8_4 element means four 8-bit channels per
     * pixel, and the RenderScript context is destroyed once the result is copied out.
     */
    private Bitmap blur(Bitmap bitmap, float radus) {
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);
        RenderScript renderScript = RenderScript.create(this);

        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation allin = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation allout = Allocation.createFromBitmap(renderScript, outBitmap);
        scriptIntrinsicBlur.setRadius(radus);
        scriptIntrinsicBlur.setInput(allin);
        scriptIntrinsicBlur.forEach(allout);
        allout.copyTo(outBitmap);
        renderScript.destroy();
        return outBitmap;
    }


}
