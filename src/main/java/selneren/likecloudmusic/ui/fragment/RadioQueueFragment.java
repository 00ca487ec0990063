/*
 * Shows the saved radio channels from FmActivity.likeChannelArrayList in a list dialog anchored to
 * the bottom of the screen, labelling each row as an FM frequency. The adapter reads that shared
 * list directly, and row actions are not handled here but posted through RxBus. Tapping a row
 * dismisses the dialog and posts a RadioClickEvent carrying the channel value. The delete icon
 * posts a RadioDelEvent and then redraws the list. Window gravity is set in onCreateView, and the
 * window size is applied in onStart.
 */
package selneren.likecloudmusic.ui.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.event.RadioClickEvent;
import selneren.likecloudmusic.event.RadioDelEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.ui.activity.FmActivity;
import selneren.likecloudmusic.ui.adapter.DeviceAdapter.DividerItemDecoration;

public class RadioQueueFragment extends AttachDialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    RadioQueueAdapter adpter;
    /**
     * Formats the scaled channel value with exactly one decimal digit, so 87.5 becomes "87.5" and
     * 100.0 becomes "100.0".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("###.0");
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the channel of the most recently tapped row; the row click handler writes it and then
     * reads it back to fill the RadioClickEvent.
     */
    private int chnal;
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
        // Resizes the window on every start to full width and 60% of the screen height, so a
        // display 1920 pixels tall gives a dialog 1152 pixels tall.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int)(h*0.6));
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // Pins the dialog window to the bottom edge, centred horizontally, so the list rises from
        // the bottom of the screen.
        attributes.gravity= Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setAttributes(attributes);
        getDialog().setCanceledOnTouchOutside(true);
        View view=inflater.inflate(R.layout.fragment_radio_queue,container);
        recyclerView=view.findViewById(R.id.play_list);
        layoutManager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter keeps the activity's list object itself rather than a copy, so any change to
        // FmActivity.likeChannelArrayList appears here on the next notify.
        adpter=new RadioQueueAdapter(FmActivity.likeChannelArrayList);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adpter);
        return view;
    }
    class RadioQueueAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private  ArrayList<Integer> list = new ArrayList<>();

        public RadioQueueAdapter(ArrayList<Integer> list) {
            this.list=list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.radioqueueitem,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String ss="";
                    // Scales the stored integer by 0.001 before appending "MHz", so a stored value
                    // of 87500 is shown as "FM 87.5MHz".
                    ss= mDecimalFormat.format(((float)list.get(position)) * 0.001f) + "MHz";
            ((ItemViewHolder)holder).radioname.setText("FM "+ss );
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            ImageView delete;
            TextView radioname;
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                delete=itemView.findViewById(R.id.imgdelete);
                radioname=itemView.findViewById(R.id.textname);
                itemView.setOnClickListener(this);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the channel at the row's current adapter position, not the
                        // position it had when bound, so the right channel is sent even after
                        // other rows have moved.
                        int chnal=list.get(getAdapterPosition());
                        RadioDelEvent radioDelEvent=new RadioDelEvent();
                        radioDelEvent.setChnal(chnal);
                        RxBus.getInstance().post(radioDelEvent);
                        // Redraws every row from the shared list after posting, so a removal that
                        // the event's receiver makes to that list becomes visible.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onClick(View v) {
                // Closes the dialog first; the row's channel is then stored in the outer field and
                // sent in a RadioClickEvent.
                RadioQueueFragment.this.dismiss();
                chnal=list.get(getAdapterPosition());
                RadioClickEvent radioClickEvent=new RadioClickEvent();
                radioClickEvent.setChanlnum(RadioQueueFragment.this.chnal);
                RxBus.getInstance().post(radioClickEvent);

            }
        }
    }
}
