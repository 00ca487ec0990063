/*
 * Owns one MediaPlayer and the current PlayList; callers bind and reach the service through
 * PlayBinder. Starting a song always goes through playSong, which loads the list's current index
 * and posts SongChangeEvent, PlayingMusicUpdateEvent and StartPlayingEvent on RxBus. pause and the
 * resume branch of play post their own events. The isPaused flag, together with isPlaying, tells a
 * paused song apart from an idle player.
 */
package selneren.likecloudmusic.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import selneren.likecloudmusic.bean.Song;
import selneren.likecloudmusic.event.PausePlayingEvent;
import selneren.likecloudmusic.event.PlayingMusicUpdateEvent;
import selneren.likecloudmusic.event.RxBus;
import selneren.likecloudmusic.event.SongChangeEvent;
import selneren.likecloudmusic.event.StartPlayingEvent;

/**
 * Plays the play list's files with one MediaPlayer. At a song's end the play mode picks the next
 * one.
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "PlayService";
    private final IBinder mBinder = new PlayBinder();
    /**
     * Created with the service and released in onDestroy; no calls may reach it after that.
     */
    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Random mRandom = new Random();
    private PlayList mPlayList = new PlayList(new ArrayList<Song>());
    private PlayMode mPlayMode = PlayMode.SINGLE;
    /**
     * True only between pause and the next play or playSong.
     */
    private boolean isPaused;

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    public PlayService() {
        mPlayer.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mPlayer.release();
        super.onDestroy();
    }

    /**
     * Takes the new list; nothing plays until play or playfromlist.
     */
    public void setPlayList(PlayList playList) {
        mPlayList = playList;
    }

    public PlayList getPlayList() {
        return mPlayList;
    }

    public Song getCurrentSong() {
        return mPlayList.getCurrentSong();
    }

    public long getCurrentsongId() {
        return getCurrentSong().getId();
    }

    public void setPlayMode(PlayMode playMode) {
        mPlayMode = playMode;
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Resumes a paused song, or starts the current song when nothing is playing.
     */
    public void play() {
        // MediaPlayer.isPlaying is false both when paused and when idle, so this flag decides
        // between resuming with start and loading the song again.
        if (isPaused) {
            mPlayer.start();
            isPaused = false;
            RxBus.getInstance().post(new StartPlayingEvent());
        } else if (!mPlayer.isPlaying()) {
            playSong();
        }
    }

    public void pause() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            isPaused = true;
            RxBus.getInstance().post(new PausePlayingEvent());
        }
    }

    public void playfromlist(int position) {
        mPlayList.setPlayingIndex(position);
        playSong();
    }

    public void playNext() {
        int size = mPlayList.getSongs().size();
        // Wraps around: index 4 in a list of 5 goes to 0. An empty list does nothing.
        if (size > 0) playfromlist((mPlayList.getPlayingIndex() + 1) % size);
    }

    public void playprevious() {
        int size = mPlayList.getSongs().size();
        // Adding size keeps the value non-negative: index 0 in a list of 5 goes to 4.
        if (size > 0) playfromlist((mPlayList.getPlayingIndex() - 1 + size) % size);
    }

    public void seekTo(int progress) {
        mPlayer.seekTo(progress);
    }

    /**
     * The played part of the current song, 0 when no song is loaded.
     */
    public float getProgressPercent() {
        // The guard avoids asking a reset or failed player for its duration. Position 30000 of
        // 120000 ms gives 0.25.
        if (!isPaused && !mPlayer.isPlaying()) return 0;
        return (float) mPlayer.getCurrentPosition() / mPlayer.getDuration();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        int size = mPlayList.getSongs().size();
        if (mPlayMode == PlayMode.SHUFFLE) {
            playfromlist(mRandom.nextInt(size));
        } else if (mPlayMode == PlayMode.LOOP) {
            // Reloads the same index, so the song restarts from the beginning.
            playSong();
        } else {
            playNext();
        }
    }

    private void playSong() {
        Song song = getCurrentSong();
        if (song == null) return;
        isPaused = false;
        // reset returns the player to the idle state, which setDataSource requires.
        mPlayer.reset();
        try {
            mPlayer.setDataSource(song.getPath());
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mPlayer.prepare();
        } catch (IOException e) {
            Log.e(TAG, "cannot play " + song.getPath(), e);
            // On failure no event is posted and the player is never started, so isPlaying stays
            // false and a later play retries the same index.
            return;
        }
        mPlayer.start();
        RxBus.getInstance().post(new SongChangeEvent());
        RxBus.getInstance().post(new PlayingMusicUpdateEvent(song));
        RxBus.getInstance().post(new StartPlayingEvent());
    }
}
