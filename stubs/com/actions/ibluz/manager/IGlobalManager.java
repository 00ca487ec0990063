// Stand-in for the Bluetooth speaker's SDK (outside code no registry serves): it keeps the speaker's state in memory.
package com.actions.ibluz.manager;

public interface IGlobalManager {
    void sendCustomData(byte[] data);
}
