package com.ralsanex.szb.push.impl;

/**
 * Controls one push session. setZoom values should stay within the range from getMaxZoom, and a
 * max of 0 means the camera has no zoom.
 */
public interface IPushStreamPresenter {

    /**
     * SDK推流接口调用代码。
     * @param streamId 流id
     * @param pushInfo 推流信息json，上传统计使用
     */
    void startPush(String streamId, String pushInfo);

    /**
     * 停止推流。
     */
    void stopPush();

    /**
     * 是否在推流中
     * @return 是否在推流中
     */
    boolean isPushing();

    /**
     * Presenter Resume方法。
     */
    void onResume();

    /**
     * Presenter Pause方法。
     */
    void onPause();

    /**
     * Presenter Destroy方法。
     */
    void onDestroy();

    /**
     * 设置推流信息浮层显隐。
     * @param show 显隐
     */
    @Deprecated
    void showPushInfo(boolean show);

    /**
     * Detaches the SDK push listener, so later push and network events are no longer delivered.
     */
    void pushListenerNull();

    /**
     * 获取是否是前置摄像头。
     * @return 是否是前置摄像头
     */
    boolean isFrontCamera();

    /**
     * 翻转屏幕。
     * @param isLoadScreenPush 是否是竖屏推流
     */
    void switch_screen(boolean isLoadScreenPush);

    /**
     * 切换前后置摄像头。
     */
    void switch_camera();

    /**
     * 切换镜像
     * @param isMirror   是否是镜像
     */
    void switch_mirror(boolean isMirror);

    /**
     * 切换美颜
     * @param isBeauty 是否美颜
     */
    void switch_beauty(boolean isBeauty);

    /**
     * 切换闪光灯
     * @param isTorch 是否开启闪光灯
     */
    boolean switch_toggleTorch(boolean isTorch);

    /**
     * 获取当前摄像头最大缩放数值，手机摄像头硬件不支持，返回0.
     * @return 最大缩放数值
     */
    int getMaxZoom();

    /**
     * 设置当前摄像头缩放，通过手势移动切换数值
     * @param mSeekZoom 当前缩放滑动条移动位置
     * @return 是否缩放成功
     */
    boolean setZoom(int mSeekZoom);
}
