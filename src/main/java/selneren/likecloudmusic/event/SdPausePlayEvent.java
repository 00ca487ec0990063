/*
 * Holds one int, pauseplay, set and read through its accessors; it starts at 0 until set.
 */
package selneren.likecloudmusic.event;

public class SdPausePlayEvent {
    private int pauseplay;

    public int getPauseplay() {
        return pauseplay;
    }

    public void setPauseplay(int pauseplay) {
        this.pauseplay = pauseplay;
    }
}
