/*
 * Declares the camera and recording operations of a video recorder: starting and stopping a camera
 * preview into an SZBCloudVideoView, starting, pausing, resuming and stopping a recording, and
 * setting effects such as filter, green screen, watermark, motion template, beauty and face
 * shaping. It also covers background music playback, zoom, torch, microphone volume, camera
 * switching and release. Only signatures are given here, so the meaning of each int or boolean
 * result is set by the implementing class.
 */
package com.ralsanex.szb.videorecord.impl;

import android.graphics.Bitmap;

import com.ralsanex.szb.push.SZBCloudVideoView;
import com.ralsanex.szb.videoeditor.util.SZBVideoEditConstants;
import com.ralsanex.szb.videorecord.SZBUGCRecord;
import com.ralsanex.szb.videorecord.util.SZBRecordCommon;

/**
 * SZBVideoRecord 外接接口定义（拍摄和界面）
 */
public interface ISZBUGCRecord {
    /**
     * Takes a SZBUGCCustomConfig, where startCameraSimplePreview takes a SZBUGCSimpleConfig; both
     * render into the given SZBCloudVideoView and return an int.
     */
    int startCameraCustomPreview(SZBRecordCommon.SZBUGCCustomConfig customConfig, SZBCloudVideoView cameraPreview);

    /**
     * 打开预览
     *
     * @param customConfig
     * @param cameraPreview
     */
    int startCameraSimplePreview(SZBRecordCommon.SZBUGCSimpleConfig customConfig, SZBCloudVideoView cameraPreview);

    void stopCameraPreview();

    /**
     * 设置录制分辨率
     */
    void setAspectRatio(int ratioMode);

    /**
     * 设置变速录制
     *
     * @param mode
     */
    void setRecordSpeed(int mode);

    /**
     * 设置画面比例
     * @param ratio
     */
    void setSpecialRatio(float ratio);

    /**
     * 录制开始
     */
    int startRecord();

    /**
     * Overload of the no-argument startRecord that also takes the output video path and the cover
     * image path.
     */
    int startRecord(String videoPath, String coverPath);

    /**
     * 录制结束
     */
    int stopRecord();

    /**
     * Registers the listener type declared in SZBRecordCommon for recording events.
     */
    void setVideoRecordListener(SZBRecordCommon.ISZBVideoRecordListener listener);

    /**
     * 滤镜
     *
     * @param filter
     */
    void setFilter(Bitmap filter);

    /**
     * 绿幕视频
     *
     * @param assetDir
     * @param realTime
     */
    void setGreenScreenFile(String assetDir, boolean realTime);

    /**
     * 设置视频水印
     */
    void setWatermark(Bitmap bmp, SZBVideoEditConstants.SZBRect rect);

    /**
     * 动效贴纸
     *
     * @param tmplName
     */
    void setMotionTmpl(String tmplName);

    void setVideoProcessListener(SZBUGCRecord.VideoCustomProcessListener videoProcessListener);

    void setBeauty(boolean enable);

    void setBeautyDepth(int beautyStyle, int beautyLevel, int whiteningLevel, int ruddinessLevel);

    void setBeautyStyle(int beautyStyle);

    /**
     * 背景音乐
     *
     * @param path
     * @return
     */
    int setBGM(String path);

    int willAddWatermark(int x, int y, int duration);

    boolean setZoom(int dist);

    boolean toggleTorch(boolean enable);

    boolean setMicVolume(float volume);

    void setFaceScaleLevel(float level);

    void setFaceVLevel(int level);

    void setFaceShortLevel(int level);

    void setChinLevel(int level);

    void setNoseSlimLevel(int level);

    void setEyeScaleLevel(float level);

    /**
     * Starts background music between a start and an end time; pauseBGM, resumeBGM and stopBGM
     * below act on that playback.
     */
    boolean playBGMFromTime(int startTime, int endTime);

    boolean pauseBGM();

    boolean resumeBGM();

    boolean stopBGM();

    void release();

    /**
     * 前置摄像头
     */
    boolean switchCamera(boolean front);

    int pauseRecord();

    int resumeRecord();
}
