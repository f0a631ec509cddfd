package com.ralsanex.szb.pull.impl;

/**
 * 功能描述:接收直流播放状态callback<br>
 */

public interface ISZBPlayStatusListener {
    //----------------------------------------------播放状态回调--------------------------------------
    //视频播放进度更新回调
    void playProgress(int curr, int total);
    //已连接播放服务器
    void playConnectSucc();
    // 读取服务器流数据，开始 RTMP 流解析阶段
    void playRtmpStreamBegin();
    // RTMP 数据解析完成，拿到第一个视频数据报文
    void playRcvFirstIFrame();
    // 视频播放开始
    void playBegin();
    // 视频播放结束
    void playEnd();
    // 视频播放loading
    void playLoading();
    // 视频播放过程中断网
    void playErrNetDisconnect();
    //----------------------------------------------播放警告------------------------
    // 硬解启动失败，采用软解
    void playWarningHwAccelerationFail();
    // DNS 解析失败
    void playWarningDNSFail();
    // 连接服务器失败
    void playWarningServerConnFail();
    // 与服务器握手失败
    void playWarningShakeFail();
    // 已经与服务器连接，但是一段时间内没有收到数据
    void playWarningRecvDataLag();
    /**
     * Video playback is stuttering.
     */
    void playWarningVideoPlayLag();
    // 视频解码失败
    void playWarningVideoDecodeFail();
    // 音频解码失败
    void playWarningAudioDecodeFail();
    // 重连警告
    void playWarningReconnect();
    // 视频帧不连续
    void playWarningVideoDisconTinuity();
}
