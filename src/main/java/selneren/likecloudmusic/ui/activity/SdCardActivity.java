/*
 * Shows the song list of the speaker's card and collects the card player's reports for the other
 * screens. initViews sets up an inline adapter, then asks MainActivity.mBluzManager for a music
 * manager. When the manager's ready callback runs, the list is copied, saved under "sd_card_data",
 * drawn, and the UI listener is attached. The listener writes loop mode, play state and current
 * entry into the statics and posts SdModleEvent or SdPausePlayEvent on RxBus. A tapped row is
 * selected on the card, and SdMusicPlayingAct opens at once when an entry is already known, or
 * else after the next onMusicChanged.
 */
package selneren.likecloudmusic.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;

import java.util.ArrayList;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.event.SdModleEvent;
import selneren.likecloudmusic.event.SdPausePlayEvent;
import selneren.likecloudmusic.utils.PreferenceUtils;

/**
 * The speaker's SD card: its song list. It keeps the card player's state in statics for
 * SdMusicPlayingAct and SdCardQueueFragment and forwards the player's reports as events.
 */
public class SdCardActivity extends BaseActivity {

    /**
     * Assigned in initViews from the bluz manager; the ready callback and row clicks call through
     * it.
     */
    public static IMusicManager musicManager;
    /**
     * Null until the manager's ready callback fills it, so getItemCount reports 0 until then.
     */
    public static ArrayList<BluzManagerData.PListEntry> musicDatas;
    /**
     * Null until the first onMusicChanged; a row tap checks it to decide whether the playing
     * screen can open at once.
     */
    public static BluzManagerData.MusicEntry musicdata;
    public static String sdsongname;
    /** Loop mode: 0 all, 1 single, 3 shuffle. */
    public static int modle;
    /** 1 playing, 2 paused, -1 not known. */
    public static int isplay_pause = -1;

    /** A tapped song waits for its entry before the playing screen opens. */
    private boolean openPlaying;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sd_card;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Returns true for every item, so the menu event counts as handled even when it is not the
     * home arrow.
     */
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
        recyclerView = (RecyclerView) findViewById(R.id.sd_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sd_card_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                BluzManagerData.PListEntry entry = musicDatas.get(position);
                ((TextView) holder.itemView.findViewById(R.id.sd_name)).setText(entry.name);
                ((TextView) holder.itemView.findViewById(R.id.sd_artist)).setText(entry.artist);
                holder.itemView.setOnClickListener(v -> {
                    // Card songs are numbered from 1, so the first row (position 0) selects 1.
                    // getAdapterPosition is read at click time, so it is the row's current
                    // position rather than the one it was bound at.
                    musicManager.select(holder.getAdapterPosition() + 1);
                    // With no entry known yet, the flag defers the screen until onMusicChanged
                    // delivers one.
                    if (musicdata != null) {
                        openPlaying();
                    } else {
                        openPlaying = true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return musicDatas == null ? 0 : musicDatas.size();
            }
        });
        // The list is read and the listener is attached only inside this callback, after the
        // manager is ready.
        musicManager = MainActivity.mBluzManager.getMusicManager(() -> {
            // Copied into an ArrayList so it can be serialized whole by
            // putComplexDataInPreference.
            musicDatas = new ArrayList<>(musicManager.getPList());
            PreferenceUtils.putComplexDataInPreference(this, "sd_card_data", musicDatas);
            recyclerView.getAdapter().notifyDataSetChanged();
            musicManager.setOnMusicUIChangedListener(musicListener);
        });
    }

    private final BluzManagerData.OnMusicUIChangedListener musicListener = new BluzManagerData.OnMusicUIChangedListener() {
        @Override
        public void onLoopChanged(int loop) {
            // The static is set before posting, so subscribers that read SdCardActivity.modle see
            // the new mode.
            modle = loop;
            SdModleEvent event = new SdModleEvent();
            event.setModle(loop);
            RxBus.getInstance().post(event);
        }

        @Override
        public void onStateChanged(int state) {
            isplay_pause = state;
            SdPausePlayEvent event = new SdPausePlayEvent();
            event.setPauseplay(state);
            RxBus.getInstance().post(event);
        }

        @Override
        public void onMusicChanged(BluzManagerData.MusicEntry entry) {
            musicdata = entry;
            sdsongname = entry.name;
            SdModleEvent event = new SdModleEvent();
            // The same event class carries loop changes; whichone=true marks this one as a song
            // change carrying the entry.
            event.setWhichone(true);
            event.setMusicEntry(entry);
            RxBus.getInstance().post(event);
            // The flag is cleared before starting the screen, so later song changes do not open it
            // again.
            if (openPlaying) {
                openPlaying = false;
                openPlaying();
            }
        }
    };

    private void openPlaying() {
        startActivity(new Intent(this, SdMusicPlayingAct.class));
    }

    @Override
    protected void customToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.sdtoolbar);
        toolbar.setTitle(getString(R.string.sd));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
