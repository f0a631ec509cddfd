package com.ralsanex.szb.push.pushview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.ralsanex.szb.push.impl.ILivePushView;
import com.ralsanex.szb.push.impl.IPushStreamPresenter;
import com.ralsanex.szb.push.presenter.LivePushPresenter;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LEJUCloudVideoView extends TXCloudVideoView implements ILivePushView, IPushStreamPresenter {

    private TCLogView mTXLogView;
    public LivePushPresenter<LEJUCloudVideoView> livePushPresenter;
    private Context context;

    public LEJUCloudVideoView(Context context) {
        this(context, null);
    }

    public LEJUCloudVideoView(Context context, AttributeSet attr) {
        super(context, attr);
        // The application context is kept so the presenter reading it through
        // getLEJUCloudVideoViewContext does not hold the hosting activity.
        this.context = context.getApplicationContext();
        // 设置测试日志View
        addLogView(context);

        // The presenter is created and attached in the constructor, so every delegating method
        // assumes livePushPresenter is non-null.
        livePushPresenter = new LivePushPresenter<>();
        // 设置presenter
        livePushPresenter.attachView(this);
    }

    private void addLogView(Context context) {
        mTXLogView = new TCLogView(context);
        // Both sizes are -1, which is MATCH_PARENT, so the log view covers the whole video view;
        // it starts hidden.
        addView(mTXLogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTXLogView.setVisibility(GONE);
    }

    @Override
    public void setLogText(Bundle status, Bundle event, int eventId) {
        mTXLogView.setLogText(status, event, eventId);
    }

    @Override
    public void clearLog() {
        mTXLogView.clearLog();
    }

    @Override
    public void disableLog(boolean disable) {
        // Entries are cleared on every toggle, so re-enabling starts from an empty log.
        clearLog();
        // disable true hides the panel, disable false shows it.
        mTXLogView.disableLog(disable);
        if (disable) {
            mTXLogView.setVisibility(View.GONE);
        } else {
            mTXLogView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Deprecated
    public void showPushInfo(boolean show) {
        // Only a true argument has an effect, and it calls disableLog(false), which shows the
        // panel; false leaves the log state unchanged.
        if (show) {
            disableLog(!show);
        }
    }

    public void focus_auto(int x, int y) {
        this.onTouchFocus(x, y);
    }

    /**
     * 开始采集并推流
     *
     * @param url 直播推流地址
     * @param tag 自定义tag值
     */
    @Override
    public void startPush(String url, String tag) {
        livePushPresenter.startPush(url, tag);
    }

    /**
     * 设定推流画面方向
     *
     * @param isPortrait true:主播竖屏推流，观众竖屏观看 false:主播横屏推流，观众横屏观看
     */
    @Override
    public void switch_screen(boolean isPortrait) {
        // The presenter takes the inverse flag, so portrait true is passed as false; keep the
        // negation when changing either side.
        livePushPresenter.setPushOrientation(!isPortrait);
    }

    /**
     * 切换美颜滤镜
     *
     * @param isOpen 是否开启
     */
    @Override
    public void switch_beauty(boolean isOpen) {
        livePushPresenter.setBeautyFilter(isOpen);
    }

    /**
     * 开关镜像
     *
     * @param isOpen 是否开启
     */
    @Override
    public void switch_mirror(boolean isOpen) {
        livePushPresenter.setMirror(isOpen);
    }

    /**
     * 开关闪光灯
     *
     * @param isOpen 是否开启
     */
    @Override
    public boolean switch_toggleTorch(boolean isOpen) {
        return livePushPresenter.setFlashLight(isOpen);
    }

    /**
     * 停止推流
     */
    @Override
    public void stopPush() {
        livePushPresenter.stopPush();
    }

    @Override
    public boolean isPushing() {
        return livePushPresenter.isPushing();
    }

    @Override
    public boolean isFrontCamera() {
        return livePushPresenter.isFrontCamera();
    }

    /**
     * 切换前后摄像头
     */
    @Override
    public void switch_camera() {
        livePushPresenter.setChangeCamera();
    }

    @Override
    public TXCloudVideoView getTXCloudVideoView() {
        return this;
    }

    @Override
    public Context getLEJUCloudVideoViewContext() {
        return context;
    }

    /**
     * 获取最大缩放倍数
     *
     * @return 最大缩放倍数
     */
    @Override
    public int getMaxZoom() {
        return livePushPresenter.getMaxZoom();
    }

    /**
     * 设置缩放倍数
     *
     * @param zoom 缩放倍数 取值范围 ≤ 当前的最大倍数
     */
    @Override
    public boolean setZoom(int zoom) {
        return livePushPresenter.setZoom(zoom);
    }

    /**
     * 设置渲染方向
     *
     * @param orientation 渲染方向
     */
    @Override
    public void setRenderRotation(int orientation) {
        livePushPresenter.setRenderRotation(orientation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After detachView, livePushPresenter stays assigned; only the detach is skipped when livePushPresenter is null.
        if(livePushPresenter!=null)
        livePushPresenter.detachView();
    }

    @Override
    public void onPause() {
        super.onPause();
        livePushPresenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        livePushPresenter.onResume();
    }

    @Override
    public void pushListenerNull() {
        livePushPresenter.pushListenerNull();
    }
}
