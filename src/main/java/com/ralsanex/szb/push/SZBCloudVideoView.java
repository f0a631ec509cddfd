/*
 * Push-side video view that passes configuration calls to the inherited livePushPresenter and
 * registers itself as that presenter's status listener during construction. Status callbacks are
 * relayed to an ISZBPushStatusChange, and camera and audio errors to an IHardwareErrorListener.
 * When the matching listener is unset, the callback is dropped rather than queued. The
 * server-connect, handshake and DNS warnings are received but not forwarded.
 */
package com.ralsanex.szb.push;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsanex.szb.push.impl.IHardwareErrorListener;
import com.ralsanex.szb.push.impl.ILEJULivingStatus;
import com.ralsanex.szb.push.impl.ISZBPushStatusChange;
import com.ralsanex.szb.push.presenter.SZBLivePushConfig;
import com.ralsanex.szb.push.pushview.LEJUCloudVideoView;

/**
 * 提供推流相关
 */

public class SZBCloudVideoView extends LEJUCloudVideoView implements ILEJULivingStatus {
    protected ISZBPushStatusChange pushStatusChange;
    protected IHardwareErrorListener hardwareErrorListener;

    public SZBCloudVideoView(Context context) {
        // Delegates with null attributes, so both constructors end in initSZB.
        this(context, null);
    }

    public SZBCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSZB();
    }

    /**
     * 设置config
     * @param config
     */
    public void setSZBPushConfig(SZBLivePushConfig config) {
        // Routes to the presenter's initPusher, unlike setConfig below, which calls the
        // presenter's setConfig with the same config type.
        livePushPresenter.initPusher(config);
    }

    /**
     * 用于设置自定义 engine 参数
     * @param config
     */
    public void setConfig(SZBLivePushConfig config) {
        livePushPresenter.setConfig(config);
    }

    /**
     * 设置对焦
     * @param enableFocus
     */
    public void setTouchFocus(boolean enableFocus) {
        livePushPresenter.setTouchFocus(enableFocus);
    }

    /**
     * 设置推流质量
     * qualityLevel 推流的质量等级
     * needRepick 是否需要立即配置推流引擎
     * auto 是否需要自动调整分辨率
     */
    public void setVideoQuality(int qualityLevel, boolean needRepick, boolean auto) {
        livePushPresenter.setVideoQuality(qualityLevel, needRepick, auto);
    }

    /**
     * 初始化推流相关
     */
    private void initSZB(){
        // Relies on the superclass constructor having set livePushPresenter. From here on, its
        // status callbacks reach the methods below.
        livePushPresenter.setLivingStatusChangeListener(this);
    }
    /**
     * May be set or replaced at any time, because each relay reads the field when the callback
     * fires; null stops relaying.
     */
    public void setISZBPushStatusChange(ISZBPushStatusChange pushStatusChange){
        this.pushStatusChange = pushStatusChange;
    }

    public void setIHardwareErrorListener(IHardwareErrorListener hardwareErrorListener){
        this.hardwareErrorListener = hardwareErrorListener;
    }

    @Override
    public void preparing() {
        // Each relay checks its listener on every call, so events that arrive before a listener is
        // set are lost.
        if(pushStatusChange!=null){
            pushStatusChange.preparing();
        }
    }

    @Override
    public void openCameraSucc() {
        if(pushStatusChange!=null){
            pushStatusChange.openCameraSucc();
        }
    }

    @Override
    public void pushNetStatus(String msg) {
        if(pushStatusChange!=null){
            pushStatusChange.pushNetStatus(msg);
        }

    }

    @Override
    public void streaming() {
        if(pushStatusChange!=null){
            pushStatusChange.streaming();
        }
    }

    @Override
    public void disconnected() {
        if(pushStatusChange!=null){
            pushStatusChange.disconnected();
        }
    }

    @Override
    public void serverDisconnectFail() {
        if(pushStatusChange!=null){
            pushStatusChange.serverDisconnectFail();
        }
    }

    @Override
    public void ioError() {
        if(pushStatusChange!=null){
            pushStatusChange.ioError();
        }
    }

    /**
     * This warning and the two after it stop here and reach neither listener.
     */
    @Override
    public void pushWarningServerConnFail() {
    }

    @Override
    public void pushWarningShakeFail() {
    }

    @Override
    public void pushWarningDNSFail() {
    }

    /**
     * Unlike the three warnings above, net-busy is relayed.
     */
    @Override
    public void pushWarningNetBusy() {
        if(pushStatusChange!=null){
            pushStatusChange.pushWarningNetBusy();
        }
    }

    /**
     * Passes the unmapped status code through unchanged.
     */
    @Override
    public void unknown(int code) {
        if(pushStatusChange!=null){
            pushStatusChange.unknown(code);
        }
    }

    @Override
    public void closeLivingRoom() {
        if(pushStatusChange!=null){
            pushStatusChange.closeLivingRoom();
        }
    }

    /**
     * Hardware errors go to hardwareErrorListener, not to pushStatusChange.
     */
    @Override
    public void CameraError() {
        if(hardwareErrorListener!=null){
            hardwareErrorListener.CameraError();
        }
    }

    @Override
    public void AudioError() {
        if(hardwareErrorListener!=null){
            hardwareErrorListener.AudioError();
        }
    }
}
