// Stand-in for the Tencent LiteAV SDK's pusher settings (com.tencent.rtmp, no registry serves it):
// kept as given; the pusher stand-in reports some of them in its status.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    boolean autoAdjustBitrate;
    int videoResolution;
    int videoBitrate = 1200;
    int videoFPS = 20;
    int hardwareAcceleration;
    int beautyLevel;
    int whiteningLevel;
    int ruddyLevel;
    int connectRetryCount = 3;
    int connectRetryInterval = 3;
    boolean enableAEC;
    int pauseFlag;
    int pauseTime = 300;
    int pauseFps = 5;
    boolean touchFocus = true;
    boolean frontCamera = true;
    Bitmap watermark;
    int watermarkX;
    int watermarkY;
    int audioChannels = 1;
    int audioSampleRate = 48000;
    int autoAdjustStrategy;
    int maxVideoBitrate = 1500;
    int minVideoBitrate = 800;
    Bitmap pauseImg;
    int videoEncodeGop = 3;
    boolean videoEncoderXMirror;
    int homeOrientation = 1;

    public void setAutoAdjustBitrate(boolean value) {
        autoAdjustBitrate = value;
    }

    public void setVideoResolution(int value) {
        videoResolution = value;
    }

    public void setVideoBitrate(int value) {
        videoBitrate = value;
    }

    public void setVideoFPS(int value) {
        videoFPS = value;
    }

    public void setHardwareAcceleration(int value) {
        hardwareAcceleration = value;
    }

    public void setBeautyFilter(int beauty, int whitening, int ruddy) {
        beautyLevel = beauty;
        whiteningLevel = whitening;
        ruddyLevel = ruddy;
    }

    public void setConnectRetryCount(int value) {
        connectRetryCount = value;
    }

    public void setConnectRetryInterval(int value) {
        connectRetryInterval = value;
    }

    public void enableAEC(boolean value) {
        enableAEC = value;
    }

    public void setPauseFlag(int value) {
        pauseFlag = value;
    }

    public void setTouchFocus(boolean value) {
        touchFocus = value;
    }

    public void setFrontCamera(boolean value) {
        frontCamera = value;
    }

    public void setWatermark(Bitmap bitmap, int x, int y) {
        watermark = bitmap;
        watermarkX = x;
        watermarkY = y;
    }

    public void setAudioChannels(int value) {
        audioChannels = value;
    }

    public void setAudioSampleRate(int value) {
        audioSampleRate = value;
    }

    public void setAutoAdjustStrategy(int value) {
        autoAdjustStrategy = value;
    }

    public void setMaxVideoBitrate(int value) {
        maxVideoBitrate = value;
    }

    public void setMinVideoBitrate(int value) {
        minVideoBitrate = value;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }

    public void setVideoEncodeGop(int value) {
        videoEncodeGop = value;
    }

    public void setVideoEncoderXMirror(boolean value) {
        videoEncoderXMirror = value;
    }

    public void setHomeOrientation(int value) {
        homeOrientation = value;
    }
}
