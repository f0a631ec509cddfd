/*
 * Defines the recorder's constants and value types: quality and aspect-ratio codes, result codes,
 * two config classes with preset values, a result holder and two listener interfaces. Success
 * codes are non-negative: 0 for OK, 1 when the recording is below the minimum duration, and 2 when
 * the maximum was reached. -1 means failure.
 */
package com.ralsanex.szb.videorecord.util;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * The recorder's own settings, result and listener types, copied to and from the SDK's
 * TXRecordCommon types by SZBUGCRecord.
 */
public class SZBRecordCommon {
    public static final int VIDEO_QUALITY_LOW = 0;
    public static final int VIDEO_QUALITY_MEDIUM = 1;
    public static final int VIDEO_QUALITY_HIGH = 2;

    public static final int VIDEO_ASPECT_RATIO_9_16 = 0;
    public static final int VIDEO_ASPECT_RATIO_3_4 = 1;
    public static final int VIDEO_ASPECT_RATIO_1_1 = 2;

    public static final int RECORD_RESULT_OK = 0;
    public static final int RECORD_RESULT_OK_LESS_THAN_MINDURATION = 1;
    public static final int RECORD_RESULT_OK_REACHED_MAXDURATION = 2;
    public static final int RECORD_RESULT_FAILED = -1;

    /**
     * The simple config picks a quality level, while the custom config below sets resolution, fps,
     * bitrate and GOP directly. Both preset the duration range to 5000 to 60000 and enable
     * editing.
     */
    public static class SZBUGCSimpleConfig {
        public int videoQuality = VIDEO_QUALITY_MEDIUM;
        public boolean isFront = true;
        public int minDuration = 5000;
        public int maxDuration = 60000;
        public Bitmap watermark;
        public int watermarkX;
        public int watermarkY;
        public boolean needEdit = true;
    }

    public static class SZBUGCCustomConfig {
        public int videoResolution = 1;
        public int videoFps = 20;
        public int videoBitrate = 1600;
        public int videoGop = 3;
        public boolean isFront = true;
        public int minDuration = 5000;
        public int maxDuration = 60000;
        public Bitmap watermark;
        public int watermarkX;
        public int watermarkY;
        public boolean needEdit = true;
    }

    /**
     * retCode takes one of the RECORD_RESULT codes above; the two paths name the recorded video
     * and its cover.
     */
    public static class SZBRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    /**
     * Recording reports events with a parameter bundle, elapsed milliseconds, and finally one
     * SZBRecordResult.
     */
    public interface ISZBVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(SZBRecordResult result);
    }

    /**
     * Background music reports start, progress as a position against a duration, and completion
     * with an error code.
     */
    public interface ISZBBGMNotify {
        void onBGMStart();

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int err);
    }
}
