package selneren.likecloudmusic.lrc;

import java.util.List;

/**
 * Lrc parser interface
 * 接口方法：——List<LrcRow> getLrcRows(String lrc)
 */
public interface ILrcParser {

    /**
     * Parses the whole lrc text at once. This interface defines no result for null or empty input.
     */
    List<LrcRow> getLrcRows(String lrc);
}
