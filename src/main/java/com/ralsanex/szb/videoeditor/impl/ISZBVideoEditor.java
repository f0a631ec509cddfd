/*
 * Declares the operations of a video editor. It loads one source clip and previews it, with play,
 * pause and resume controls, playback over a time range, and single-frame refresh. It also sets
 * background music and the volume of music and clip, trims the clip, and adds a filter, watermarks
 * and subtitles. It then writes the result to a file at a chosen compression level. Listeners for
 * preview and generation use types nested in SZBVideoEditor.
 */
package com.ralsanex.szb.videoeditor.impl;

import android.graphics.Bitmap;

import com.ralsanex.szb.videoeditor.SZBVideoEditor;
import com.ralsanex.szb.videoeditor.util.SZBVideoEditConstants;

import java.util.List;

public interface ISZBVideoEditor {
    void cancel();

    /**
     * 合成视频
     *
     * @param compressedType 压缩质量
     * @param outputPath     视频文件输出路径，例如: /sdcard/output.mp4
     */
    void generateVideo(int compressedType, String outputPath);

    void initWithPreview(SZBVideoEditConstants.SZBPreviewParam param);

    void onComplete(int retCode, String descMsg);

    void pausePlay();

    void refreshOneFrame();

    void resumePlay();

    int setBGM(String path);

    /**
     * Unlike setCutFromTime and startPlayFromTime, whose parameters carry no unit in their names,
     * this takes both bounds in milliseconds.
     */
    void setBGMStartTime(long startTimeMs, long endTimeMs);

    void setBGMVolume(float volume);

    void setCutFromTime(long start, long end);

    void setFilter(Bitmap bmp);

    void setSZBVideoPreviewListener(SZBVideoEditor.SZBVideoPreviewListener listener);

    void setSubtitleList(List<SZBVideoEditConstants.SZBSubtitle> list);
    /**
     * endTime is an int, while the other time parameters in this interface are longs.
     */
    void setTailWaterMark(Bitmap bmp, SZBVideoEditConstants.SZBRect rect, int endTime);

    /**
     * 设置 视频合成的相关状态监听
     *
     * @param listener 参见 SZBVideoGenerateListener 的定义
     */
    void setVideoGenerateListener(SZBVideoEditor.SZBVideoGenerateListener listener);

    int setVideoPath(String path);

    void setVideoVolume(float volume);

    /**
     * 添加水印
     *
     * @param bmp  水印图片
     * @param rect 水印在编辑区域中的位置参数
     */
    void setWaterMark(Bitmap bmp, SZBVideoEditConstants.SZBRect rect);

    void startPlayFromTime(long start, long end);

    void stopPlay();
}
