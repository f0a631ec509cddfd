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
    public LivePushPresenter<LEJUCloudVideoView> lp;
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
        // assumes lp is non-null.
        lp = new LivePushPresenter<>();
        // 设置presenter
        lp.attachView(this);
    }

    private void addLogView(Context context) {
        mTXLogView = new TCLogView(context);
        // Both sizes are -1, which is MATCH_PARENT, so the log view covers the whole video view;
        // it starts hidden.
        addView(mTXLogView, -1, -1);
        mTXLogView.setVisibility(GONE);
    }

    @Override
    public void setLogText(Bundle bundle, Bundle bundle1, int i) {
        mTXLogView.setLogText(bundle, bundle1, i);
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
    public void showPushInfo(boolean always_showqos) {
        // Only a true argument has an effect, and it calls disableLog(false), which shows the
        // panel; false leaves the log state unchanged.
        if (always_showqos) {
            disableLog(!always_showqos);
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
        lp.startPush(url, tag);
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
        lp.setPushOrientation(!isPortrait);
    }

    /**
     * 切换美颜滤镜
     *
     * @param is_show 是否开启
     */
    @Override
    public void switch_beauty(boolean is_show) {
        lp.setBeautyFilter(is_show);
    }

    /**
     * 开关镜像
     *
     * @param is_show 是否开启
     */
    @Override
    public void switch_mirror(boolean is_show) {
        lp.setMirror(is_show);
    }

    /**
     * 开关闪光灯
     *
     * @param is_show 是否开启
     */
    @Override
    public boolean switch_toggleTorch(boolean is_show) {
        return lp.setFlashLight(is_show);
    }

    /**
     * 停止推流
     */
    @Override
    public void stopPush() {
        lp.stopPush();
    }

    @Override
    public boolean isPushing() {
        return lp.isPushing();
    }

    @Override
    public boolean isFrontCamera() {
        return lp.isFrontCamera();
    }

    /**
     * 切换前后摄像头
     */
    @Override
    public void switch_camera() {
        lp.setChangeCamera();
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
        return lp.getMaxZoom();
    }

    /**
     * 设置缩放倍数
     *
     * @param zoom 缩放倍数 取值范围 ≤ 当前的最大倍数
     */
    @Override
    public boolean setZoom(int zoom) {
        return lp.setZoom(zoom);
    }

    /**
     * 设置渲染方向
     *
     * @param orientation 渲染方向
     */
    @Override
    public void setRenderRotation(int orientation) {
        lp.setRenderRotation(orientation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After detachView, lp stays assigned; only the detach is skipped when lp is null.
        if(lp!=null)
        lp.detachView();
    }

    @Override
    public void onPause() {
        super.onPause();
        lp.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lp.onResume();
    }

    @Override
    public void pushListenerNull() {
        lp.pushListenerNull();
    }
}
