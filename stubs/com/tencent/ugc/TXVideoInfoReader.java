// Stand-in for the Tencent UGC SDK (com.tencent.ugc, no registry serves it): reads duration, size
// and frame size from the MP4 files that the recorder, editer and joiner stand-ins write.
package com.tencent.ugc;

import android.graphics.Bitmap;

import com.tencent.liteav.basic.util.MediaFile;

import java.io.File;

public class TXVideoInfoReader {
    private static TXVideoInfoReader instance;

    public static synchronized TXVideoInfoReader getInstance() {
        if (instance == null) {
            instance = new TXVideoInfoReader();
        }
        return instance;
    }

    /** null when the path is no video file. */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        MediaFile media = path == null ? null : MediaFile.read(path);
        if (media == null) {
            return null;
        }
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        info.duration = media.durationMs;
        info.width = media.width;
        info.height = media.height;
        info.fileSize = new File(path).length();
        info.fps = MediaFile.FPS;
        info.bitrate = media.durationMs == 0 ? 0 : (int) (info.fileSize * 8 / media.durationMs);
        info.coverImage = Bitmap.createBitmap(Math.max(1, media.width / 10), Math.max(1, media.height / 10), Bitmap.Config.ARGB_8888);
        return info;
    }
}
