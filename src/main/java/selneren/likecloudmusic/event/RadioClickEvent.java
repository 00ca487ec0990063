/*
 * Holds one int, chanlnum, set and read through its accessors; it starts at 0 until setChanlnum is
 * called.
 */
package selneren.likecloudmusic.event;

/**
 * 点击电台消息
 */

public class RadioClickEvent {
    private int chanlnum;

    public int getChanlnum() {
        return chanlnum;
    }

    public void setChanlnum(int chanlnum) {
        this.chanlnum = chanlnum;
    }
}
