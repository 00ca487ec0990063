package selneren.likecloudmusic.event;

/**
 * Carries no data. The current song is read from PlayService.
 */
public class SongChangeEvent {}
