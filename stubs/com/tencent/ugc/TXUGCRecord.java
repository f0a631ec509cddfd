// Stand-in for the Tencent UGC SDK's recorder (com.tencent.ugc, no registry serves it): there is no
// camera or encoder here. Between startRecord and pauseRecord/stopRecord it counts the time (the
// main-thread clock) and reports progress every 200 ms; each stretch becomes a part file, and
// stopRecord joins the parts into an MP4 at the video path (and a PNG cover at the cover path) that
// the result reports. Effects, beauty and BGM settings are kept and otherwise do nothing.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.basic.util.MediaFile;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A single instance per process holds all recorder state; the tick Runnable, started by
 * startRecord and resumeRecord and stopped in endPart, both reports progress and calls stopRecord
 * once the recorded total reaches maxDuration. Unlike the SDK, nothing is captured: each part file
 * and the joined video are written by MediaFile with only a duration and a frame size, and the
 * camera, torch, zoom, speed, mute, volume, orientation, filter and watermark calls only store or
 * return values.
 */
public class TXUGCRecord {
    private static TXUGCRecord instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private TXRecordCommon.ITXBGMNotify bgmNotify;
    private VideoCustomProcessListener processListener;
    private TXCloudVideoView previewView;
    private int width;
    private int height;
    private int minDuration;
    private int maxDuration;
    private boolean front;
    private int aspectRatio;
    private boolean recording;
    private long partStart;
    private String videoPath;
    private String coverPath;
    private String bgmPath;
    private float bgmVolume = 1;
    private float micVolume = 1;
    private boolean mute;
    private int zoom = 1;
    private int speed;
    private int homeOrientation;
    private int renderRotation;
    private Bitmap filter;
    private Bitmap watermark;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long total = partsManager.getDuration() + SystemClock.uptimeMillis() - partStart;
            if (recordListener != null) {
                recordListener.onRecordProgress(Math.min(total, maxDuration));
            }
            if (total >= maxDuration) {
                stopRecord();
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onDetectFacePoints(float[] points);

        void onTextureDestroyed();
    }

    private TXUGCRecord(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord(context);
        }
        return instance;
    }

    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        int[][] sizes = {{360, 640}, {540, 960}, {720, 1280}};
        return startPreview(sizes[Math.max(0, Math.min(2, config.videoQuality))], config.minDuration, config.maxDuration,
                config.isFront, config.watermark, view);
    }

    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        int[][] sizes = {{360, 640}, {540, 960}, {720, 1280}};
        return startPreview(sizes[Math.max(0, Math.min(2, config.videoResolution))], config.minDuration, config.maxDuration,
                config.isFront, config.watermark, view);
    }

    private int startPreview(int[] size, int minDuration, int maxDuration, boolean front, Bitmap watermark, TXCloudVideoView view) {
        width = size[0];
        height = size[1];
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.front = front;
        this.watermark = watermark;
        previewView = view;
        return 0;
    }

    public void stopCameraPreview() {
        if (recording) {
            stopRecord();
        }
        previewView = null;
    }

    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public int startRecord() {
        File dir = new File(context.getCacheDir(), "TXUGC");
        return startRecord(new File(dir, "TXUGC_" + System.currentTimeMillis() + ".mp4").getPath(),
                new File(dir, "TXUGC_" + System.currentTimeMillis() + ".png").getPath());
    }

    /** 0 when recording starts, -1 without a camera preview, -2 while already recording. */
    public int startRecord(String videoPath, String coverPath) {
        if (previewView == null) {
            return -1;
        }
        if (recording) {
            return -2;
        }
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        recording = true;
        partStart = SystemClock.uptimeMillis();
        handler.postDelayed(tick, 200);
        return 0;
    }

    public int pauseRecord() {
        if (!recording) {
            return -1;
        }
        endPart();
        if (recordListener != null) {
            recordListener.onRecordEvent(TXRecordCommon.EVT_ID_PAUSE, new Bundle());
        }
        return 0;
    }

    public int resumeRecord() {
        if (recording || previewView == null || videoPath == null) {
            return -1;
        }
        recording = true;
        partStart = SystemClock.uptimeMillis();
        handler.postDelayed(tick, 200);
        if (recordListener != null) {
            recordListener.onRecordEvent(TXRecordCommon.EVT_ID_RESUME, new Bundle());
        }
        return 0;
    }

    private void endPart() {
        recording = false;
        handler.removeCallbacks(tick);
        // Caps the part so the parts never sum past maxDuration: with 58000 ms already kept, a
        // 60000 ms limit and 3500 ms elapsed, the part is 2000 ms.
        long duration = Math.min(SystemClock.uptimeMillis() - partStart, maxDuration - partsManager.getDuration());
        String partPath = new File(context.getCacheDir(), "TXUGCParts/part_" + System.nanoTime() + ".mp4").getPath();
        try {
            new MediaFile(duration, width, aspectHeight()).write(partPath);
            partsManager.addPart(partPath, duration);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int aspectHeight() {
        if (aspectRatio == TXRecordCommon.VIDEO_ASPECT_RATIO_3_4) {
            return width * 4 / 3;
        } else if (aspectRatio == TXRecordCommon.VIDEO_ASPECT_RATIO_1_1) {
            return width;
        }
        return height;
    }

    /** Joins the parts into the video file and reports it; -1 when nothing was recorded. */
    public int stopRecord() {
        if (recording) {
            endPart();
        }
        if (videoPath == null || partsManager.getPartsPathList().isEmpty()) {
            return -1;
        }
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        long duration = partsManager.getDuration();
        try {
            MediaFile video = new MediaFile(0, width, aspectHeight());
            for (String part : partsManager.getPartsPathList()) {
                MediaFile media = MediaFile.read(part);
                video.durationMs += media.durationMs;
                video.payload = MediaFile.concat(video.payload, media.payload);
            }
            video.write(videoPath);
            // The cover is a plain gray PNG a tenth of the frame size (540 by 960 gives 54 by 96),
            // not a frame of the recording as the SDK makes.
            Bitmap cover = Bitmap.createBitmap(Math.max(1, width / 10), Math.max(1, aspectHeight() / 10), Bitmap.Config.ARGB_8888);
            cover.eraseColor(Color.GRAY);
            File coverFile = new File(coverPath);
            coverFile.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(coverFile)) {
                cover.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            result.retCode = duration < minDuration ? TXRecordCommon.RECORD_RESULT_OK_LESS_THAN_MINDURATION
                    : duration >= maxDuration ? TXRecordCommon.RECORD_RESULT_OK_REACHED_MAXDURATION : TXRecordCommon.RECORD_RESULT_OK;
            result.descMsg = "record " + duration + " ms";
            result.videoPath = videoPath;
            result.coverPath = coverPath;
        } catch (IOException e) {
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = e.toString();
        }
        partsManager.deleteAllParts();
        videoPath = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recordListener != null) {
                    recordListener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        recordListener = listener;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public void release() {
        stopCameraPreview();
        partsManager.deleteAllParts();
        recordListener = null;
        bgmNotify = null;
        processListener = null;
    }

    public boolean switchCamera(boolean isFront) {
        front = isFront;
        return true;
    }

    public boolean toggleTorch(boolean enable) {
        // Only reports whether the back camera is set; no light is switched, and enable is
        // ignored.
        return !front;
    }

    public int getMaxZoom() {
        return 5;
    }

    public boolean setZoom(int value) {
        if (value < 1 || value > getMaxZoom()) {
            return false;
        }
        zoom = value;
        return true;
    }

    /** Duration in ms, from the file's size at 128 kbps; -1 when there is no such file. */
    public int getMusicDuration(String path) {
        File file = path == null ? null : new File(path);
        // The SDK reads the duration from the audio file; here bytes times 8 over 128 bits per
        // millisecond gives it, so 1,600,000 bytes reads as 100,000 ms.
        return file == null || !file.isFile() ? -1 : (int) (file.length() * 8 / 128);
    }

    public int setBGM(String path) {
        bgmPath = path;
        return getMusicDuration(path);
    }

    public void setBGMNofify(TXRecordCommon.ITXBGMNotify notify) {
        bgmNotify = notify;
    }

    public boolean playBGMFromTime(final int startTime, final int endTime) {
        if (bgmPath == null || getMusicDuration(bgmPath) < 0) {
            return false;
        }
        // Nothing is played: start, one progress at the full length and completion are all posted
        // at once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bgmNotify != null) {
                    bgmNotify.onBGMStart();
                    bgmNotify.onBGMProgress(endTime - startTime, endTime - startTime);
                    bgmNotify.onBGMComplete(0);
                }
            }
        });
        return true;
    }

    public boolean pauseBGM() {
        return bgmPath != null;
    }

    public boolean resumeBGM() {
        return bgmPath != null;
    }

    public boolean stopBGM() {
        return bgmPath != null;
    }

    public boolean setBGMVolume(float volume) {
        bgmVolume = volume;
        return true;
    }

    public boolean setMicVolume(float volume) {
        micVolume = volume;
        return true;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setRecordSpeed(int speed) {
        this.speed = speed;
    }

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setFilter(Bitmap bitmap) {
        filter = bitmap;
    }

    public void setWatermark(Bitmap bitmap, TXVideoEditConstants.TXRect rect) {
        watermark = bitmap;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        processListener = listener;
    }

    /**
     * The beauty, face-shape, green-screen and motion-template setters are empty here, so none of
     * them has any effect, unlike in the SDK.
     */
    public void setBeautyDepth(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
    }

    public void setBeautyStyle(int style) {
    }

    public void setChinLevel(int level) {
    }

    public void setEyeScaleLevel(float level) {
    }

    public void setFaceScaleLevel(float level) {
    }

    public void setFaceShortLevel(int level) {
    }

    public void setFaceVLevel(int level) {
    }

    public void setNoseSlimLevel(int level) {
    }

    public void setSpecialRatio(float ratio) {
    }

    public void setGreenScreenFile(String path, boolean loop) {
    }

    public void setMotionTmpl(String path) {
    }
}
