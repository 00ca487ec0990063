// Stand-in for the Bluetooth speaker's SDK (outside code no registry serves): it keeps the speaker's state in memory.
package com.actions.ibluz.manager;

import java.util.List;

public interface IAlarmManager {
    List<BluzManagerData.AlarmEntry> getList();

    /** Adds the entry or replaces the one of its slot (index). */
    void set(BluzManagerData.AlarmEntry entry);

    void remove(BluzManagerData.AlarmEntry entry);

    List<BluzManagerData.RingEntry> getRingList();

    void snooze();

    void off();

    /** State 1 while ringing, 0 otherwise. */
    void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener listener);
}
