// Stand-in for the Bluetooth speaker's SDK (outside code no registry serves): it keeps the speaker's state in memory.
package com.actions.ibluz.manager;

import java.util.List;

public interface IMusicManager {
    List<BluzManagerData.PListEntry> getPList();

    /** Plays the song of that 1-based index. */
    void select(int index);

    void next();

    void previous();

    /** Toggles state 1 (playing) / 2 (paused). */
    void pause();

    /** 0 all, 1 single, 3 shuffle. */
    void setLoopMode(int loop);

    /** In ms. */
    int getDuration();

    /** In ms. */
    int getCurrentPosition();

    void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener);
}
