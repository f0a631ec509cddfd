package com.ralsanex.szb.push.impl;

/**
 * Status callbacks for a push session. unknown receives codes without a dedicated method, and
 * livingError carries a code together with its message.
 */
public interface ISZBPushStatusChange {

    /**
     * 直播错误
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    void livingError(int errCode, String errMsg);

    /**
     * 处于推流状态
     */
    void streaming();

    /**
     * 正在连接推流服务器
     */
    void preparing();

    /**
     * 无法识别的错误
     */
    void unknown(int errCode);

    /**
     * 连接推流服务器失败
     */
    void serverDisconnectFail();

    /**
     * 正在重连网络
     */
    void ioError();

    /**
     * 网络断开连接
     */
    void disconnected();

    /**
     * 打开摄像头成功
     */
    void openCameraSucc();

    /**
     * 长时间直播回退直播间
     */
    void closeLivingRoom();

    /**
     * 网络状态差
     */
    void pushWarningNetBusy();

    /**
     * 当前网络通道状态数据
     * @param networkStatusMsg 网络通道状态数据
     */
    void pushNetStatus(String networkStatusMsg);

}
