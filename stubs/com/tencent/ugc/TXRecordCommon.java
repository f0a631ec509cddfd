// Stand-in for the Tencent UGC SDK (com.tencent.ugc, no registry serves it): recorder settings,
// result and listener types, with the SDK's constant values.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Constants and plain value holders with no behaviour; TXUGCRecord reads a config's quality or
 * resolution, duration limits, camera side and watermark when a preview starts.
 */
public class TXRecordCommon {
    public static final int VIDEO_QUALITY_LOW = 0;
    public static final int VIDEO_QUALITY_MEDIUM = 1;
    public static final int VIDEO_QUALITY_HIGH = 2;

    public static final int VIDEO_RESOLUTION_360_640 = 0;
    public static final int VIDEO_RESOLUTION_540_960 = 1;
    public static final int VIDEO_RESOLUTION_720_1280 = 2;

    public static final int VIDEO_ASPECT_RATIO_9_16 = 0;
    public static final int VIDEO_ASPECT_RATIO_3_4 = 1;
    public static final int VIDEO_ASPECT_RATIO_1_1 = 2;

    public static final int RECORD_RESULT_OK = 0;
    public static final int RECORD_RESULT_OK_LESS_THAN_MINDURATION = 1;
    public static final int RECORD_RESULT_OK_REACHED_MAXDURATION = 2;
    public static final int RECORD_RESULT_FAILED = -1;

    public static final int EVT_ID_PAUSE = 1;
    public static final int EVT_ID_RESUME = 2;

    public static class TXUGCSimpleConfig {
        public int videoQuality = VIDEO_QUALITY_MEDIUM;
        public boolean isFront = true;
        public int minDuration = 5000;
        public int maxDuration = 60000;
        public Bitmap watermark;
        public int watermarkX;
        public int watermarkY;
        public boolean needEdit = true;
    }

    public static class TXUGCCustomConfig {
        public int videoResolution = VIDEO_RESOLUTION_540_960;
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

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public interface ITXBGMNotify {
        void onBGMStart();

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int err);
    }
}
