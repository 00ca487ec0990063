// Stand-in for the Bluetooth speaker's SDK (outside code no registry serves): it keeps the speaker's state in memory.
package com.actions.ibluz.manager;

import java.io.Serializable;
import java.util.List;

public class BluzManagerData {

    /** An alarm slot: index 1, 2 (alarms), 3, 4 (timers); repeat is Sunday first. */
    public static class AlarmEntry {
        public int index;
        public int hour;
        public int minute;
        public boolean[] repeat = new boolean[7];
        public boolean state;
        public int ringType;
        public int ringId;
        public String title;
    }

    /** A ring: source 1 SD card, 2 FM, 3 built-in. */
    public static class RingEntry {
        public int source;
        public int id;
        public String name;
    }

    /** The card's current song; index is 1-based. */
    public static class MusicEntry {
        public int index;
        public String name;
        public String title;
        public String artist;
    }

    /** A song of the card's list; index is 1-based. */
    public static class PListEntry implements Serializable {
        public int index;
        public String name;
        public String artist;
    }

    /** A station, in kHz. */
    public static class RadioEntry {
        public int channel;
    }

    public interface OnManagerReadyListener {
        void onReady();
    }

    public interface OnGlobalUIChangedListener {
        void onModeChanged(int mode);

        void onVolumeChanged(int volume);

        void onCardChanged(boolean inserted);
    }

    public interface OnRadioUIChangedListener {
        void onStateChanged(int state);

        void onChannelChanged(int channel);

        void onBandChanged(int band);
    }

    public interface OnScanCompletionListener {
        void onCompletion(List<RadioEntry> list);
    }

    public interface OnAuxUIChangedListener {
        void onStateChanged(int state);
    }

    public interface OnAlarmUIChangedListener {
        void onStateChanged(int state);
    }

    public interface OnMusicUIChangedListener {
        void onLoopChanged(int loop);

        void onStateChanged(int state);

        void onMusicChanged(MusicEntry entry);
    }
}
