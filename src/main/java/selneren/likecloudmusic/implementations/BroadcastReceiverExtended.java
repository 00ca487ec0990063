/*
 * Maps the adapter's state broadcasts to two listener calls, with the listener fixed at
 * construction.
 */
package selneren.likecloudmusic.implementations;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reports the Bluetooth adapter being switched on or off to its listener.
 */
public class BroadcastReceiverExtended extends BroadcastReceiver {
    private final BroadcastReceiverListener mListener;

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public BroadcastReceiverExtended(BroadcastReceiverListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing extra defaults to ERROR, which matches neither branch. STATE_TURNING_ON
            // and STATE_TURNING_OFF are ignored too, so each completed switch gives exactly one
            // call.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                mListener.onBluetoothDisabled();
            } else if (state == BluetoothAdapter.STATE_ON) {
                mListener.onBluetoothEnabled();
            }
        }
    }

    public interface BroadcastReceiverListener {
        void onBluetoothDisabled();

        void onBluetoothEnabled();
    }
}
