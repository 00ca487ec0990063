package selneren.likecloudmusic.ui.adapter.DeviceAdapter;

import android.content.Context;

/**
 * A line between the rows of a list (orientation 1 is vertical).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
