// Stand-in for the Bluetooth speaker's SDK (outside code no registry serves): it keeps the speaker's state in memory.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BluzDeviceFactory {

    /**
     * A device that connects at once; onConnected and onDisconnected are posted to the main thread.
     */
    public static IBluzDevice getDevice(Context context) {
        return new IBluzDevice() {
            private IBluzDevice.OnConnectionListener listener;
            private BluetoothDevice device;

            @Override
            public void connect(BluetoothDevice d) {
                device = d;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null && device == d) listener.onConnected(d);
                });
            }

            @Override
            public void setOnConnectionListener(IBluzDevice.OnConnectionListener l) {
                listener = l;
            }

            @Override
            public void release() {
                BluetoothDevice d = device;
                device = null;
                if (d != null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (listener != null) listener.onDisconnected(d);
                    });
                }
            }
        };
    }
}
