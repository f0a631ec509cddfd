// Stand-in for the Tencent LiteAV editing core (no registry serves it), used by the first-commit
// EditerPreviewer/FramePreviewer: the renderer: while started it hands each frame to its listener to draw.
package com.tencent.liteav.videoediter.core;

public class FrameRenderer {
    public interface RenderListener {
        void onLevelChanged(int fps);

        void pushFrame(VideoFrame frame);
    }

    private RenderListener listener;
    private boolean started;

    public void setRenderListener(RenderListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
    }

    public void pause() {
        started = false;
    }

    public void stop() {
        started = false;
    }

    public void render(VideoFrame frame) {
        if (started && listener != null) {
            listener.pushFrame(frame);
        }
    }
}
