/*
 * Bundles an int modle, a BluzManagerData.MusicEntry and the whichone flag, each set and read on
 * its own, so a sender may fill only some of them.
 */
package selneren.likecloudmusic.event;

import com.actions.ibluz.manager.BluzManagerData;

public class SdModleEvent {
    private int modle;
    /**
     * Stays null until setMusicEntry is called, so readers must allow for a missing entry.
     */
    private BluzManagerData.MusicEntry musicEntry;
    private boolean whichone;//0为播放列表 1为收藏列表

    public boolean isWhichone() {
        return whichone;
    }

    public void setWhichone(boolean whichone) {
        this.whichone = whichone;
    }

    public BluzManagerData.MusicEntry getMusicEntry() {
        return musicEntry;
    }

    public void setMusicEntry(BluzManagerData.MusicEntry musicEntry) {
        this.musicEntry = musicEntry;
    }

    public int getModle() {
        return modle;
    }

    public void setModle(int modle) {
        this.modle = modle;
    }
}
