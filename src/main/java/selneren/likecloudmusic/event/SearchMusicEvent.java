/*
 * Holds the search text findstr; it stays null until setFindstr is called, so readers must handle
 * null.
 */
package selneren.likecloudmusic.event;

/**
 * 搜索
 */

public class SearchMusicEvent {
    private String findstr;

    public String getFindstr() {
        return findstr;
    }

    public void setFindstr(String findstr) {
        this.findstr = findstr;
    }
}
