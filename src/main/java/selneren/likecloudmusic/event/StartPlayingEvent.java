/*
 * Carries no data, so only its type tells receivers which message this is.
 */
package selneren.likecloudmusic.event;

public class StartPlayingEvent {}
