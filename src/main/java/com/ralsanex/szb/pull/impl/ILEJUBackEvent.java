/*
 * Receives the player events that LivePullPresenter translates, with one no-argument method per
 * mapped event, so playProgress carries no position. pullNetStatus receives one formatted line of
 * network statistics.
 */
package com.ralsanex.szb.pull.impl;

/**
 * 功能描述:event<br>
 */

public interface ILEJUBackEvent {
    void playWarningVideoDisconTinuity();
    void playWarningHwAccelerationFail();
    void playWarningVideoPlayLag();
    void playConnectSucc();
    void playRtmpStreamBegin();
    void playRcvFirstIFrame();
    void playBegin();
    void playWarningAudioDecodeFail();
    void playWarningVideoDecodeFail();
    void playWarningReconnect();
    void playWarningRecvDataLag();
    void playWarningServerConnFail();
    void playWarningDNSFail();
    void playWarningShakeFail();
    void playErrNetDisconnect();
    void playProgress();
    void playEnd();
    void playLoading();
    void pullNetStatus(String msg);
}
