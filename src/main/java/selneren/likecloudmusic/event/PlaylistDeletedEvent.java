package selneren.likecloudmusic.event;

/**
 * 本地歌曲刷新
 */

public class PlaylistDeletedEvent {
}
