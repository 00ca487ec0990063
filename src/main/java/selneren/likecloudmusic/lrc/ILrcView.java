package selneren.likecloudmusic.lrc;

import android.content.Context;

import java.util.List;

/**
 * 歌词view接口:
 * 接口方法：
 * void init(Context context); 构造方法
 * void setLrcRows(List<LrcRow> rows):设置歌词内容列表
 * void setLrcScalingFactor(float scalingFactor):TextView row font scaling factor.
 * void reset():重置的时候调用
 * void seekTo(int time, boolean smooth, boolean fromUser):
 */
public interface ILrcView {

    /**
     * The header calls this a construction step, so call it before setting rows or seeking.
     */
    void init(Context context);

    void setLrcRows(List<LrcRow> rows);

    void setLrcScalingFactor(float scalingFactor);

    void reset();

    /**
     * newPosition is passed through unchanged, and the two flags only tell the implementation how
     * and why the seek happened.
     */
    void seekTo(int newPosition, boolean smooth, boolean fromUser);
}
