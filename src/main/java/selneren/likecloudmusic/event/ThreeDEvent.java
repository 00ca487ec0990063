/*
 * Holds one boolean, isthreed, set and read through its accessors; it is false until set.
 */
package selneren.likecloudmusic.event;

public class ThreeDEvent {
    private boolean isthreed;

    public boolean isthreed() {
        return isthreed;
    }

    public void setIsthreed(boolean isthreed) {
        this.isthreed = isthreed;
    }
}
