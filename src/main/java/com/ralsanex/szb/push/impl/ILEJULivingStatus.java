/*
 * Callback contract through which LivePushPresenter reports camera, connection and network events:
 * onPushEvent maps SDK event codes onto these methods, onNetStatus sends a formatted statistics
 * line to pushNetStatus, and the countdown timer calls closeLivingRoom.
 */
package com.ralsanex.szb.push.impl;

/**
 * living status listener.
 */
public interface ILEJULivingStatus {

    public void openCameraSucc();

    /**
     * 倒计时三分钟结束后回调，进行关闭直播间操作。
     */
    public void closeLivingRoom();

    /**
     * 网络繁忙
     */
    public void pushWarningNetBusy();


    /**
     * 摄像头错误
     */
    public void CameraError();


    public void AudioError();

    void preparing();

    public void streaming();

    public void disconnected();

    public void serverDisconnectFail();

    public void ioError();

    public void pushWarningServerConnFail();

    public void pushWarningDNSFail();

    public void pushWarningShakeFail();

    public void pushNetStatus(String status);

    /**
     * Receives any event code that matches no other method, whether negative or not.
     */
    void unknown(int code);
}
