/*
 * Splits LRC text into timed rows. The leading time tags of each line become milliseconds, the
 * rest of the line becomes the text, and all rows are sorted by time before they are returned.
 */
package selneren.likecloudmusic.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads "[mm:ss.xx]text" lines; several time tags on one line give a row each.
 */
public class DefaultLrcParser implements ILrcParser {

    private static final DefaultLrcParser instance = new DefaultLrcParser();
    /**
     * Groups: minutes, seconds, and an optional fraction after '.' or ':'.
     */
    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    public static DefaultLrcParser getIstance() {
        return instance;
    }

    @Override
    public List<LrcRow> getLrcRows(String lrc) {
        List<LrcRow> rows = new ArrayList<>();
        // Splitting on \n alone is enough for CRLF text, because trim removes the trailing \r.
        for (String line : lrc.split("\n")) {
            line = line.trim();
            Matcher m = TAG.matcher(line);
            List<Integer> times = new ArrayList<>();
            int end = 0;
            // Only tags that start the line, each directly after the last, count. The first gap
            // stops the loop, so a later tag stays in the text, and a line with no leading numeric
            // tag (such as "[ar:name]") gives no row.
            while (m.find() && m.start() == end) {
                int ms = 0;
                String frac = m.group(3);
                if (frac != null) {
                    // The fraction is padded or cut to three digits: "5" gives 500, "45" gives
                    // 450, "123" gives 123. So [01:02.45] gives (60 + 2) * 1000 + 450 = 62450.
                    ms = Integer.parseInt((frac + "00").substring(0, 3));
                }
                times.add((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000 + ms);
                end = m.end();
            }
            String text = line.substring(end).trim();
            for (int t : times) {
                rows.add(new LrcRow(t, text));
            }
        }
        // Collections.sort is stable, so rows with equal times keep their file order.
        Collections.sort(rows);
        return rows;
    }
}
