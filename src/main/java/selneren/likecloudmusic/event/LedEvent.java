/*
 * Holds one boolean, isled, set and read through its accessors; it is false until set.
 */
package selneren.likecloudmusic.event;

/**
 * 灯特效开关
 */

public class LedEvent {
    private boolean isled;

    public boolean isled() {
        return isled;
    }

    public void setIsled(boolean isled) {
        this.isled = isled;
    }
}
