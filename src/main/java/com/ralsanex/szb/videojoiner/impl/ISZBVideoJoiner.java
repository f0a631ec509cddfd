/*
 * Declares operations to set the list of clip paths, preview them with start, pause, resume and
 * stop, join them into one output file of a given type, and cancel.
 */
package com.ralsanex.szb.videojoiner.impl;

import com.ralsanex.szb.videoeditor.util.SZBVideoEditConstants;

import java.util.List;

public interface ISZBVideoJoiner {

    void cancel();

    void initWithPreview(SZBVideoEditConstants.SZBPreviewParam param);

    void joinVideo(int type, String outputPath);

    void pausePlay();

    void resumePlay();

    /**
     * 设置视频文件路径
     *
     * @param list 待拼接的视频文件路径列表
     */
    void setVideoPathList(List<String> list);

    void startPlay();

    void stopPlay();
}
