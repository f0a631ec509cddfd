// Stand-in for the Tencent UGC SDK's joiner (com.tencent.ugc, no registry serves it): joinVideo
// writes one MP4 holding the listed videos one after another (durations and frames added up, the
// preset's frame size) on a worker thread; preview counts through the joined duration. Callbacks
// come on the main thread.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.basic.util.MediaFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TXVideoJoiner {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> paths = new ArrayList<>();
    private TXVideoJoinerListener joinerListener;
    private TXVideoPreviewListener previewListener;
    private TXVideoEditConstants.TXPreviewParam previewParam;
    private volatile boolean cancelled;
    private boolean playing;
    private long previewMs;
    private long totalMs;

    private final Runnable previewTick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // The preview only counts time on a main-thread timer, five frame intervals per tick,
            // and decodes and shows no frames.
            previewMs = Math.min(previewMs + 1000 / MediaFile.FPS * 5, totalMs);
            if (previewListener != null) {
                previewListener.onPreviewProgress((int) previewMs);
            }
            if (previewMs >= totalMs) {
                playing = false;
                if (previewListener != null) {
                    previewListener.onPreviewFinished();
                }
            } else {
                handler.postDelayed(this, 1000 / MediaFile.FPS * 5);
            }
        }
    };

    public interface TXVideoJoinerListener {
        void onJoinProgress(float progress);

        void onJoinComplete(TXVideoEditConstants.TXJoinerResult result);
    }

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeMs);

        void onPreviewFinished();
    }

    /**
     * The context argument is not used by this stub.
     */
    public TXVideoJoiner(Context context) {
    }

    /** 0, or -1 when a path is no video file. */
    public int setVideoPathList(List<String> list) {
        paths = new ArrayList<>(list);
        totalMs = 0;
        for (String path : paths) {
            MediaFile media = MediaFile.read(path);
            if (media == null) {
                return -1;
            }
            totalMs += media.durationMs;
        }
        return 0;
    }

    public void setVideoJoinerListener(TXVideoJoinerListener listener) {
        joinerListener = listener;
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        previewListener = listener;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        // The preview param is only stored and nothing is drawn into its view, whereas the SDK
        // renders the joined preview into the view this param carries.
        previewParam = param;
    }

    public void startPlay() {
        playing = true;
        previewMs = 0;
        handler.removeCallbacks(previewTick);
        handler.post(previewTick);
    }

    public void pausePlay() {
        playing = false;
        handler.removeCallbacks(previewTick);
    }

    public void resumePlay() {
        if (!playing && previewMs < totalMs) {
            playing = true;
            handler.post(previewTick);
        }
    }

    public void stopPlay() {
        pausePlay();
        previewMs = 0;
    }

    public void cancel() {
        cancelled = true;
    }

    public void joinVideo(final int videoCompressed, final String outputPath) {
        cancelled = false;
        final List<String> list = new ArrayList<>(paths);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TXVideoEditConstants.TXJoinerResult result = new TXVideoEditConstants.TXJoinerResult();
                MediaFile joined = null;
                for (int i = 0; i < list.size() && !cancelled; i++) {
                    MediaFile media = MediaFile.read(list.get(i));
                    if (media == null) {
                        result.retCode = -1;
                        result.descMsg = "cannot read " + list.get(i);
                        complete(result);
                        return;
                    }
                    if (joined == null) {
                        int[] size = MediaFile.presetSize(videoCompressed, media.width, media.height);
                        joined = new MediaFile(0, size[0], size[1]);
                    }
                    joined.durationMs += media.durationMs;
                    joined.payload = MediaFile.concat(joined.payload, media.payload);
                    final float progress = (i + 1f) / list.size();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (joinerListener != null) {
                                joinerListener.onJoinProgress(progress);
                            }
                        }
                    });
                }
                if (cancelled) {
                    return;
                }
                if (joined == null) {
                    result.retCode = -1;
                    result.descMsg = "no videos to join";
                } else {
                    try {
                        joined.write(outputPath);
                        result.retCode = 0;
                        result.descMsg = "join success";
                    } catch (IOException e) {
                        result.retCode = -1;
                        result.descMsg = e.toString();
                    }
                }
                complete(result);
            }
        }).start();
    }

    private void complete(final TXVideoEditConstants.TXJoinerResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (joinerListener != null) {
                    joinerListener.onJoinComplete(result);
                }
            }
        });
    }
}
