/*
 * Holds one int, modle, set and read through its accessors; it starts at 0.
 */
package selneren.likecloudmusic.event;

public class EQModle {
    private int modle;

    public int getModle() {
        return modle;
    }

    public void setModle(int modle) {
        this.modle = modle;
    }
}
