// Stand-in for the Tencent LiteAV editing core (no registry serves it), used by the first-commit
// EditerPreviewer/FramePreviewer: a width and height.
package com.tencent.liteav.videoediter.core;

public class Dimension {
    private final int width;
    private final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
