package selneren.likecloudmusic.player;

import java.util.ArrayList;
import java.util.List;

import selneren.likecloudmusic.bean.Song;

/**
 * The songs the service plays and the index of the current one.
 */
public class PlayList {
    private ArrayList<Song> songs;
    private int playingIndex;

    public PlayList(List<Song> songs) {
        this.songs = new ArrayList<>(songs);
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }

    /**
     * null while the list is empty.
     */
    public Song getCurrentSong() {
        return songs.isEmpty() ? null : songs.get(playingIndex);
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }
}
