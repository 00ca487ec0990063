/*
 * Holds one int, modleint, set and read through its accessors; it starts at 0.
 */
package selneren.likecloudmusic.event;

public class ModleEvent {
    private int modleint;

    public int getModleint() {
        return modleint;
    }

    public void setModleint(int modleint) {
        this.modleint = modleint;
    }
}
