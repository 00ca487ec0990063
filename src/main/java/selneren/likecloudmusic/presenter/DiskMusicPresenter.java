/*
 * Queries the external media store on the caller's thread and maps each row flagged as music into
 * a Song, closing the cursor after the last row.
 */
package selneren.likecloudmusic.presenter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import selneren.likecloudmusic.bean.Song;

/**
 * Reads the phone's music from MediaStore.Audio.Media.
 */
public class DiskMusicPresenter {

    /**
     * The phone's songs in title order; empty when the media store gives no cursor.
     */
    public List<Song> loadSongs(Context context) {
        List<Song> songs = new ArrayList<>();
        // The projection holds exactly the six columns read below. The selection drops audio not
        // flagged as music, and DEFAULT_SORT_ORDER gives the order of the returned list.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (cursor == null) return songs;
        while (cursor.moveToNext()) {
            Song song = new Song();
            // getColumnIndexOrThrow throws IllegalArgumentException for an absent column; all six
            // columns are in the projection.
            song.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
            song.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
            song.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
            song.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
            // DURATION is in milliseconds and is stored as an int.
            song.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
            // DATA is the file path that PlayService hands to MediaPlayer.
            song.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            songs.add(song);
        }
        // Releases the cursor's resources once every row has been copied into a Song.
        cursor.close();
        return songs;
    }
}
