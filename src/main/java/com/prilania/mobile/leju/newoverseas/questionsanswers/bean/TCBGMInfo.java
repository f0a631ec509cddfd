package com.prilania.mobile.leju.newoverseas.questionsanswers.bean;

import java.util.Locale;

/**
 * One background music file the record screen offers: its name, singer, path and length in ms.
 */
public class TCBGMInfo {
    private final String songName;
    private final String singerName;
    private final String path;
    /**
     * Length in milliseconds, as returned by the recorder's getMusicDuration.
     */
    private final long duration;

    public TCBGMInfo(String songName, String singerName, String path, long duration) {
        this.songName = songName;
        this.singerName = singerName;
        this.path = path;
        this.duration = duration;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The length as mm:ss, e.g. 125000 ms gives "02:05".
     */
    public String getFormatDuration() {
        // Integer division drops the partial second, so 125999 ms also gives "02:05". Minutes are
        // not capped: 3600000 ms gives "60:00".
        long seconds = duration / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
