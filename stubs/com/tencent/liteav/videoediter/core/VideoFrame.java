// Stand-in for the Tencent LiteAV editing core (no registry serves it), used by the first-commit
// EditerPreviewer/FramePreviewer: one decoded frame (its time in microseconds and its size).
package com.tencent.liteav.videoediter.core;

import java.nio.ByteBuffer;

public class VideoFrame {
    public static final int FLAG_END_OF_STREAM = 4;

    private final ByteBuffer buffer;
    private final int size;
    private final long sampleTime;
    private final int index;
    private final int flags;
    private final int rotation;
    private int width;
    private int height;

    public VideoFrame(ByteBuffer buffer, int size, long sampleTime, int index, int flags, int rotation) {
        this.buffer = buffer;
        this.size = size;
        this.sampleTime = sampleTime;
        this.index = index;
        this.flags = flags;
        this.rotation = rotation;
    }

    public long getSampleTime() {
        return sampleTime;
    }

    public int getFlags() {
        return flags;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
