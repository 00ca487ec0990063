/*
 * Holds one audio entry as DiskMusicPresenter fills it from a MediaStore row, and PlayService
 * plays it through its path. It only stores values, with plain getters and setters and no checks
 * on any field.
 */
package selneren.likecloudmusic.bean;

import java.io.Serializable;

/**
 * A song on the phone, as MediaStore lists it. duration is in ms.
 */
public class Song implements Serializable {
    /**
     * Taken from the _ID column; PlayService.getCurrentsongId returns it for the current song.
     */
    private long id;
    private String title;
    private String displayName;
    private String artist;
    private int duration;
    /**
     * Taken from the DATA column. PlayService passes it to MediaPlayer.setDataSource, so if the
     * file has moved, loading fails, the error is logged and nothing plays.
     */
    private String path;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
