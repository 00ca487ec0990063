/*
 * Shows an AUX input screen whose one image both shows and toggles playback on the connected
 * device. initViews takes the AUX manager from the shared MainActivity.mBluzManager when that
 * exists, and swaps the image whenever the device reports a state change. onCreate subscribes to
 * AuxMusicFmEvent on the RxBus, and the screen closes for every model value except 3.
 */
package selneren.likecloudmusic.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAuxManager;
import com.bumptech.glide.Glide;

import rx.functions.Action1;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.event.AuxMusicFmEvent;
import selneren.likecloudmusic.event.RxBus;

public class AuxActivity extends BaseActivity {


    @BindView(R.id.auxtoolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_PlayStop)
    ImageView imageview;

    /**
     * Stays null when MainActivity.mBluzManager was null during initViews; the tap handler checks
     * for that before calling mute().
     */
    private IAuxManager mAuxManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aux;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the up arrow enabled in customToolbar; every item is reported as handled because
        // true is returned either way.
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

        if (MainActivity.mBluzManager != null) {
            mAuxManager = MainActivity.mBluzManager.getAuxManager(null);
            mAuxManager.setOnAuxUIChangedListener(new BluzManagerData.OnAuxUIChangedListener() {
                @Override
                public void onStateChanged(int state) {
                    // Any value other than 2, including values not named anywhere, falls through
                    // to the pause image.
                    if (state == 2){
                        //状态2 为播放状态  播放AUX 时  
                        Glide.with(AuxActivity.this).load(R.drawable.aux_play).into(imageview);
                    }else {
                        //aux 暂停
                        Glide.with(AuxActivity.this).load(R.drawable.aux_pause).into(imageview);
                    }
                }
            });

        }
        // A tap only toggles playback through mute(), and only with an AUX manager. The image
        // changes later, when the listener above reports the new state.
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用mute() 进行播放暂停 aux
                if (mAuxManager != null)
                    mAuxManager.mute();

            }
        });

    }

    @Override
    protected void customToolbar() {
        // The title is set, but title display is switched off below, so the action bar shows only
        // the up arrow.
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
        // Runs after super.onCreate; the subscription goes to addSubscribe from BaseActivity
        // rather than being kept here.
        registerEvent();
    }

    private void registerEvent() {
        addSubscribe(RxBus.getInstance().toObservable(AuxMusicFmEvent.class)
                .subscribe(new Action1<AuxMusicFmEvent>() {
                    @Override
                    public void call(AuxMusicFmEvent auxMusicFmEvent) {
                        // Only model 3 keeps the screen open; 0, 1, 2, 4 and any other value call
                        // finish().
                        switch (auxMusicFmEvent.getModel()){
                            case 0:
                                finish();
                                break;
                            case 1:
                                finish();
                                break;
                            case 2:
                                finish();
                                break;
                            case 3:
                                break;
                            case 4:
                                finish();
                                break;
                                default:
                                    finish();
                                    break;
                        }


                    }
                }));


    }
}
