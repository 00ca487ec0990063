package selneren.likecloudmusic.lrc;

/**
 * One lyric line: its start time in ms and its text. Rows order by time.
 */
public class LrcRow implements Comparable<LrcRow> {

    public int time;
    public String content;

    public LrcRow(int time, String content) {
        this.time = time;
        this.content = content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return Integer.compare(time, another.time);
    }
}
