/*
 * Lists the Bluetooth devices given to setListDevices, each with a picture looked up by device
 * name. At most one device is selected, held in mSelected. A row tap stores its device, redraws
 * every row so only that one gets the dark tint, and then reports the position to the listener.
 * upImageViewSelectUI clears the selection and redraws.
 */
package selneren.likecloudmusic.ui.adapter.DeviceAdapter;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import selneren.likecloudmusic.R;

/**
 * The speakers found, each with its name and picture. A tap selects (highlights) the row.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {
    private final IListAdapterListener mListener;
    private List<BluetoothDevice> mDevices = new ArrayList<>();
    /**
     * Keyed by device name; the Integer is unboxed in onBindViewHolder, so every listed device's
     * name must be a key.
     */
    private ArrayMap<String, Integer> mImages = new ArrayMap<>();
    private BluetoothDevice mSelected;

    public interface IListAdapterListener {
        void onDeviceItemSelected(int position);
    }

    public DeviceListAdapter(IListAdapterListener listener) {
        mListener = listener;
    }

    public void setListDevices(Set<BluetoothDevice> devices, ArrayMap<String, Integer> imageByName) {
        // The rows follow the set's iteration order. The old selection is kept, and it is
        // highlighted again only if that device is still in the set.
        mDevices = new ArrayList<>(devices);
        mImages = imageByName;
        notifyDataSetChanged();
    }

    public BluetoothDevice getSelectedItem() {
        return mSelected;
    }

    public boolean hasSelection() {
        return mSelected != null;
    }

    public void upImageViewSelectUI() {
        mSelected = null;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BluetoothDevice device = mDevices.get(position);
        holder.name.setText(device.getName());
        holder.image.setImageResource(mImages.get(device.getName()));
        // equals matches the selected device even through a different object; 0x33000000 is black
        // at alpha 0x33, a light shade over the row.
        holder.itemView.setBackgroundColor(device.equals(mSelected) ? 0x33000000 : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.device_image);
            name = view.findViewById(R.id.device_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    mSelected = mDevices.get(position);
                    // Redraws all rows so the previously tinted row loses its tint before the
                    // listener runs.
                    notifyDataSetChanged();
                    mListener.onDeviceItemSelected(position);
                }
            });
        }
    }
}
