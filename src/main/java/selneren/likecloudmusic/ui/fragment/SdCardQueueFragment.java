/*
 * Shows the SD card playlist held in SdCardActivity.musicDatas as a list dialog anchored to the
 * bottom of the screen, with the current track in red and a button for the play mode. On creation
 * it highlights SdCardActivity.musicdata, shows the icon for SdCardActivity.modle and scrolls to
 * the entry named SdCardActivity.sdsongname. After that, SdModleEvent messages on RxBus update
 * either the highlight or the mode icon. Tapping a row or the mode icon only sends a command to
 * SdCardActivity.musicManager. The list changes only when one of those events reports the result.
 */
package selneren.likecloudmusic.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;

import rx.functions.Action1;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.event.SdModleEvent;
import selneren.likecloudmusic.ui.activity.SdCardActivity;
import selneren.likecloudmusic.ui.adapter.DeviceAdapter.DividerItemDecoration;

public class SdCardQueueFragment extends AttachDialogFragment implements View.OnClickListener {
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView playlistNumber;
    private TextView clearAll;
    /**
     * Set to the entry of whichever row was bound last.
     */
    private BluzManagerData.PListEntry musicInfo;
    private RecyclerView.ItemDecoration itemDecoration;
    private PlaylistAdapter adapter;
    private ImageView imgPlayModle;
    /**
     * Last mode passed to setmodlepic; onClick reads it to pick the next loop mode, and nothing
     * else changes it.
     */
    private int number;
    /**
     * Indexed by setmodlepic, which maps mode 0 to index 0, mode 1 to index 2 and mode 3 to index
     * 1.
     */
    private int[] picarr = new int[]{R.drawable.order, R.drawable.random, R.drawable.sigle};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDatePickerDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int h = dm.heightPixels;
        // Same sizing as the radio list: full width and 60% of the screen height, so a screen 2400
        // pixels tall gives 1440 pixels.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int)(h*0.6));
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.gravity= Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setAttributes(attributes);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.fragment_queue, container);
        imgPlayModle=view.findViewById(R.id.playmodle);
        imgPlayModle.setOnClickListener(this);
        playlistNumber = view.findViewById(R.id.play_list_number);
        clearAll = view.findViewById(R.id.playlist_clear_all);
        clearAll.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick( View v )
            {
            }
        });
        recyclerView = view.findViewById(R.id.play_list);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter keeps SdCardActivity.musicDatas itself; getItemCount treats a null list as
        // empty.
        adapter = new PlaylistAdapter(SdCardActivity.musicDatas);
        recyclerView.setAdapter(adapter);
        // The divider and the counted title are set only when the playlist has entries.
        if (SdCardActivity.musicDatas != null&&SdCardActivity.musicDatas.size()>0){
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            playlistNumber.setText(getString(R.string.playlist)+"（" +SdCardActivity.musicDatas.size()+"）");
        }
        // Sets the highlight from the activity's current track before any event arrives.
        adapter.setsdcardselect(SdCardActivity.musicdata);
        // Subscribes here so that mode and track changes reported after the dialog opens reach the
        // adapter and the icon.
        registerevent();
        // Shows the icon for the mode already in effect, which also seeds number for the first
        // tap.
        setmodlepic(SdCardActivity.modle);
//        recycleview回退到当前位置
        init2pos();
        return view;
    }
    private void init2pos(){
        // Walks the whole list and scrolls to each entry whose name equals
        // SdCardActivity.sdsongname, so with duplicate names the last match is left in view; with
        // no match the scroll position is unchanged.
        for (int i =0;i<SdCardActivity.musicDatas.size();i++){
            Log.i("s","kanshibushimeici"+SdCardActivity.musicDatas.get(i)+",,,,,,"+SdCardActivity.sdsongname);
            if (SdCardActivity.musicDatas.get(i).name.equals(SdCardActivity.sdsongname)){
                recyclerView.scrollToPosition(i);
            }
        }
        // Rebinds every row so the highlight matches the position just scrolled to.
        adapter.notifyDataSetChanged();
    }
    private void registerevent(){
        // One event type carries two kinds of update: when isWhichone is true it holds the new
        // current track, otherwise it holds the new play mode.
        addSubscribe(RxBus.getInstance().toObservable(SdModleEvent.class).subscribe(new Action1<SdModleEvent>() {
            @Override
            public void call(SdModleEvent sdmodleevent) {
                if (sdmodleevent.isWhichone()){
                    adapter.setsdcardselect(sdmodleevent.getMusicEntry());
                }
                else{
                setmodlepic(sdmodleevent.getModle());}

            }


        }));
    }
    /**
     * Maps mode 0 to R.drawable.order, mode 1 to R.drawable.sigle and mode 3 to R.drawable.random;
     * any other value keeps the previous image but still makes the button visible.
     */
    public void setmodlepic(int modle){
        this.number=modle;
        imgPlayModle.setVisibility(View.VISIBLE);
        if (this.number==0){
            imgPlayModle.setImageResource(picarr[0]);
        }else if (number==1){
            imgPlayModle.setImageResource(picarr[2]);
        }else if (number==3){
            imgPlayModle.setImageResource(picarr[1]);
        }
    }
    @Override
    public void onClick(View v) {
        // Cycles the loop mode 3 to 0, 0 to 1, 1 to 3, based on the last mode shown; number only
        // advances when setmodlepic is next called, for example from an SdModleEvent.
        if(number==3){
            SdCardActivity.musicManager.setLoopMode(0);
        }else  if (number==0){
            SdCardActivity.musicManager.setLoopMode(1);
        }else if (number==1){
            SdCardActivity.musicManager.setLoopMode(3);
        }
    }

    class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<BluzManagerData.PListEntry> playlist = new ArrayList<>();
        private BluzManagerData.MusicEntry mCurrentMusicEntry;
        public PlaylistAdapter(ArrayList<BluzManagerData.PListEntry> list) {
            playlist = list;
        }

        public void updateDataSet(ArrayList<BluzManagerData.PListEntry> playlist) {
            // Swaps in a new list without notifying, so the caller must trigger a refresh for the
            // rows to change.
            this.playlist = playlist;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_playqueue_item, viewGroup, false));
        }
        /**
         * Stores the track to highlight and redraws every row, since the old and the new
         * highlighted rows can be anywhere in the list.
         */
        public void setsdcardselect(BluzManagerData.MusicEntry musicdata){
            this.mCurrentMusicEntry=musicdata;
        notifyDataSetChanged();
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            musicInfo = playlist.get(i);
            ((ItemViewHolder) viewHolder).MusicName.setText(playlist.get(i).name);
            ((ItemViewHolder) viewHolder).Artist.setText("-" + playlist.get(i).artist);
            ((ItemViewHolder) viewHolder).MusicName.setTextColor(Color.BLACK);
            ((ItemViewHolder) viewHolder).Artist.setTextColor(Color.BLACK);
           // Entry indexes start at 1 while rows start at 0, so a current entry with index 3 turns
           // row 2 red.
           if (mCurrentMusicEntry != null)
                if(mCurrentMusicEntry.index-1 == i){
                    ((ItemViewHolder) viewHolder).MusicName.setTextColor(Color.RED);
                    ((ItemViewHolder) viewHolder).Artist.setTextColor(Color.RED);
                }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when the activity has no playlist, so a null list draws an empty
            // dialog.
            return playlist == null ? 0 : playlist.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            ImageView delete;
            TextView MusicName;
            TextView Artist;

            public ItemViewHolder(View itemView) {
                super(itemView);
                delete = itemView.findViewById(R.id.play_list_delete);
                MusicName = itemView.findViewById(R.id.play_list_musicname);
                Artist = itemView.findViewById(R.id.play_list_artist);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int currentpos = getAdapterPosition();
                // Converts the 0-based row to the 1-based index the highlight logic uses, so
                // tapping the first row calls select(1).
                SdCardActivity.musicManager.select(currentpos+1);
            }
        }
    }


}
