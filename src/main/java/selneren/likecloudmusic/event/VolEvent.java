/*
 * Carries a volume number and a mute flag, set independently, so a sender can change one without
 * the other; volnum starts at 0 and mute at false.
 */
package selneren.likecloudmusic.event;

/**
 * 音量
 */

public class VolEvent {
    private int volnum;
    private boolean mute;

    public int getVolnum() {
        return volnum;
    }

    public void setVolnum(int volnum) {
        this.volnum = volnum;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
