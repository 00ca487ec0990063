package selneren.likecloudmusic.event;

/**
 * 简介 查找歌手结束消息
 */

public class IntroduceEvent {
}
