/*
 * A lazily created singleton that asks the SDK reader for a file's info. It copies the seven
 * fields into the library's own SZBVideoInfo, so callers receive that type instead of the SDK one.
 */
package com.ralsanex.szb.util;

import com.ralsanex.szb.videoeditor.util.SZBVideoEditConstants;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

/**
 * Reads a video file's duration, size, frame size and cover through the SDK's TXVideoInfoReader.
 */
public class SZBVideoInfoReader {
    /**
     * The field is volatile for double-checked locking. Without it, another thread could see a
     * reference to a partly constructed instance.
     */
    private static volatile SZBVideoInfoReader instance;

    public static SZBVideoInfoReader getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (SZBVideoInfoReader.class) {
                if (instance == null) {
                    instance = new SZBVideoInfoReader();
                }
            }
        }
        return instance;
    }

    /**
     * null when the file can't be read as a video.
     */
    public SZBVideoEditConstants.SZBVideoInfo getVideoFileInfo(String path) {
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(path);
        if (info == null) {
            return null;
        }
        // Each call returns a new object. The cover bitmap is assigned, not copied, so it is the
        // same Bitmap the SDK returned.
        SZBVideoEditConstants.SZBVideoInfo result = new SZBVideoEditConstants.SZBVideoInfo();
        result.coverImage = info.coverImage;
        result.duration = info.duration;
        result.fileSize = info.fileSize;
        result.fps = info.fps;
        result.bitrate = info.bitrate;
        result.width = info.width;
        result.height = info.height;
        return result;
    }
}
