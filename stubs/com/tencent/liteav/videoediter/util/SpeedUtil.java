// Stand-in for the Tencent LiteAV editing core (no registry serves it), used by the first-commit
// EditerPreviewer/FramePreviewer: the play speed at a frame time from the editer's speed list (level 0 slowest .. 4 fastest).
package com.tencent.liteav.videoediter.util;

import com.tencent.ugc.TXVideoEditConstants;

import java.util.List;

public class SpeedUtil {
    private static final float[] SPEEDS = {0.25f, 0.5f, 1f, 2f, 4f};

    /** sampleTimeUs in microseconds; 1 outside every range of the list. */
    public static float getSpeed(long sampleTimeUs, List<TXVideoEditConstants.TXSpeed> list) {
        if (list != null) {
            long timeMs = sampleTimeUs / 1000;
            for (TXVideoEditConstants.TXSpeed speed : list) {
                if (timeMs >= speed.startTime && timeMs < speed.endTime) {
                    return SPEEDS[Math.max(0, Math.min(4, speed.speedLevel))];
                }
            }
        }
        return 1f;
    }
}
