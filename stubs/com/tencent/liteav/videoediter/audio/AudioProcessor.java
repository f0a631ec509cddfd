// Stand-in for the Tencent LiteAV editing core (no registry serves it), used by the first-commit
// EditerPreviewer/FramePreviewer: the audio mixer. It keeps the BGM and pitch/tempo/speed settings; frames pass through unchanged.
package com.tencent.liteav.videoediter.audio;

import android.media.MediaFormat;

import com.tencent.liteav.videoediter.core.VideoFrame;

import java.io.File;

public class AudioProcessor {
    private MediaFormat targetFormat;
    private MediaFormat bgmFormat;
    private String bgmPath;
    private float pitch;
    private float tempo;
    private float speed = 1;
    private long cutStartUs;
    private long cutEndUs;

    public void setTargetFormat(MediaFormat format) {
        targetFormat = format;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setCutRange(long startUs, long endUs) {
        cutStartUs = startUs;
        cutEndUs = endUs;
    }

    /** 0, or -1 when the file doesn't exist; null clears the BGM. */
    public int setBgmPath(String path) {
        bgmPath = path;
        bgmFormat = null;
        if (path == null) {
            return 0;
        }
        if (!new File(path).isFile()) {
            return -1;
        }
        bgmFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        return 0;
    }

    public MediaFormat getBgmFormat() {
        return bgmFormat;
    }

    public VideoFrame process(VideoFrame frame) {
        return frame;
    }

    public VideoFrame pollFrame() {
        return null;
    }

    public void release() {
        bgmPath = null;
        bgmFormat = null;
    }
}
