// Stand-in for the Bluetooth speaker's SDK (outside code no registry serves): it keeps the speaker's state in memory.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;

public interface IBluzDevice {
    void connect(BluetoothDevice device);

    void setOnConnectionListener(OnConnectionListener listener);

    void release();

    interface OnConnectionListener {
        void onConnected(BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);
    }
}
