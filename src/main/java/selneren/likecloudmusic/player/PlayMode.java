package selneren.likecloudmusic.player;

/**
 * What follows a song's end: SINGLE the next song of the list in order, SHUFFLE a random song,
 * LOOP the same song again.
 */
public enum PlayMode {
    SINGLE, SHUFFLE, LOOP
}
