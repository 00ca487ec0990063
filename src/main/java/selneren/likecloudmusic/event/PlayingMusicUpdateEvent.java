package selneren.likecloudmusic.event;

import selneren.likecloudmusic.bean.Song;

/**
 * The song PlayService has just moved to.
 */
public class PlayingMusicUpdateEvent {
    private Song song;

    public PlayingMusicUpdateEvent(Song song) {
        this.song = song;
    }

    public Song getSong() {
        return song;
    }
}
