/*
 * Holds one int, chnal, set and read through its accessors; it starts at 0 until set.
 */
package selneren.likecloudmusic.event;

/**
 * 删除电台之后消息通知
 */

public class RadioDelEvent {
    private int chnal;

    public int getChnal() {
        return chnal;
    }

    public void setChnal(int chnal) {
        this.chnal = chnal;
    }
}
