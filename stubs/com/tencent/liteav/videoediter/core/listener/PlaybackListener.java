// Stand-in for the Tencent LiteAV editing core (no registry serves it), used by the first-commit
// EditerPreviewer/FramePreviewer: told when the composer's playback stops.
package com.tencent.liteav.videoediter.core.listener;

public interface PlaybackListener {
    void onStop();
}
