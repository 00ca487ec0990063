package selneren.likecloudmusic.event;

/**
 * 预约关闭
 */

public class MusicClockEvent {
}
