/*
 * Groups plain data holders with public fields, no behaviour and no defaults beyond Java's zero
 * and null values. It also defines four compression codes, 0 to 3, named from 360P up to 720P.
 * Time spans are given as startTime/endTime pairs.
 */
package com.ralsanex.szb.videoeditor.util;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

/**
 * The library's own edit value types, copied field by field to and from the SDK's
 * TXVideoEditConstants types by the editor, joiner, recorder and title creator.
 */
public class SZBVideoEditConstants {
    public static final int VIDEO_COMPRESSED_360P = 0;
    public static final int VIDEO_COMPRESSED_480P = 1;
    public static final int VIDEO_COMPRESSED_540P = 2;
    public static final int VIDEO_COMPRESSED_720P = 3;

    public static final class SZBRect {
        public float x;
        public float y;
        public float width;
    }

    /**
     * This holds the layout that hosts the preview and the render mode passed with it.
     */
    public static final class SZBPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    /**
     * Results share the retCode/descMsg pair with SZBJoinerResult; only generation adds an output
     * path.
     */
    public static final class SZBGenerateResult {
        public int retCode;
        public String descMsg;
        /** the written file, where the producer reports one */
        public String videoOutputPath;
    }

    public static final class SZBJoinerResult {
        public int retCode;
        public String descMsg;
    }

    public static final class SZBVideoInfo {
        public Bitmap coverImage;
        public long duration;
        public long fileSize;
        public float fps;
        public int bitrate;
        public int width;
        public int height;
    }

    /**
     * A subtitle has the same shape as SZBPaster: an image, a frame and a time span.
     */
    public static final class SZBSubtitle {
        public Bitmap titleImage;
        public SZBRect frame;
        public long startTime;
        public long endTime;
    }

    /**
     * speedLevel applies between startTime and endTime.
     */
    public static final class SZBSpeed {
        public int speedLevel;
        public long startTime;
        public long endTime;
    }

    /**
     * The span from startTime to endTime is played repeatTimes times.
     */
    public static final class SZBRepeat {
        public long startTime;
        public long endTime;
        public int repeatTimes;
    }

    /**
     * Requests count thumbnails, each width by height.
     */
    public static final class SZBThumbnail {
        public int count;
        public int width;
        public int height;
    }

    public static final class SZBPaster {
        public Bitmap pasterImage;
        public SZBRect frame;
        public long startTime;
        public long endTime;
    }

    /**
     * Unlike SZBPaster, the image comes from a folder path and carries a rotation.
     */
    public static final class SZBAnimatedPaster {
        public String animatedPasterPathFolder;
        public SZBRect frame;
        public long startTime;
        public long endTime;
        public float rotation;
    }
}
