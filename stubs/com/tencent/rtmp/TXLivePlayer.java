// Stand-in for the Tencent LiteAV SDK's player (com.tencent.rtmp, no registry serves it). It plays
// nothing on screen: it reads the media file it is given (a local path or an http(s) url of an MP4
// written by the UGC stand-in) and reports begin, progress once a second and end on the main thread.
// A live stream it cannot open ends with PLAY_ERR_NET_DISCONNECT.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.basic.util.MediaFile;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView view;
    private TXLivePlayConfig config;
    private int renderMode;
    private int renderRotation;
    private boolean hardwareDecode;
    private boolean mute;
    private boolean playing;
    private boolean paused;
    private long positionMs;
    private long durationMs;
    private MediaFile media;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || paused) {
                return;
            }
            positionMs = Math.min(positionMs + 1000, durationMs);
            progress();
            if (positionMs >= durationMs) {
                playing = false;
                event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    /**
     * This stub keeps the config but never reads it, while the SDK applies its cache settings to
     * playback.
     */
    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    /**
     * Only stored here: this stub plays no sound, so muting changes nothing, unlike the SDK, where
     * it silences the player's audio.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    /** 0 when the play starts, -1 for an empty url or a type that doesn't fit it. */
    public int startPlay(final String url, int playType) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        boolean rtmp = url.startsWith("rtmp://");
        if ((playType == PLAY_TYPE_LIVE_RTMP) != rtmp) {
            return -1;
        }
        stopPlay(false);
        playing = true;
        paused = false;
        positionMs = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MediaFile file = url.startsWith("rtmp://") ? null : MediaFile.read(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!playing) {
                            return;
                        }
                        if (file == null) {
                            playing = false;
                            Bundle bundle = new Bundle();
                            bundle.putString(TXLiveConstants.EVT_DESCRIPTION, "cannot open " + url);
                            event(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, bundle);
                            return;
                        }
                        media = file;
                        durationMs = file.durationMs;
                        event(TXLiveConstants.PLAY_EVT_CONNECT_SUCC, new Bundle());
                        event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
                        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                        netStatus();
                        progress();
                        handler.postDelayed(tick, 1000);
                    }
                });
            }
        }).start();
        return 0;
    }

    /**
     * This stub ignores clearLastFrame, while in the SDK true also clears the last shown frame
     * from the view.
     */
    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        paused = false;
        handler.removeCallbacks(tick);
        return 0;
    }

    public void pause() {
        if (playing && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (playing && paused) {
            paused = false;
            handler.postDelayed(tick, 1000);
        }
    }

    /** time in seconds */
    public int seek(int time) {
        positionMs = Math.max(0, Math.min(time * 1000L, durationMs));
        return 0;
    }

    private void progress() {
        Bundle bundle = new Bundle();
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (positionMs / 1000));
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) ((durationMs + 999) / 1000));
        event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
    }

    private void netStatus() {
        if (listener == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The stub sends a fixed 0% here, where the SDK reports the measured CPU usage.
        bundle.putString(TXLiveConstants.NET_STATUS_CPU_USAGE, "0%");
        bundle.putInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH, media.width);
        bundle.putInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT, media.height);
        bundle.putInt(TXLiveConstants.NET_STATUS_VIDEO_FPS, MediaFile.FPS);
        int kbps = durationMs == 0 ? 0 : (int) (media.payload.length * 8 / durationMs);
        bundle.putInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE, kbps);
        bundle.putInt(TXLiveConstants.NET_STATUS_NET_SPEED, kbps);
        listener.onNetStatus(bundle);
    }

    private void event(int event, Bundle bundle) {
        if (listener != null) {
            listener.onPlayEvent(event, bundle);
        }
    }
}
