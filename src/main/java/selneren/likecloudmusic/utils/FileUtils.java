package selneren.likecloudmusic.utils;

import android.media.MediaMetadataRetriever;

import selneren.likecloudmusic.bean.Song;

public class FileUtils {

    /**
     * The picture embedded in the song's file, or null for none or a null song.
     */
    public static byte[] parseThumbToByte(Song song) {
        if (song == null) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(song.getPath());
            return retriever.getEmbeddedPicture();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
