/*
 * Runs the now-playing screen on top of the shared playback service held in
 * MainActivity.mPlayService, which it reads for the current song, play state, play mode and
 * progress, and which it drives with play, pause, seek, next and previous. A ViewPager of disc
 * fragments has one placeholder page at each end and wraps around when a placeholder is reached;
 * swiping to a neighbouring page changes the track. Needle and disc animations are started, paused
 * and reset from button clicks, page transforms, and RxBus start, pause, song-update and mode
 * events, and they share the animator fields declared in the class. A main-thread Handler re-posts
 * progressCallback once a second while the service is playing, to move the progress bar and
 * elapsed time. Lyrics come from a .lrc file on external storage named after the song title, and a
 * blurred copy of the album art fills the background.
 */
package selneren.likecloudmusic.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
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
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.bean.Song;
import selneren.likecloudmusic.event.EQEvent;
import selneren.likecloudmusic.event.ModlePictureEvent;
import selneren.likecloudmusic.event.PausePlayingEvent;
import selneren.likecloudmusic.event.PlayingMusicUpdateEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.event.StartPlayingEvent;
import selneren.likecloudmusic.lrc.DefaultLrcParser;
import selneren.likecloudmusic.lrc.LrcRow;
import selneren.likecloudmusic.lrc.LrcView;
import selneren.likecloudmusic.player.PlayMode;
import selneren.likecloudmusic.ui.fragment.PlayQueueFragment;
import selneren.likecloudmusic.ui.fragment.RoundFragment;
import selneren.likecloudmusic.utils.FileUtils;
import selneren.likecloudmusic.utils.PreferenceUtils;
import selneren.likecloudmusic.utils.Utils;
import selneren.likecloudmusic.view.AlbumViewPager;
import selneren.likecloudmusic.view.ProgressSeek;

public class MusicPlayingAct extends AppCompatActivity implements View.OnClickListener {
    /**
     * Resolution of the progress bar: it runs from 0 to 1000, and positions are scaled to song
     * time with currentsongdur.
     */
    private final int PROGRESSLENGHT = 1000;
    private static final int NEXT_MUSIC = 1;
    private static final int PRE_MUSIC = 0;
    /**
     * Keeps two pages alive on each side of the current one, so neighbouring disc fragments and
     * their tagged animators exist before a swipe reaches them.
     */
    private static final int CACHE_PAGENUM=2;
    private ImageView imgplay, imgnext, imgpre, imgmusiclist, imgmodle;
    private SeekBar mVolumeSeek;
    private ImageView imgneedle, guassiimg;
    private TextView textendtime, textstarttime, texttitle, textlrc,texteq;
    private ProgressSeek mProgress;
    private Handler mHandler;
    private FrameLayout mAlbumLayout;
    private RelativeLayout lrcviewContainer;
    private Song song;
    private boolean bolplay;
    private ActionBar ab;
    private LrcView mLrcView;
    /**
     * Indexed by the saved mode value: 0 list icon with PlayMode.SINGLE, 1 random icon with
     * SHUFFLE, 2 single icon with LOOP (see initpic and the playing_mode click).
     */
    private int[] picarr = {R.drawable.modlelist, R.drawable.modlerandom, R.drawable.modlesingle,};
    /**
     * Duration of the current song as returned by Song.getDuration; only modify(Song) sets it, and
     * until then it is 0, so every bar position maps to 0.
     */
    private int currentsongdur;
    /**
     * The "gang" set plays the needle animator and the "quan" set plays the disc rotation;
     * stopAnim nulls both, which is why each use is guarded by a null check.
     */
    private AnimatorSet mAnimatorSetgang, mAnimatorSetquan;

    /**
     * Source image for the blurred background, decoded from the current song's thumbnail bytes or
     * from the default album drawable.
     */
    Bitmap bitmap;
    private Toolbar toolbar;

    /**
     * initview must run first because every later step uses the view fields it binds; initOther
     * creates the animator sets before the event subscriptions or the page transformer can use
     * them.
     */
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
        initpic();
        initgaussi();
        initLrc();
        initpath();
    }

    /**
     * Does nothing if the bar was not bound; otherwise a user drag seeks the service and every
     * change keeps the lyric view in step.
     */
    private void setSeekBarListener() {
        if(mProgress!=null) {
            mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Last position in song time computed from the bar, kept between callbacks.
                int progress = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int barProgress, boolean fromUser) {
                    // Maps the bar's 0..PROGRESSLENGHT scale onto the song duration. For example,
                    // barProgress = 250 with a duration of 200000 gives 250 × 200000 / 1000 = 50000.
                    // The lyric view follows every change, including those made by progressCallback;
                    // only a user drag (fromUser true) moves playback.
                    progress = (int) ((long) barProgress * currentsongdur / PROGRESSLENGHT);
                    mLrcView.seekTo(progress, true, fromUser);
                    if (fromUser) {
                        // Playback moves only for user drags, so the progressCallback updates
                        // cannot cause a seek back into the service.
                        MainActivity.mPlayService.seekTo(progress);
                        mLrcView.seekTo(progress, false, true);
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // When the drag ends, the lyric view is positioned again from the final bar
                    // value with the same 0..1000 to song-time mapping.
                    mLrcView.seekTo((int) ((long) seekBar.getProgress() * currentsongdur / PROGRESSLENGHT), false, true);
                }
            });
        }
    }

    /**
     * A null result (no file or read error) or an empty parse resets the view, so the previous
     * song's lyrics do not stay on screen.
     */
    public void updateLrc(Song song) {
        List<LrcRow> rows = getLrcRows(song);
        if (rows != null && rows.size() > 0) {
            mLrcView.setLrcRows(rows);
        } else {
            mLrcView.reset();
        }
    }

    /**
     * Creates the lyrics folder that getLrcRows reads from, if it does not exist yet; the result
     * of mkdir is not checked.
     */
    private void initpath() {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AugustPlayerLRC");
        if (!path.exists()) {
            path.mkdir();
        }

    }


    /**
     * Looks up "<title>.lrc" in the AugustPlayerLRC folder, so a song titled "Song A" reads
     * ".../AugustPlayerLRC/Song A.lrc"; a missing file or any other failure while opening returns
     * null.
     */
    private List<LrcRow> getLrcRows(Song song) {
        FileInputStream fs;
        try {
            fs = new FileInputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AugustPlayerLRC/" + song.getTitle() + ".lrc");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            return null;
        }

        BufferedReader reader = null;
        try {
            // UTF-8 is a charset every Java platform is required to support, so this catch is not
            // expected to run.
            reader = new BufferedReader(new InputStreamReader(fs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String line = null;
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings; appending "\n" restores them so the parser sees
                // one lyric row per line.
                sb.append(line + "\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The whole file is parsed at once; a read failure has already returned null above.
        List<LrcRow> rows = DefaultLrcParser.getIstance().getLrcRows(sb.toString());
        return rows;
    }

    private void initLrc() {
        // Dragging the lyric view seeks playback directly to the time it reports.
        mLrcView.setOnSeekToListener(new LrcView.OnSeekToListener() {
            @Override
            public void onSeekTo(int progress) {
                MainActivity.mPlayService.seekTo(progress);
            }
        });
        mLrcView.setOnLrcClickListener(onlrcclicklis);
        mViewPager.setOnSingleTouchListener(singleTouchListener);
        lrcviewContainer.setOnClickListener(clickListener);
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Using the stream's own maximum makes each bar step one volume step; a maximum of 15
        // gives a 0..15 bar.
        mVolumeSeek.setMax(maxVolume);
        // Set before the listener is attached, so opening the screen does not write the volume
        // back.
        mVolumeSeek.setProgress(currentVolume);
        mVolumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Flags 0 change the music stream volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Loads the title, duration and lyrics of the current song when the service exists.
        if (MainActivity.mPlayService != null) modify(MainActivity.mPlayService.getPlayList().getCurrentSong());
    }

    /**
     * Rebuilt on each playanimation call as well, so the background follows the current song's
     * artwork.
     */
    private void initgaussi() {
        byte[] bitmap_sate = FileUtils.parseThumbToByte(MainActivity.mPlayService.getCurrentSong());
        if (bitmap_sate == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.album);

        } else {
            bitmap = BitmapFactory.decodeByteArray(bitmap_sate, 0, bitmap_sate.length);
        }
        // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25, so 24 is close to the
        // strongest blur it allows.
        Bitmap blurBitmap = blur(bitmap, 24);
        guassiimg.setImageBitmap(blurBitmap);

    }


    private void initHadler() {
        // Created on the main thread in onCreate, so progressCallback runs on the UI thread and
        // may touch views.
        mHandler = new Handler();
        // One post starts the ticking loop; progressCallback re-posts itself only while the
        // service is playing.
        mHandler.post(progressCallback);

        // play_progress is scaled as a 0..100 percentage onto the 0..1000 bar, multiplying first
        // so integer division keeps precision: 37 gives 370.
        mProgress.setProgress(MainActivity.play_progress * PROGRESSLENGHT / 100);
    }


    /**
     * Tapping the lyrics area swaps back to the album view; singleTouchListener does the opposite
     * swap.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lrcviewContainer.getVisibility() == View.VISIBLE) {
                lrcviewContainer.setVisibility(View.INVISIBLE);
                mAlbumLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    private void inittoolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Get a support ActionBar corresponding to this toolbar
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowTitleEnabled(false);
            }
            // Must run here because it sets the song field that progressCallback reads.
            modify();
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Routed through onBackPressed so the animation and handler cleanup there also
                    // runs for the toolbar arrow.
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Sets the song field and refreshes the title and end time only; duration for seeking and
     * lyrics are set by modify(Song).
     */
    public void modify() {
        song = MainActivity.mPlayService.getCurrentSong();

        String titlestr = song.getDisplayName() + "\n" + song.getArtist();
        texttitle.setText(titlestr);
        textendtime.setText(Utils.showTime(song.getDuration()));
    }

    /**
     * The argument is replaced by the service's current song; the assignment targets the
     * parameter, so the song field read by progressCallback is left as it was.
     */
    public void modify(Song song) {
        song = MainActivity.mPlayService.getCurrentSong();
        String titlestr = song.getDisplayName() + "\n" + song.getArtist();
        texttitle.setText(titlestr);
        textendtime.setText(Utils.showTime(song.getDuration()));
        // The only place the seek mapping's duration is updated.
        currentsongdur = song.getDuration();
        updateLrc(song);
    }


    private void initview() {
        imgneedle = (ImageView) findViewById(R.id.needle);


        imgplay = (ImageView) findViewById(R.id.playing_play);
        // The play button starts out showing the pause glyph while the service is playing and the
        // play glyph otherwise.
        bolplay = MainActivity.mPlayService.isPlaying();
        Glide.with(this).load(bolplay ? R.drawable.play_rdi_btn_pause : R.drawable.play_rdi_btn_play).into(imgplay);

        imgnext = (ImageView) findViewById(R.id.playing_next);
        imgpre = (ImageView) findViewById(R.id.playing_pre);
        imgmusiclist = (ImageView) findViewById(R.id.playing_playlist);
        textstarttime = (TextView) findViewById(R.id.music_duration_played);
        textendtime = (TextView) findViewById(R.id.music_duration);
        mProgress = (ProgressSeek) findViewById(R.id.play_seek);
        mProgress.setIndeterminate(false);
        mProgress.setProgress(1);
        mProgress.setMax(PROGRESSLENGHT);
        // Needs mProgress bound just above; setSeekBarListener does nothing when it is null.
        setSeekBarListener();
        mViewPager = (AlbumViewPager) findViewById(R.id.view_pager);
        imgmodle = (ImageView) findViewById(R.id.playing_mode);

        guassiimg = (ImageView) findViewById(R.id.albumArt);
        lrcviewContainer = (RelativeLayout) findViewById(R.id.lrcviewContainer);
        mLrcView = (LrcView) findViewById(R.id.lrcview);
        mAlbumLayout = (FrameLayout) findViewById(R.id.headerView);

        textlrc = (TextView) findViewById(R.id.tragetlrc);
        mVolumeSeek = (SeekBar) findViewById(R.id.volume_seek);

        texttitle = (TextView) findViewById(R.id.texttitle);

        texteq = (TextView) findViewById(R.id.eq);


        imgplay.setOnClickListener(this);
        imgnext.setOnClickListener(this);
        imgpre.setOnClickListener(this);
        imgmusiclist.setOnClickListener(this);
        imgmodle.setOnClickListener(this);
        texteq.setOnClickListener(this);

    }

    /**
     * Mode value last read by initpic from the "modle" preference.
     */
    public static int model;//播放模式

    public void initpic() {
        // -1 is handled like 0, so a missing or reset value falls back to the list icon and
        // PlayMode.SINGLE; values other than -1, 0, 1 and 2 change neither the icon nor the mode.
        model = PreferenceUtils.getInt(this, "modle");
        if (model == -1 || model == 0) {
            Glide.with(this).load(picarr[0]).into(imgmodle);
            MainActivity.mPlayService.setPlayMode(PlayMode.SINGLE);

        } else if (model == 1) {
            Glide.with(this).load(picarr[1]).into(imgmodle);
            MainActivity.mPlayService.setPlayMode(PlayMode.SHUFFLE);
        } else if (model == 2) {
            Glide.with(this).load(picarr[2]).into(imgmodle);
            MainActivity.mPlayService.setPlayMode(PlayMode.LOOP);

        }

    }


    /**
     * Adapter pages are songs plus two, with index 0 a placeholder, so the pager starts on index
     * 1, the first real page.
     */
    private void setmViewPager() {
        mViewPager.setOffscreenPageLimit(CACHE_PAGENUM);//设置缓存前后两页
        PlaybarPagerTransformer transformer = new PlaybarPagerTransformer();
        mAdapter = new FragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(true, transformer);
        mViewPager.setCurrentItem(1);
        mViewPager.addOnPageChangeListener(pagechangelis);
    }

    private boolean isFristPlay = true;

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The needle animator swings from -40° to 0° in 350 ms at a constant rate; reverse() lifts it
     * back to -40°. The null guard keeps an existing needle animator.
     */
    private void initOther() {

        mAnimatorSetgang = new AnimatorSet();
        mAnimatorSetquan = new AnimatorSet();
        if (mNeedleAnim == null) {
            mNeedleAnim = ObjectAnimator.ofFloat(imgneedle, "rotation", -40f, 0.0f);
            mNeedleAnim.setDuration(350);
            mNeedleAnim.setRepeatMode(ValueAnimator.RESTART);
            mNeedleAnim.setInterpolator(new LinearInterpolator());
        }

    }

    private void registevent() {


        // Lets a mode change made elsewhere refresh the mode icon and the service's play mode
        // here.
        addSubscribe(RxBus.getInstance().toObservable(ModlePictureEvent.class).subscribe(new Action1<ModlePictureEvent>() {
            @Override
            public void call(ModlePictureEvent modlePictureEvent) {
                initpic();
            }
        }));
        // This subscription alone is moved to the main thread, because it posts to mHandler and
        // touches views and animators.
        addSubscribe(RxBus.getInstance().toObservable(StartPlayingEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<StartPlayingEvent>() {
            @Override
            public void call(StartPlayingEvent event) {


                // Drops the needle and resumes the disc; AnimatorSet.resume has no effect when the
                // set is not paused.
                if (mAnimatorSetgang != null && mAnimatorSetquan != null) {
                    mAnimatorSetgang.play(mNeedleAnim);
                    mAnimatorSetgang.start();
                    mAnimatorSetquan.resume();
                }
                setPlayicon(true);
               // -1 means use the pager's current item.
               playanimation(true, -1);
                // Restarts the progress loop, which stops re-posting itself once playback is
                // paused.
                mHandler.post(progressCallback);

                // modify() refreshes the song field before modify(Song) refreshes duration and
                // lyrics.
                modify();

                modify(MainActivity.mPlayService.getPlayList().getCurrentSong());

            }
        }));


        addSubscribe(RxBus.getInstance().toObservable(PausePlayingEvent.class).subscribe(new Action1<PausePlayingEvent>() {
            @Override
            public void call(PausePlayingEvent event) {
                if (mAnimatorSetquan != null && mAnimatorSetgang != null) {
                    mNeedleAnim.setDuration(350);
                    // Reversing and then ending makes the needle finish at its start value, so it
                    // snaps to the lifted -40° angle.
                    mNeedleAnim.reverse();
                    mNeedleAnim.end();
                    mAnimatorSetquan.pause();
                }
                setPlayicon(false);
                // Stops the progress loop while paused; the start event or the play click posts it
                // again.
                mHandler.removeCallbacks(progressCallback);
            }
        }));

        addSubscribe(RxBus.getInstance().toObservable(PlayingMusicUpdateEvent.class).subscribe(new Action1<PlayingMusicUpdateEvent>() {
            @Override
            public void call(PlayingMusicUpdateEvent event) {
                modify();
                // Whatever song the event carries, modify(Song) shows the service's current song.
                modify(event.getSong());


            }
        }));
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private boolean isFrist = true;


    /**
     * Resolves the RoundFragment at the given index (or the current item for -1) through
     * instantiateItem, refreshes its thumbnail and the blurred background, then binds the disc
     * animator tagged on its view. Binding only happens when that view differs from the one
     * tracked in mViewWeakReference.
     */
    private void playanimation(boolean bolplay,int indext) {
      Log.i("dsdsa","dsaggasd:"+indext);
        if(indext==-1) {
            final PagerAdapter adapter = mViewPager.getAdapter();
            fragment = (RoundFragment) adapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        }else {
            fragment = (RoundFragment) mViewPager.getAdapter().instantiateItem(mViewPager,indext);
        }
        if (fragment != null) {
            final View view = fragment.getView();
            fragment.changeThumb();
            initgaussi();
            // The weak reference starts out holding null, so get() is safe on the first call.
            if (mViewWeakReference.get() != view && view != null) {

                ((ViewGroup) view).setAnimationCacheEnabled(false);
                if (mViewWeakReference != null) {
                    mViewWeakReference.clear();
                }
                // Held weakly so a page view destroyed by the pager can still be collected.
                mViewWeakReference = new WeakReference<>(view);
                mActiveView = mViewWeakReference.get();
                if (mActiveView != null) {
                    // Each disc page stores its rotation animator on its view under
                    // R.id.tag_animator; it may be absent, which leads to the branch below.
                    mRotateAnim = (ObjectAnimator) mActiveView.getTag(R.id.tag_animator);

                    if (bolplay) {
                        if (mAnimatorSetquan != null && mAnimatorSetgang != null && mRotateAnim != null) {
                            Log.i("sd","sdafasfag1111");
                            mAnimatorSetgang.play(mNeedleAnim);
                            mAnimatorSetquan.play(mRotateAnim);
                            mAnimatorSetgang.start();
                            mAnimatorSetquan.start();
                            // Needle and disc both start only when both sets and the tagged disc
                            // animator exist.
                            isFristPlay = false;
                        } else {
                            if (mNeedleAnim != null) {
                                Log.i("sd","sdafasfag2222");
                                // Otherwise the needle is lifted and a running disc is frozen at
                                // its current angle.
                                mNeedleAnim.reverse();
                                mNeedleAnim.end();
                            }
                            if (mRotateAnim != null && mRotateAnim.isRunning()) {
                                mRotateAnim.cancel();
                                float prev = (float) mRotateAnim.getAnimatedValue();
                                // The next run continues from where the disc stopped: stopped at
                                // 120° means the next run goes from 120° to 480°.
                                mRotateAnim.setFloatValues(prev, prev + 360f);
                            }
                        }
                    }
                }
            }
        }
    }


    private ObjectAnimator mNeedleAnim;
    private ObjectAnimator mRotateAnim;
    /**
     * Tracks the page view whose disc animator is currently bound; stopAnim also clears
     * mActiveView.
     */
    private WeakReference<View> mViewWeakReference = new WeakReference<>(null);
    private AlbumViewPager mViewPager;
    private FragmentAdapter mAdapter;
    private CompositeSubscription compositeSubscription;
    private View mActiveView;
    RoundFragment fragment;

    /**
     * Created lazily; every RxBus subscription of this screen goes into it so onDestroy can cancel
     * them together.
     */
    protected void addSubscribe(Subscription subscription) {
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(subscription);
    }


    /**
     * In RxJava 1, once a CompositeSubscription is unsubscribed, anything added to it later is
     * unsubscribed immediately.
     */
    private void unSubscribe() {
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }

    public void setPlayicon(boolean playing) {
        // Pause glyph while playing, play glyph otherwise, the same choice initview makes.
        Glide.with(this).load(playing ? R.drawable.play_rdi_btn_pause : R.drawable.play_rdi_btn_play).into(imgplay);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the bus subscriptions so events no longer reach this destroyed screen.
        unSubscribe();
        stopAnim();
        // Removes pending progress ticks so the runnable does not update views after destruction.
        mHandler.removeCallbacks(progressCallback);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the cleanup below stops the animators and
        // progress loop right away. Calling stopAnim again from onDestroy does nothing because the
        // fields are then null.
        super.onBackPressed();
        stopAnim();
        mHandler.removeCallbacks(progressCallback);
    }

    /**
     * Each animator is ended before its field is nulled, so views are left at final values; the
     * null fields make later event and click handlers skip animator work.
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
        if (mAnimatorSetquan != null) {
            mAnimatorSetquan.end();
            mAnimatorSetquan = null;
        }
        if (mAnimatorSetgang != null) {
            mAnimatorSetgang.end();
            mAnimatorSetgang = null;
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.playing_play:
                // Play state is read from the service at click time, not from the icon, so the
                // button cannot drift out of step with the service.
                if (MainActivity.mPlayService == null) return;
                bolplay = MainActivity.mPlayService.isPlaying();
                if (bolplay) {
                    // Pause path: lift the needle, pause the disc, stop the progress loop, then
                    // pause the service.
                    if (mAnimatorSetquan != null && mAnimatorSetgang != null) {
                        mNeedleAnim.reverse();
                        mNeedleAnim.end();
                        mAnimatorSetquan.pause();
                    }
                    mHandler.removeCallbacks(progressCallback);
                    MainActivity.mPlayService.pause();
                } else {
                    MainActivity.mPlayService.play();

                    if (mAnimatorSetgang != null && mAnimatorSetquan != null) {
                        mAnimatorSetgang.play(mNeedleAnim);
                        mAnimatorSetgang.start();
                        // A disc paused earlier continues from its angle; a set that was never
                        // started is started.
                        if (mAnimatorSetquan.isPaused()) {
                            mAnimatorSetquan.resume();
                        } else {
                            mAnimatorSetquan.start();
                        }

                    }
                    mHandler.post(progressCallback);
                }
                break;
            case R.id.playing_next:
                if (MainActivity.mPlayService == null) return;
                MainActivity.mPlayService.playNext();
                // Refreshes only the title, end time and song field; duration and lyrics are
                // updated by modify(Song).
                modify();
                break;
            case R.id.playing_pre:
                MainActivity.mPlayService.playprevious();
                modify();
                break;
            case R.id.playing_playlist:
                PlayQueueFragment playQueueFragment = new PlayQueueFragment();
                playQueueFragment.show(getSupportFragmentManager(), "playqueueframent");
                break;
            case R.id.playing_mode:
                // Cycles the saved mode 0 (or -1) to 1 to 2 and back to 0, with SHUFFLE, LOOP and
                // SINGLE set on the service in that order; saving it lets initpic restore it on
                // the next launch.
                int mode = PreferenceUtils.getInt(this, "modle");

                if (mode == -1 || mode == 0) {
                    PreferenceUtils.putInt(this, "modle", 1);
                    Glide.with(this).load(picarr[1]).into(imgmodle);
                    MainActivity.mPlayService.setPlayMode(PlayMode.SHUFFLE);

                } else if (mode == 1) {
                    PreferenceUtils.putInt(this, "modle", 2);
                    Glide.with(this).load(picarr[2]).into(imgmodle);
                    MainActivity.mPlayService.setPlayMode(PlayMode.LOOP);

                } else if (mode == 2) {
                    PreferenceUtils.putInt(this, "modle", 0);
                    Glide.with(this).load(picarr[0]).into(imgmodle);
                    MainActivity.mPlayService.setPlayMode(PlayMode.SINGLE);
                }
                break;
            case R.id.eq:
                // Posts the equalizer event on the bus and closes this screen.
                RxBus.getInstance().post(new EQEvent());
                finish();
                break;
        }

    }


    /**
     * Page count is the song count plus two; for 3 songs there are 5 pages, index 0 and index 4
     * are placeholders built with an empty argument, and 1..3 are real disc pages.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {

        private int mChildCount = 0;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // The two placeholders at the ends make the wrap-around in onPageScrollStateChanged
            // possible.
            if(position==MainActivity.mPlayService.getPlayList().getSongs().size()+1||position==0){
                return RoundFragment.newInstance("");
            }
            return RoundFragment.newInstance("content://media/external/audio/albums");

        }

        RoundFragment currentFragment;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the fragment the pager currently treats as primary before the base class
            // updates its state.
            currentFragment = (RoundFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return MainActivity.mPlayService.getPlayList().getSongs().size() + 2;
        }


        @Override
        public void notifyDataSetChanged() {
            // Counts down across the next getCount() position queries; while it is above 0
            // getItemPosition answers POSITION_NONE, which makes ViewPager drop and rebuild those
            // pages instead of keeping stale ones.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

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
     * Cached song count used by the wrap logic; it is filled in on page selection or when still 0
     * at idle.
     */
    private int musiclenght;
    /**
     * Last selected page, starting at 1 to match setCurrentItem(1).
     */
    private int currentPosition = 1;

    private boolean isNextOrPreSetPage = false;

    ViewPager.OnPageChangeListener pagechangelis = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.i("dddd", "ceeeeee11:");

        }

        // Previous selected page: moving exactly one up plays the next song and one down plays the
        // previous. From 2 to 3 calls playNext, from 1 to the placeholder 0 calls playprevious,
        // and jumps larger than one (such as the wrap) change nothing.
        private int recordcurrentnum = 1;

        @Override
        public void onPageSelected(int position) {
            Log.i("dddd", "ceeeeee22:" + currentPosition + ",," + position);
            musiclenght = MainActivity.mPlayService.getPlayList().getSongs().size();
            currentPosition = position;
            if (position == recordcurrentnum + 1) {
                MainActivity.mPlayService.playNext();
                modify();
            }else if(position == recordcurrentnum-1){
                MainActivity.mPlayService.playprevious();
                modify();
            }

            // Recorded after the comparison so the next selection is compared with this one.
            recordcurrentnum = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (musiclenght == 0)
                        musiclenght = MainActivity.mPlayService.getPlayList().getSongs().size();
                    Log.i("dddd", "ceeeeee3333:" + currentPosition + "," + musiclenght);
                    // The first and last pages are placeholders: wrap around to the real pages
                    if (currentPosition <= 0) {
                        // With 4 songs the pages are 0..5: settling on 0 jumps without animation
                        // to page 4, the last real song, and settling on 5 jumps to page 1.
                        mViewPager.setCurrentItem(musiclenght, false);
                        // Rebuilds the pages after the jump, via the POSITION_NONE countdown in
                        // the adapter.
                        mAdapter.notifyDataSetChanged();
                        playanimation(true,musiclenght);
                    } else if (currentPosition > musiclenght) {

                        mViewPager.setCurrentItem(1, false);
                        mAdapter.notifyDataSetChanged();
                        playanimation(true,1);

                    } else {
                        if (MainActivity.mPlayService.isPlaying()) {
                            // Binding the previous index first makes the tracked view differ from
                            // the current page's view, so the second call rebinds the current
                            // page's disc animator.
                            playanimation(true,mViewPager.getCurrentItem()-1);
                            playanimation(true, mViewPager.getCurrentItem());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Sets the bar from the service's progress fraction and derives elapsed time from the song
     * field: a fraction of 0.25 gives bar 250 and a quarter of the duration. It re-posts itself
     * only while playing, so the loop ends by itself after a pause.
     */
    private Runnable progressCallback = new Runnable() {
        public void run() {
            if (MainActivity.mPlayService == null) {
                mProgress.setProgress(0);
                textstarttime.setText("00:00");
            } else {
                mProgress.setProgress((int) (mProgress.getMax() * MainActivity.mPlayService.getProgressPercent()));
                int currentprogress = (int) (song.getDuration() * MainActivity.mPlayService.getProgressPercent());
                textstarttime.setText(Utils.showTime(currentprogress));
                Log.i("dsag", "dsagfagag:" + MainActivity.mPlayService.getProgressPercent());

            }
            if (MainActivity.mPlayService != null && MainActivity.mPlayService.isPlaying()) {
                mHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
            }
        }
    };
    /**
     * One-second interval between progress updates.
     */
    private static final long PROGRESS_UPDATE_INTERVAL = 1000;

    /**
     * Drives the needle and disc from each page's offset: offset exactly 0 is the settled centre
     * page, the exact offsets -1, -2 and 1 reset a neighbour's disc, and any other offset, such as
     * the fraction 0.4 during a swipe, lifts the needle and freezes the disc.
     */
    public class PlaybarPagerTransformer implements ViewPager.PageTransformer {


        @Override
        public void transformPage(View view, float position) {
            Log.i("sds", "dsadsadsa" + position);
            if (position == 0) {
                Log.i("sdf", "safga1");

                // Only the first settled centre page starts the animations, and only if the
                // service is playing and its disc is not already running; later starts go through
                // playanimation.
                if (isFrist) {
                    mRotateAnim = (ObjectAnimator) view.getTag(R.id.tag_animator);
                    if (MainActivity.mPlayService.isPlaying()) {
                        if (mRotateAnim != null && !mRotateAnim.isRunning()) {
                            if (mNeedleAnim != null) {
                                mAnimatorSetgang.play(mNeedleAnim);
                                mAnimatorSetquan.play(mRotateAnim);
                                mAnimatorSetgang.start();
                                mAnimatorSetquan.start();
                            }
                        }
                    }
                    isFrist = false;
                }

            } else if (position == -1 || position == -2 || position == 1) {
                mRotateAnim = (ObjectAnimator) view.getTag(R.id.tag_animator);
                if (mRotateAnim != null) {
                    // A single value of 0 followed by end() leaves the disc at 0°, so pages moved
                    // off centre are shown unrotated.
                    mRotateAnim.setFloatValues(0);
                    mRotateAnim.end();
                    mRotateAnim = null;
                }

            } else {
                Log.i("sdf", "safga");
                if (mNeedleAnim != null) {
                    mNeedleAnim.reverse();
                    mNeedleAnim.end();
                }
                mRotateAnim = (ObjectAnimator) view.getTag(R.id.tag_animator);
                if (mRotateAnim != null) {
                    mRotateAnim.cancel();
                    float prev = (float) mRotateAnim.getAnimatedValue();
                    // Freezes the disc at its current angle and sets the next run to turn one full
                    // circle onward from there.
                    mRotateAnim.setFloatValues(prev, prev + 360f);

                }
            }
        }
    }

    private Bitmap blur(Bitmap image, float radius) {
        // Copy of the input that receives the blurred pixels, with the same size and
        // configuration.
        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript renderScript = RenderScript.create(this);
        // U8_4 is four 8-bit channels per pixel, which matches ARGB_8888 bitmaps.
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
        //Set the radius of the blur
        intrinsicBlur.setRadius(radius);
        //Perform the Renderscript
        intrinsicBlur.setInput(tmpIn);
        intrinsicBlur.forEach(tmpOut);
        //Copy the final bitmap created by the out Allocation to the outBitmap
        tmpOut.copyTo(outputBitmap);
        // Releases the RenderScript context created for this single blur; a new one is made on
        // each call.
        renderScript.destroy();
        return outputBitmap;
    }

    /**
     * Lyric taps swap back to the album view, like clickListener on the container.
     */
    private LrcView.OnLrcClickListener onlrcclicklis = new LrcView.OnLrcClickListener() {
        @Override
        public void onClick() {
            if (lrcviewContainer.getVisibility() == View.VISIBLE) {
                lrcviewContainer.setVisibility(View.INVISIBLE);
                mAlbumLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * A single tap on the disc pager swaps to the lyrics view; the two lyric listeners undo it.
     */
    private AlbumViewPager.OnSingleTouchListener singleTouchListener = new AlbumViewPager.OnSingleTouchListener() {
        @Override
        public void onSingleTouch(View v) {
            if (mAlbumLayout.getVisibility() == View.VISIBLE) {
                mAlbumLayout.setVisibility(View.INVISIBLE);
                lrcviewContainer.setVisibility(View.VISIBLE);
            }
        }
    };
}
