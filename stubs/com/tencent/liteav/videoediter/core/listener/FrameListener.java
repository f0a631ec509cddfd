// Stand-in for the Tencent LiteAV editing core (no registry serves it), used by the first-commit
// EditerPreviewer/FramePreviewer: decoded frames go to onFrameDecoded, frames to draw to pushFrame.
package com.tencent.liteav.videoediter.core.listener;

import com.tencent.liteav.videoediter.core.VideoFrame;

public interface FrameListener {
    void onFrameDecoded(VideoFrame frame);

    void pushFrame(VideoFrame frame);
}
