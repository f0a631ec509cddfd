// Stand-in for the Tencent LiteAV editing core's MediaComposer (no registry serves it), used by the
// first-commit EditerPreviewer: it "decodes" the MP4 written by the UGC stand-in, handing one frame
// every 40 ms (main-thread clock) of the play range to its frame listener, and reports each drawn
// frame as preview progress and the end as preview finished.
package com.tencent.liteav.videoediter.preview;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.basic.util.MediaFile;
import com.tencent.liteav.videoediter.core.VideoFrame;
import com.tencent.liteav.videoediter.core.listener.FrameListener;
import com.tencent.liteav.videoediter.core.listener.PlaybackListener;
import com.tencent.liteav.videoediter.core.listener.VideoProcessListener;
import com.tencent.ugc.TXVideoEditer;

import java.io.IOException;

public class MediaComposer implements VideoProcessListener {
    static final int STATE_IDLE = 1;
    static final int STATE_PLAYING = 2;
    static final int STATE_PAUSED = 3;
    static final int STATE_STOPPED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackListener playbackListener;
    private FrameListener frameListener;
    private TXVideoEditer.TXVideoPreviewListener previewListener;
    private MediaFile media;
    private int state = STATE_IDLE;
    private long cutStartUs = -1;
    private long cutEndUs = -1;
    private long playStartUs = -1;
    private long playEndUs = -1;
    private long positionUs;
    private boolean autoPlay;
    private boolean audioWritable;
    private Object surface;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) {
                return;
            }
            long end = endUs();
            boolean last = positionUs + 1000000L / MediaFile.FPS >= end;
            VideoFrame frame = new VideoFrame(null, 8, positionUs, 0, last ? VideoFrame.FLAG_END_OF_STREAM : 0, 0);
            frame.setWidth(media.width);
            frame.setHeight(media.height);
            positionUs += 1000000L / MediaFile.FPS;
            if (frameListener != null) {
                frameListener.onFrameDecoded(frame);
            }
            if (last) {
                stop();
                if (previewListener != null) {
                    previewListener.onPreviewFinished();
                }
            } else {
                handler.postDelayed(this, 1000 / MediaFile.FPS);
            }
        }
    };

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    public void setPreviewListener(TXVideoEditer.TXVideoPreviewListener listener) {
        previewListener = listener;
    }

    /** 0, -1001 when the file is no video, -1002 when its short side is above 1080. */
    public int setDataSource(String path) throws IOException {
        media = MediaFile.read(path);
        if (media == null) {
            throw new IOException("no video: " + path);
        }
        return Math.min(media.width, media.height) > 1080 ? -1002 : 0;
    }

    public MediaFormat getAudioFormat() {
        return MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
    }

    public int getState() {
        return state;
    }

    public void setSurface(Object surface) {
        this.surface = surface;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAudioWritable(boolean writable) {
        audioWritable = writable;
    }

    public void setCutTime(long startUs, long endUs) {
        cutStartUs = startUs;
        cutEndUs = endUs;
    }

    public void setPlayRange(long startUs, long endUs) {
        playStartUs = startUs;
        playEndUs = endUs;
    }

    private long startUs() {
        return Math.max(Math.max(0, cutStartUs), playStartUs);
    }

    private long endUs() {
        long end = media.durationMs * 1000;
        if (cutEndUs > 0) {
            end = Math.min(end, cutEndUs);
        }
        if (playEndUs > 0) {
            end = Math.min(end, playEndUs);
        }
        return end;
    }

    public void start() {
        if (media == null) {
            return;
        }
        handler.removeCallbacks(nextFrame);
        positionUs = startUs();
        state = autoPlay ? STATE_PLAYING : STATE_PAUSED;
        handler.post(nextFrame);
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
            handler.removeCallbacks(nextFrame);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
            handler.post(nextFrame);
        }
    }

    public void stop() {
        handler.removeCallbacks(nextFrame);
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            state = STATE_STOPPED;
            if (playbackListener != null) {
                playbackListener.onStop();
            }
        }
    }

    @Override
    public void onFrameProcessed(VideoFrame frame) {
        if (previewListener != null) {
            previewListener.onPreviewProgress((int) (frame.getSampleTime() / 1000));
        }
    }
}
