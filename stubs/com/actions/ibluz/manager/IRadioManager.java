// Stand-in for the Bluetooth speaker's SDK (outside code no registry serves): it keeps the speaker's state in memory.
package com.actions.ibluz.manager;

public interface IRadioManager {
    /** The tuned channel in kHz. */
    int getCurrentChannel();

    /** Tunes to a channel in kHz. */
    void select(int channel);

    /** 0 China 87.5-108 MHz, 1 Japan 76-90, 2 Europe 87.5-108. */
    void setBand(int band);

    /** Toggles state 1 (playing) / 2 (muted). */
    void switchMute();

    void scan();

    void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener listener);

    void setOnScanCompletionListener(BluzManagerData.OnScanCompletionListener listener);
}
