// Stand-in for the Tencent LiteAV SDK's pusher (com.tencent.rtmp, no registry serves it): there is
// no camera, encoder or RTMP server here. Starting the camera preview reports OPEN_CAMERA_SUCC;
// startPusher with an rtmp:// url reports CONNECT_SUCC and PUSH_BEGIN and then a status every two
// seconds, built from the config, until stopPusher; events come on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Keeps the pusher's state in fields and reports to the listener only by posting to a main-thread
 * Handler: post delivers one push event with its description, and the status Runnable re-posts
 * itself every two seconds while pushing is set, reporting zero fps and bitrates while paused. The
 * mirror, torch, zoom, render-rotation and preview-view settings are stored but change nothing,
 * whereas the SDK applies them to its capture and preview.
 */
public class TXLivePusher {
    private static final int[][] RESOLUTIONS = {{360, 640}, {540, 960}, {720, 1280}, {640, 360}, {960, 540}, {1280, 720}};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXLivePushConfig config = new TXLivePushConfig();
    private TXCloudVideoView previewView;
    private boolean pushing;
    private boolean paused;
    private boolean mirror;
    private boolean torch;
    private int zoom = 1;
    private int renderRotation;
    private String url;

    private final Runnable status = new Runnable() {
        @Override
        public void run() {
            if (!pushing) {
                return;
            }
            if (listener != null) {
                int[] size = RESOLUTIONS[config.videoResolution % RESOLUTIONS.length];
                Bundle bundle = new Bundle();
                bundle.putString(TXLiveConstants.NET_STATUS_CPU_USAGE, "0%");
                bundle.putInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH, size[0]);
                bundle.putInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT, size[1]);
                bundle.putInt(TXLiveConstants.NET_STATUS_VIDEO_FPS, paused ? 0 : config.videoFPS);
                bundle.putInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE, paused ? 0 : config.videoBitrate);
                bundle.putInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE, paused ? 0 : 64);
                bundle.putInt(TXLiveConstants.NET_STATUS_NET_SPEED, paused ? 0 : config.videoBitrate + 64);
                listener.onNetStatus(bundle);
            }
            handler.postDelayed(this, 2000);
        }
    };

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        post(TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC, "open camera success");
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    /** 0 when the push starts, -1 when url is no rtmp:// url. */
    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -1;
        }
        this.url = url;
        pushing = true;
        post(TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "connected " + url);
        post(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "push begin");
        handler.postDelayed(status, 2000);
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
        handler.removeCallbacks(status);
    }

    public boolean isPushing() {
        return pushing;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public boolean setBeautyFilter(int style, int beauty, int whitening, int ruddy) {
        config.setBeautyFilter(beauty, whitening, ruddy);
        return true;
    }

    public void switchCamera() {
        config.frontCamera = !config.frontCamera;
    }

    public boolean turnOnFlashLight(boolean enable) {
        if (config.frontCamera) {
            return false;
        }
        torch = enable;
        return true;
    }

    public boolean setMirror(boolean enable) {
        mirror = enable;
        return true;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        config.videoResolution = quality;
        config.autoAdjustBitrate = adjustBitrate;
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

    private void post(final int event, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(TXLiveConstants.EVT_DESCRIPTION, message);
                    listener.onPushEvent(event, bundle);
                }
            }
        });
    }
}
