// Stand-in for the Tencent LiteAV editing core (no registry serves it), used by the first-commit
// EditerPreviewer/FramePreviewer: told of each frame the video processor has drawn.
package com.tencent.liteav.videoediter.core.listener;

import com.tencent.liteav.videoediter.core.VideoFrame;

public interface VideoProcessListener {
    void onFrameProcessed(VideoFrame frame);
}
