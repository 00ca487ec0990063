package selneren.likecloudmusic.event;

/**
 * The speaker's mode report: 0 Bluetooth audio, 1 SD card, 2 USB, 3 AUX, 4 FM, 8 alarm.
 */
public class AuxMusicFmEvent {
    private int model;

    public AuxMusicFmEvent(int model) {
        this.model = model;
    }

    public int getModel() {
        return model;
    }
}
