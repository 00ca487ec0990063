/*
 * Shows the play service's queue in a bottom dialog sized to part of the screen. The song list is
 * fetched in a background task, and once it arrives the adapter is built, the count label is set
 * and the view scrolls to the current song. An RxBus subscription made in onCreate re-scrolls and
 * rebinds on every song change, and skips its work until the adapter exists. A mode button cycles
 * a stored preference value, the service's play mode and the icon together, then posts an event.
 */
package selneren.likecloudmusic.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.bean.Song;
import selneren.likecloudmusic.event.ModlePictureEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.event.SongChangeEvent;
import selneren.likecloudmusic.player.PlayMode;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.adapter.DeviceAdapter.DividerItemDecoration;
import selneren.likecloudmusic.utils.PreferenceUtils;

public class PlayQueueFragment extends AttachDialogFragment implements View.OnClickListener {

    /**
     * Filled by loadSongs with the service's own list object, and shared with the song-change
     * subscriber and the adapter; it stays null if the queue was empty or loading failed.
     */
    private ArrayList<Song> playlist;
    /**
     * Null until onPostExecute finds a non-empty list.
     */
    private PlaylistAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private TextView playlistNumber;
    private TextView clearAll;
    private Song musicInfo;
    private ImageView imgPlayModle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDatePickerDialog);
        // Subscribing in onCreate means song-change events can arrive before the view exists,
        // which the adapter null check covers.
        registerEvents();
    }

    /**
     * Index i holds the icon for stored mode value i, as both initpic and onClick use it.
     */
    private int[] picarr = new int[]{
            R.drawable.order,
            R.drawable.random,
            R.drawable.sigle
    };

    void registerEvents() {
        addSubscribe(RxBus.getInstance().toObservable(SongChangeEvent.class)
                .subscribe(new Action1<SongChangeEvent>() {
                    @Override
                    public void call(SongChangeEvent songChangeEvent) {
                        // On each song change, scrolls to the row whose id matches the service's
                        // current song id. Then it rebinds all rows so the highlight moves. Before
                        // the queue has loaded there are no rows.
                        if (adapter == null) return;
                        // The loop doesn't stop at the first match, so if the same id appears
                        // twice the later row is the one scrolled to.
                        for (int i = 0; i < playlist.size(); i++) {
                            Song song = playlist.get(i);
                            if (song != null) {
                                long musicid = MainActivity.mPlayService.getCurrentsongId();
                                if (musicid == song.getId()) {
                                    recyclerView.scrollToPosition(i);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }));

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        double height = mContext.getResources().getDisplayMetrics().heightPixels;// 屏幕的高度
        // For a screen 2000 pixels tall, the cast gives a dialog 1200 pixels high.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) (height * 0.6)); //自定义高度为屏幕高度的 0.6
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // Bottom gravity anchors the panel to the lower edge of the screen, centred across it.
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setAttributes(attributes);
        getDialog().setCanceledOnTouchOutside(true);

        View root = inflater.inflate(R.layout.fragment_queue, container);
        imgPlayModle = (ImageView) root.findViewById(R.id.playmodle);
        imgPlayModle.setOnClickListener(this);
        // Called after imgPlayModle is found, since initpic loads into it.
        initpic();
        playlistNumber = (TextView) root.findViewById(R.id.play_list_number);
        clearAll = (TextView) root.findViewById(R.id.playlist_clear_all);
        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        recyclerView = (RecyclerView) root.findViewById(R.id.play_list);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // A fixed size lets RecyclerView skip measuring itself again when its items change.
        recyclerView.setHasFixedSize(true);

        // Views used by onPostExecute are found before the task starts, so they are ready when it
        // completes.
        new loadSongs().execute();
        return root;
    }

    private void initpic() {
        int mode = PreferenceUtils.getInt(getActivity(), "modle");
        // A stored value of -1 is treated the same as 0; any value other than -1 to 2 leaves the
        // layout's own icon in place.
        if (mode == -1 || mode == 0) {
            Glide.with(getActivity()).load(picarr[0]).into(imgPlayModle);
        } else if (mode == 1) {
            Glide.with(getActivity()).load(picarr[1]).into(imgPlayModle);
        } else if (mode == 2) {
            Glide.with(getActivity()).load(picarr[2]).into(imgPlayModle);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playmodle:
                int mode = PreferenceUtils.getInt(getActivity(), "modle");
                // The cycle runs 0 or -1 to 1 (SHUFFLE), 1 to 2 (LOOP), and 2 to 0 (SINGLE), so
                // each tap stores the next value and sets the matching icon and service mode.
                if (mode == -1 || mode == 0) {
                    PreferenceUtils.putInt(getActivity(), "modle", 1);
                    Glide.with(getActivity()).load(picarr[1]).into(imgPlayModle);
                    MainActivity.mPlayService.setPlayMode(PlayMode.SHUFFLE);
                } else if (mode == 1) {
                    PreferenceUtils.putInt(getActivity(), "modle", 2);
                    Glide.with(getActivity()).load(picarr[2]).into(imgPlayModle);
                    MainActivity.mPlayService.setPlayMode(PlayMode.LOOP);
                } else if (mode == 2) {
                    PreferenceUtils.putInt(getActivity(), "modle", 0);
                    Glide.with(getActivity()).load(picarr[0]).into(imgPlayModle);
                    MainActivity.mPlayService.setPlayMode(PlayMode.SINGLE);
                }
                // Posted after every tap on the mode button, even when the stored value matched no
                // branch.
                RxBus.getInstance().post(new ModlePictureEvent());
                break;
        }
    }

    class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * This shadows the fragment's playlist field; the constructor replaces the empty list with
         * the one passed in.
         */
        private ArrayList<Song> playlist = new ArrayList<>();

        public PlaylistAdapter(ArrayList<Song> playlist) {
            this.playlist = playlist;
        }

        public void updateDataSet(ArrayList<Song> playlist) {
            // Swaps the list without notifying, so the caller has to call notifyDataSetChanged
            // itself.
            this.playlist = playlist;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder viewHolder = new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_playqueue_item, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // musicInfo is a fragment field, overwritten on each bind, so it holds the most
            // recently bound row's song.
            musicInfo = playlist.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.MusicName.setText(playlist.get(position).getDisplayName());
            viewHolder.Artist.setText("-" + playlist.get(position).getArtist());
            // The row of the current song's id is highlighted.
            if (MainActivity.mPlayService.getCurrentsongId() == musicInfo.getId()) {
                viewHolder.MusicName.setTextColor(Color.RED);
                viewHolder.Artist.setTextColor(Color.RED);
            } else {
                viewHolder.MusicName.setTextColor(Color.BLACK);
                viewHolder.Artist.setTextColor(Color.BLACK);
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, not an exception.
            return null == playlist ? 0 : playlist.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView delete;
            TextView MusicName;
            TextView Artist;

            public ItemViewHolder(View itemView) {
                super(itemView);
                delete = (ImageView) itemView.findViewById(R.id.play_list_delete);
                MusicName = (TextView) itemView.findViewById(R.id.play_list_musicname);
                Artist = (TextView) itemView.findViewById(R.id.play_list_artist);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // A row tapped while the list is being refreshed has no position yet.
                if (position == RecyclerView.NO_POSITION) return;
                // The row position goes straight to the service, which works because the adapter
                // shows the service's own list in its order.
                MainActivity.mPlayService.playfromlist(position);
                // Rebinding every row moves the red highlight to the song just chosen.
                PlaylistAdapter.this.notifyDataSetChanged();
            }
        }
    }

    private class loadSongs extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // mContext is null once the fragment is no longer attached, and then nothing is
            // loaded.
            if (null != mContext) {
                try {
                    // The list getSongs returns is used as is, with no copy made here.
                    ArrayList<Song> arrayList = MainActivity.mPlayService.getPlayList().getSongs();
                    // A null or empty result leaves playlist as it was, so onPostExecute builds no
                    // adapter.
                    if (arrayList != null && arrayList.size() > 0) {
                        playlist = arrayList;
                    }
                } catch (Exception e) {
                    // An exception from the service calls is printed and leaves playlist
                    // unchanged.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, so touching the views here is allowed.
            if (playlist != null && playlist.size() > 0) {
                adapter = new PlaylistAdapter(playlist);
                recyclerView.setAdapter(adapter);
                // The divider is added each time a task completes; onCreateView starts one task
                // per view.
                recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
                // With 12 songs the label reads the playlist string followed by "（12）" in
                // full-width parentheses.
                playlistNumber.setText(mContext.getString(R.string.playlist) + "（" + playlist.size() + "）");
                // Same scroll-to-current logic as the song-change subscriber, run once for the
                // first display.
                for (int i = 0; i < playlist.size(); i++) {
                    Song song = playlist.get(i);
                    if (song != null) {
                        long musicid = MainActivity.mPlayService.getCurrentsongId();
                        if (musicid == song.getId()) {
                            recyclerView.scrollToPosition(i);
                        }
                    }
                }
            }
        }
    }
}
