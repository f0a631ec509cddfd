/*
 * Decodes single video frames on demand for seek previews. The run loop checks the requested seek
 * time every 30 ms; when it changes, decodeFrame feeds one sample from the preceding sync point
 * into a MediaCodec that renders to the given surface, and pushes a VideoFrame to the listener.
 * prepareDecoder must run before start. close stops the loop and releases the codec, and codecLock
 * keeps the decoder from being released during a buffer call.
 */
package com.tencent.liteav.videoediter.preview;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.tencent.liteav.videoediter.core.VideoFrame;
import com.tencent.liteav.videoediter.core.listener.FrameListener;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 按定位时间解码单帧的预览线程
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FramePreviewer extends Thread {
    /**
     * Set by close; ends both the run loop and decodeFrame's wait for output.
     */
    private boolean                   stopped;
    /**
     * A value of -1 means no seek requested yet; it is set from the caller's thread and read by
     * the run loop.
     */
    private long                      seekTimeUs = -1;
    /**
     * Seek time of the last decoded frame; comparing it with seekTimeUs makes each new request
     * decode once.
     */
    private long lastSeekTime;
    private MediaExtractor            extractor;
    private MediaCodec                decoder;
    private MediaFormat               format;
    private int                       width      = 0;
    private int                       height     = 0;

    private FrameListener frameListener;

    private Object codecLock = new Object();

    /**
     * Set once the decoder is started and cleared by close; decodeFrame does nothing while it is
     * false.
     */
    private AtomicBoolean decoding = new AtomicBoolean(false);

    /**
     * Queues one compressed sample, then waits for the decoded picture. The extractor jumps to the
     * sync sample at or before the seek time, so only that key frame is decoded: with key frames
     * every 2 s, a seek to 3.5 s shows the frame at 2 s, while the pushed frame still carries 3.5
     * s as its time.
     */
    private void decodeFrame() {
        if (!decoding.get()) {
            return;
        }

        long seekTime = seekTimeUs;
        synchronized (codecLock) {
            if (decoder == null) return;
            int inBufIdx = decoder.dequeueInputBuffer(10000);
            if (inBufIdx >= 0) {
                ByteBuffer inBuf = decoder.getInputBuffers()[inBufIdx];
                extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                int sampleSize = extractor.readSampleData(inBuf, 0);
                // At end of stream nothing is queued, so the wait below ends only on a new seek
                // time or on close.
                if (sampleSize > 0) {
                    long time = extractor.getSampleTime();
                    decoder.queueInputBuffer(inBufIdx, 0, sampleSize, time, 0);
                }
            }
        }


        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        // Output is waited for in 10 ms steps until the frame comes, the thread is closed or a new
        // seek time is set, so a slow decoder does not leave the frame to a later seek.
        boolean rendered = false;
        while (!rendered && !stopped && seekTime == seekTimeUs) {
            synchronized (codecLock) {
                if (decoder == null) return;
                int outputBufferIndex = decoder.dequeueOutputBuffer(info, 10000);
                switch (outputBufferIndex) {
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        Log.d("TXFramePreviewer", "INFO_OUTPUT_FORMAT_CHANGED format : " + decoder.getOutputFormat());
                        break;

                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        Log.d("TXFramePreviewer", "INFO_OUTPUT_BUFFERS_CHANGED");
                        // Refreshes the output buffers after the codec reports that they changed.
                        decoder.getOutputBuffers();
                        break;

                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;

                    default:
                        if (frameListener != null) {
                            // The frame carries no data buffer, only size, seek time, buffer index
                            // and flags; its width and height come from the track format.
                            VideoFrame frame = new VideoFrame(null, info.size, seekTime, outputBufferIndex, info.flags, 0);
                            frame.setWidth(getWidth());
                            frame.setHeight(getHeight());
                            frameListener.pushFrame(frame);
                        }
                        // Releasing with render set to true draws the picture onto the output
                        // surface, after the listener has received the frame.
                        decoder.releaseOutputBuffer(outputBufferIndex, true);
                        rendered = true;
                        break;
                }
            }
        }
    }

    /**
     * 返回视频宽度
     */
    public int getWidth() {
        // Reads the width from the track format once and caches it; returns 0 before a format is
        // known or when reading it throws NullPointerException.
        if (width != 0) {
            return width;
        } else {
            try {
                if (format != null) {
                    width = format.getInteger(MediaFormat.KEY_WIDTH);
                    return width;
                }
            } catch (NullPointerException e) {
            }
        }
        return 0;
    }

    /**
     * 设置视频定位时间
     *
     * @param seekTime
     *            视频定位时间
     */
    public void setSeekTime(long seekTime) {
        seekTimeUs = seekTime;
    }

    /**
     * 设置解码监听器
     *
     * @param listener
     *            FrameListener 解码监听器
     */
    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    /**
     * 初始化解码器
     *
     * @param surface
     *            输出surface
     * @param videoPath
     *            视频文件路径
     * @return 解码器配置失败返回false，否则返回true
     */
    public boolean prepareDecoder(Surface surface, String videoPath) {
        // Uses the first track whose mime starts with "video/", builds a decoder for that mime
        // that renders into the surface, and starts it. Returns false only when configure throws
        // IllegalStateException; an IOException is printed and true is still returned, and without
        // a video track decoding stays off.
        stopped = false;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(videoPath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    synchronized (codecLock) {
                        decoder = MediaCodec.createDecoderByType(mime);
                    }

                    try {
                        this.format = format;
                        Log.d("TXFramePreviewer", "format : " + format);
                        decoder.configure(format, surface, null, 0);
                    } catch (IllegalStateException e) {
                        Log.e("TXFramePreviewer", "codec '" + mime + "' failed configuration. " + e);
                        return false;
                    }

                    synchronized (codecLock) {
                        decoder.start();
                        decoding.set(true);
                    }

                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 返回视频高度
     */
    public int getHeight() {
        // Reads and caches the height the same way getWidth reads the width.
        if (height != 0) {
            return height;
        } else {
            try {
                if (format != null) {
                    height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    return height;
                }
            } catch (NullPointerException e) {
            }
        }
        return 0;
    }

    /**
     * 关闭线程和解码器
     *
     */
    public void close() {
        Log.e("TXFramePreviewer", "=========thread close==========");
        // The decoder is stopped and released under codecLock, and only when it was started.
        stopped = true;

        synchronized (codecLock) {
            if (decoding.get()) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }
            decoding.set(false);
        }
    }

    @Override
    public void run() {
        Log.e("TXFramePreviewer", "=========thread start==========");
        while (!stopped) {
            // While no seek time is set or the latest one has already been decoded, the thread
            // sleeps for 30 ms and checks again.
            if (seekTimeUs == -1 || lastSeekTime == seekTimeUs) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // The time is taken before decoding, so a seek set meanwhile is decoded next.
                long seekTime = seekTimeUs;
                decodeFrame();
                lastSeekTime = seekTime;
            }
        }
        Log.e("TXFramePreviewer", "=========thread exit==========");
    }
}
