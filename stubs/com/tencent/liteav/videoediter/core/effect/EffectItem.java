// Stand-in for the Tencent LiteAV editing core (no registry serves it), used by the first-commit
// EditerPreviewer/FramePreviewer: one special effect (type and time range) set on the editer.
package com.tencent.liteav.videoediter.core.effect;

public class EffectItem {
    public int type;
    public long startTime;
    public long endTime = -1;

    public EffectItem(int type, long startTime) {
        this.type = type;
        this.startTime = startTime;
    }
}
