// Stand-in for the Bluetooth speaker's SDK (outside code no registry serves): it keeps the speaker's state in memory.
package com.actions.ibluz.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.actions.ibluz.factory.IBluzDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The connected speaker. Every state change is reported to the listeners later on the main
 * thread, never inside the call.
 */
public class BluzManager implements IGlobalManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** "name - artist" entries separated by '|'; no card without it. */
    private final String card = System.getProperty("speaker.card");
    private int mode;
    private int volume = 15;
    private int eqMode;
    private int[] eqParam;
    private byte[] customData;
    private BluzManagerData.OnGlobalUIChangedListener globalListener;
    private RadioManager radioManager;
    private AuxManager auxManager;
    private final AlarmManager alarmManager = new AlarmManager();
    private MusicManager musicManager;

    public BluzManager(Context context, IBluzDevice device, BluzManagerData.OnManagerReadyListener listener) {
        ready(listener);
    }

    private void ready(BluzManagerData.OnManagerReadyListener listener) {
        if (listener != null) handler.post(listener::onReady);
    }

    /** 0 Bluetooth audio, 1 SD card, 2 USB, 3 AUX, 4 FM, 8 alarm. */
    public void setMode(int m) {
        mode = m;
        handler.post(() -> {
            if (globalListener != null) globalListener.onModeChanged(m);
        });
    }

    /** 0-31. */
    public void setVolume(int v) {
        volume = v;
        handler.post(() -> {
            if (globalListener != null) globalListener.onVolumeChanged(v);
        });
    }

    public void setEQMode(int m) {
        eqMode = m;
    }

    public void setEQParam(int[] param) {
        eqParam = param;
    }

    @Override
    public void sendCustomData(byte[] data) {
        customData = data;
    }

    /** Reports the current mode, volume and card at once (posted), then every change. */
    public void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener l) {
        globalListener = l;
        int m = mode, v = volume;
        handler.post(() -> {
            if (globalListener == null) return;
            globalListener.onModeChanged(m);
            globalListener.onVolumeChanged(v);
            globalListener.onCardChanged(!TextUtils.isEmpty(card));
        });
    }

    public IAuxManager getAuxManager(BluzManagerData.OnManagerReadyListener listener) {
        if (auxManager == null) auxManager = new AuxManager();
        ready(listener);
        return auxManager;
    }

    public IRadioManager getRadioManager(BluzManagerData.OnManagerReadyListener listener) {
        if (radioManager == null) radioManager = new RadioManager();
        ready(listener);
        return radioManager;
    }

    public IAlarmManager getAlarmManager(BluzManagerData.OnManagerReadyListener listener) {
        ready(listener);
        return alarmManager;
    }

    public IMusicManager getMusicManager(BluzManagerData.OnManagerReadyListener listener) {
        if (musicManager == null) musicManager = new MusicManager();
        ready(listener);
        return musicManager;
    }

    private class RadioManager implements IRadioManager {
        private final int[][] bands = {{87500, 108000}, {76000, 90000}, {87500, 108000}};
        private int band;
        private int channel = 87500;
        private int state = 1;
        private BluzManagerData.OnRadioUIChangedListener ui;
        private BluzManagerData.OnScanCompletionListener scanListener;

        @Override
        public int getCurrentChannel() {
            return channel;
        }

        @Override
        public void select(int c) {
            channel = c;
            handler.post(() -> {
                if (ui != null) ui.onChannelChanged(c);
            });
        }

        @Override
        public void setBand(int b) {
            band = b;
            handler.post(() -> {
                if (ui != null) ui.onBandChanged(b);
            });
            if (channel < bands[b][0] || channel > bands[b][1]) select(bands[b][0]);
        }

        @Override
        public void switchMute() {
            state = state == 1 ? 2 : 1;
            report(state);
        }

        /** State 3, then the stations of the band (property speaker.stations, kHz), then state 1. */
        @Override
        public void scan() {
            report(3);
            List<BluzManagerData.RadioEntry> found = new ArrayList<>();
            String stations = System.getProperty("speaker.stations");
            if (!TextUtils.isEmpty(stations)) {
                for (String s : stations.split(",")) {
                    int c = Integer.parseInt(s.trim());
                    if (c >= bands[band][0] && c <= bands[band][1]) {
                        BluzManagerData.RadioEntry e = new BluzManagerData.RadioEntry();
                        e.channel = c;
                        found.add(e);
                    }
                }
            }
            handler.post(() -> {
                if (scanListener != null) scanListener.onCompletion(found);
            });
            state = 1;
            report(1);
        }

        private void report(int s) {
            handler.post(() -> {
                if (ui != null) ui.onStateChanged(s);
            });
        }

        /** Reports the current band, channel and state at once (posted), then every change. */
        @Override
        public void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener l) {
            ui = l;
            int b = band, c = channel, s = state;
            handler.post(() -> {
                if (ui == null) return;
                ui.onBandChanged(b);
                ui.onChannelChanged(c);
                ui.onStateChanged(s);
            });
        }

        @Override
        public void setOnScanCompletionListener(BluzManagerData.OnScanCompletionListener l) {
            scanListener = l;
        }
    }

    private class AuxManager implements IAuxManager {
        private int state = 2;
        private BluzManagerData.OnAuxUIChangedListener ui;

        @Override
        public void mute() {
            state = state == 1 ? 2 : 1;
            report(state);
        }

        private void report(int s) {
            handler.post(() -> {
                if (ui != null) ui.onStateChanged(s);
            });
        }

        /** Reports the current state at once (posted), then every change. */
        @Override
        public void setOnAuxUIChangedListener(BluzManagerData.OnAuxUIChangedListener l) {
            ui = l;
            report(state);
        }
    }

    private class AlarmManager implements IAlarmManager {
        private static final int MINUTE = 60000;
        private static final int SNOOZE = 5 * MINUTE;
        private final List<BluzManagerData.AlarmEntry> alarms = new ArrayList<>();
        private int state;
        private BluzManagerData.OnAlarmUIChangedListener ui;
        private final Runnable ring = () -> report(1);
        /** The speaker's own clock, set from the phone's at connection, then running on its uptime. */
        private final long clockBase = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        /** At each minute: rings for an enabled alarm (ring types 1-3, not the 10/11 timers) due now. */
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(clockBase + SystemClock.elapsedRealtime());
                for (BluzManagerData.AlarmEntry e : alarms) {
                    if (e.state && e.ringType < 10 && e.repeat[now.get(Calendar.DAY_OF_WEEK) - 1]
                            && e.hour == now.get(Calendar.HOUR_OF_DAY) && e.minute == now.get(Calendar.MINUTE)) {
                        ring.run();
                    }
                }
                schedule();
            }
        };

        AlarmManager() {
            schedule();
        }

        /** One second into the next minute. */
        private void schedule() {
            handler.postDelayed(tick, MINUTE - (clockBase + SystemClock.elapsedRealtime()) % MINUTE + 1000);
        }

        /** The speaker keeps its own copy of each entry and hands out copies. */
        private BluzManagerData.AlarmEntry copy(BluzManagerData.AlarmEntry e) {
            BluzManagerData.AlarmEntry c = new BluzManagerData.AlarmEntry();
            c.index = e.index;
            c.hour = e.hour;
            c.minute = e.minute;
            c.repeat = e.repeat.clone();
            c.state = e.state;
            c.ringType = e.ringType;
            c.ringId = e.ringId;
            c.title = e.title;
            return c;
        }

        @Override
        public List<BluzManagerData.AlarmEntry> getList() {
            List<BluzManagerData.AlarmEntry> list = new ArrayList<>();
            for (BluzManagerData.AlarmEntry e : alarms) list.add(copy(e));
            return list;
        }

        @Override
        public void set(BluzManagerData.AlarmEntry entry) {
            remove(entry);
            alarms.add(copy(entry));
        }

        @Override
        public void remove(BluzManagerData.AlarmEntry entry) {
            alarms.removeIf(e -> e.index == entry.index);
        }

        @Override
        public List<BluzManagerData.RingEntry> getRingList() {
            List<BluzManagerData.RingEntry> rings = new ArrayList<>();
            String[] names = {"alarm1.mp3", "Orange.mp3", "Childhd.mp3"};
            for (int i = 0; i < names.length; i++) {
                BluzManagerData.RingEntry r = new BluzManagerData.RingEntry();
                r.source = 3;
                r.id = i + 1;
                r.name = names[i];
                rings.add(r);
            }
            return rings;
        }

        /** Stops ringing and rings again five minutes later. */
        @Override
        public void snooze() {
            handler.removeCallbacks(ring);
            report(0);
            handler.postDelayed(ring, SNOOZE);
        }

        @Override
        public void off() {
            handler.removeCallbacks(ring);
            report(0);
        }

        private void report(int s) {
            state = s;
            handler.post(() -> {
                if (ui != null) ui.onStateChanged(s);
            });
        }

        /** Reports the current state at once (posted), then every change. */
        @Override
        public void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener l) {
            ui = l;
            report(state);
        }
    }

    private class MusicManager implements IMusicManager {
        private final List<BluzManagerData.PListEntry> songs = new ArrayList<>();
        private int index;
        private int loop;
        private int state = 2;
        /** Played ms of the current song up to startedAt. */
        private int position;
        private long startedAt;
        private BluzManagerData.OnMusicUIChangedListener ui;
        /** At a song's end: the same song again in loop mode 1, else the next. */
        private final Runnable end = () -> {
            if (loop == 1) play(index);
            else next();
        };

        /** Reads the card and plays its first song. */
        MusicManager() {
            if (!TextUtils.isEmpty(card)) {
                for (String s : card.split("\\|")) {
                    BluzManagerData.PListEntry e = new BluzManagerData.PListEntry();
                    int dash = s.indexOf(" - ");
                    e.index = songs.size() + 1;
                    e.name = dash < 0 ? s.trim() : s.substring(0, dash).trim();
                    e.artist = dash < 0 ? "" : s.substring(dash + 3).trim();
                    songs.add(e);
                }
            }
            play(1);
        }

        /** Plays song i (1-based, wrapping round the list) from its start. */
        private void play(int i) {
            int n = songs.size();
            if (n == 0) return;
            index = (i - 1 + n) % n + 1;
            position = 0;
            startedAt = SystemClock.uptimeMillis();
            state = 1;
            handler.removeCallbacks(end);
            handler.postDelayed(end, getDuration());
            BluzManagerData.MusicEntry e = entry();
            BluzManagerData.OnMusicUIChangedListener l = ui;
            handler.post(() -> {
                if (l == null) return;
                l.onMusicChanged(e);
                l.onStateChanged(1);
            });
        }

        private BluzManagerData.MusicEntry entry() {
            BluzManagerData.PListEntry p = songs.get(index - 1);
            BluzManagerData.MusicEntry e = new BluzManagerData.MusicEntry();
            e.index = p.index;
            e.name = p.name;
            e.title = p.name;
            e.artist = p.artist;
            return e;
        }

        @Override
        public List<BluzManagerData.PListEntry> getPList() {
            return new ArrayList<>(songs);
        }

        @Override
        public void select(int i) {
            play(i);
        }

        /** A random song in shuffle mode (3), else the following one. */
        @Override
        public void next() {
            play(loop == 3 ? (int) (Math.random() * songs.size()) + 1 : index + 1);
        }

        @Override
        public void previous() {
            play(index - 1);
        }

        @Override
        public void pause() {
            if (state == 1) {
                position = getCurrentPosition();
                state = 2;
                handler.removeCallbacks(end);
            } else {
                startedAt = SystemClock.uptimeMillis();
                state = 1;
                handler.postDelayed(end, getDuration() - position);
            }
            int s = state;
            handler.post(() -> {
                if (ui != null) ui.onStateChanged(s);
            });
        }

        @Override
        public void setLoopMode(int l) {
            loop = l;
            handler.post(() -> {
                if (ui != null) ui.onLoopChanged(l);
            });
        }

        /** A fixed length per song, 150-299 s, from its name. */
        @Override
        public int getDuration() {
            return songs.isEmpty() ? 0 : (150 + Math.floorMod(songs.get(index - 1).name.hashCode(), 150)) * 1000;
        }

        @Override
        public int getCurrentPosition() {
            return state == 1 ? position + (int) (SystemClock.uptimeMillis() - startedAt) : position;
        }

        /** Reports the current loop, state and song at once (posted), then every change. */
        @Override
        public void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener l) {
            ui = l;
            int lp = loop, s = state;
            BluzManagerData.MusicEntry e = songs.isEmpty() ? null : entry();
            handler.post(() -> {
                if (ui == null) return;
                ui.onLoopChanged(lp);
                ui.onStateChanged(s);
                if (e != null) ui.onMusicChanged(e);
            });
        }
    }
}
