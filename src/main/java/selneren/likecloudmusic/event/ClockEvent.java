package selneren.likecloudmusic.event;

/**
 * Which timer was saved: 1 music on, 2 music off, 3 alarm 1, 4 alarm 2.
 */
public class ClockEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
