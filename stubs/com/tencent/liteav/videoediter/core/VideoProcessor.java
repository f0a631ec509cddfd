// Stand-in for the Tencent LiteAV editing core (no registry serves it), used by the first-commit
// EditerPreviewer/FramePreviewer: the GL video processor. It keeps the overlay, subtitles, effects and pasters; each frame it is
// given counts as drawn and goes to its process listener.
package com.tencent.liteav.videoediter.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.tencent.liteav.videoediter.core.effect.EffectItem;
import com.tencent.liteav.videoediter.core.listener.VideoProcessListener;
import com.tencent.ugc.TXVideoEditConstants;

import java.util.List;

public class VideoProcessor {
    private Surface surface;
    private int renderWidth;
    private int renderHeight;
    private int renderMode;
    private VideoProcessListener listener;
    private boolean previewing;
    private boolean seeking;
    private boolean started;
    private Bitmap overlay;
    private List<TXVideoEditConstants.TXSubtitle> subtitles;
    private List<EffectItem> effects;
    private List<TXVideoEditConstants.TXPaster> pasters;
    private List<TXVideoEditConstants.TXAnimatedPaster> animatedPasters;
    private VideoFrame lastFrame;

    public VideoProcessor(Context context) {
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setRenderSize(int width, int height) {
        renderWidth = width;
        renderHeight = height;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setProcessListener(VideoProcessListener listener) {
        this.listener = listener;
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public void start() {
        started = true;
    }

    /** The surface the decoder draws into: the output surface itself here. */
    public Surface createInputSurface(boolean keepLastFrame) {
        return surface;
    }

    public void processFrame(VideoFrame frame) {
        lastFrame = frame;
        if (started && listener != null) {
            listener.onFrameProcessed(frame);
        }
    }

    public void refresh() {
        if (lastFrame != null) {
            processFrame(lastFrame);
        }
    }

    public void release() {
        started = false;
        lastFrame = null;
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        overlay = bitmap;
    }

    public void setWatermark(Bitmap bitmap, TXVideoEditConstants.TXRect rect) {
        overlay = bitmap;
    }

    public void setSubtitles(List<TXVideoEditConstants.TXSubtitle> list) {
        subtitles = list;
    }

    public void restoreSubtitles(List<TXVideoEditConstants.TXSubtitle> list) {
        subtitles = list;
    }

    public void restoreEffects(List<EffectItem> list) {
        effects = list;
    }

    public void setPasters(List<TXVideoEditConstants.TXPaster> list) {
        pasters = list;
    }

    public void restorePasters(List<TXVideoEditConstants.TXPaster> list) {
        pasters = list;
    }

    public void setAnimatedPasters(List<TXVideoEditConstants.TXAnimatedPaster> list) {
        animatedPasters = list;
    }
}
