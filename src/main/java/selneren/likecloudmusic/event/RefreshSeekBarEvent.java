package selneren.likecloudmusic.event;

/**
 * 在线歌曲播放进度条
 */

public class RefreshSeekBarEvent {
}
