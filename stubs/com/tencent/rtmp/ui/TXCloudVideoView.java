// Stand-in for the Tencent LiteAV SDK's video view (com.tencent.rtmp.ui, no registry serves it): a
// FrameLayout that a player or pusher renders into; here nothing is drawn. Its constructors call
// none of the overridable methods.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    protected int renderRotation;
    protected boolean hardwareDecode;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearLog() {
    }

    public void disableLog(boolean disable) {
    }

    public void setLogText(Bundle status, Bundle event, int eventId) {
    }

    /**
     * No status overlay is shown here, unlike the SDK's view.
     */
    public void showLog(boolean show) {
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onTouchFocus(int x, int y) {
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }
}
