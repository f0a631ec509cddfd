/*
 * Wraps a TXLivePlayer that renders into this view, forwards each player event to an optional
 * ISZBPlayStatusListener, and writes network status and events into an overlay log view. Both
 * constructors build the log view, the player and one shared play config, and register a
 * phone-call listener that mutes during calls; onDestroy removes that listener again. startPlay
 * attaches this view as the player's listener before starting and stopPlay detaches it. The
 * seek-bar callbacks set a flag and a timestamp that hold back progress reports while the user
 * drags and for 500 ms after. setPlayMode writes cache settings into the shared config and
 * reapplies it.
 */
package com.ralsanex.szb.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralsanex.szb.R;
import com.ralsanex.szb.pull.impl.ISZBPlayStatusListener;
import com.ralsanex.szb.pull.impl.ISZBSeekBarListener;
import com.ralsanex.szb.push.pushview.TCLogView;
import com.ralsanex.szb.view.SZBLivePlayConfig;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class SZBCloudPlayerView extends TXCloudVideoView implements ISZBSeekBarListener, ITXLivePlayListener {

    /**
     * Overlay added as a full-size child; it is shown only while logging is enabled.
     */
    private TCLogView mTXLogView;
    private boolean showLog = false;
    private Context mContext;
    private TXLivePlayer mPlayer;
    /**
     * Set only by the layout constructor; the other constructor leaves it at 0.
     */
    private int renderMode;
    private String mPlayUrl;
    private boolean mIsLivePlay = false;
    /**
     * Chosen by checkPlayUrl from the URL's scheme and extension; only the two-argument startPlay
     * reads it.
     */
    private int mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
    /**
     * Last values read from a progress event; they are stored even when the report to the listener
     * is held back.
     */
    private int progress;
    private int duration;
    /**
     * Milliseconds of the last progress report or seek-bar release; progress events within 500 ms
     * of it are not forwarded.
     */
    private long mTrackingTouchTS = 0;
    /**
     * True from startTrackingTouch until onStopTrackingTouch; while true, progress events are
     * ignored completely.
     */
    private boolean mStartSeek = false;
    /**
     * One instance reused by both setPlayMode overloads, so a setting from an earlier call stays
     * unless a later call overwrites it.
     */
    private TXLivePlayConfig mPlayConfig;
    /**
     * May be null; every dispatch in onPlayEvent checks for null first.
     */
    ISZBPlayStatusListener mPlayStatusListener;
    /**
     * Values accepted by setPlayMode; any other value changes no cache setting but still reapplies
     * the config.
     */
    public final static int PLAY_MODE_AUTO = 0;     //自动模式
    public final static int PLAY_MODE_TOP_SPEED = 1;    //极速模式
    public final static int PLAY_MODE_SMOOTH = 2;      //流畅模式


    /**
     * 监听电话
     */
    final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Ringing and off-hook both mute, and idle unmutes, so sound returns once a call ends;
            // nothing happens if the player does not exist yet.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mPlayer != null) {
                        mPlayer.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mPlayer != null) {
                        mPlayer.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mPlayer != null) {
                        mPlayer.setMute(false);
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Programmatic constructor: the render mode is fixed to adjust-resolution and the renderMode
     * field is not set.
     */
    public SZBCloudPlayerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Layout constructor: the render mode comes from the RenderMode XML attribute.
     */
    public SZBCloudPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    /**
     * The log view must be added first because disableLog and clearLog dereference it. The phone
     * listener registered at the end stays active until onDestroy runs.
     */
    private void init() {
        addLogView(mContext);
        disableLog(!showLog);
        clearLog();
        mPlayer = new TXLivePlayer(mContext);
        mPlayConfig = new TXLivePlayConfig();
        //设置播放器渲染模式
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        //渲染的view
        mPlayer.setPlayerView(this);

        //监听电话
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void init(AttributeSet attrs) {
        addLogView(mContext);
        disableLog(!showLog);
        clearLog();
        // Falls back to adjust-resolution when the RenderMode attribute is absent.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SZBCloudPlayerView);
        renderMode = typedArray.getInt(R.styleable.SZBCloudPlayerView_RenderMode, TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);

        mPlayer = new TXLivePlayer(mContext);
        mPlayConfig = new TXLivePlayConfig();
        //设置播放器渲染模式
        mPlayer.setRenderMode(renderMode);
        //渲染的view
        mPlayer.setPlayerView(this);

        //监听电话
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Starts hidden; disableLog decides visibility afterwards.
     */
    private void addLogView(Context context) {
        mTXLogView = new TCLogView(context);
        this.addView(mTXLogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTXLogView.setVisibility(View.GONE);
    }

    @Override
    public void clearLog() {
        mTXLogView.clearLog();
    }

    /**
     * Enabling clears old entries before showing the log, so only output from now on is visible.
     */
    @Override
    public void disableLog(boolean disable) {
        mTXLogView.disableLog(disable);
        if (disable) {
            mTXLogView.setVisibility(View.GONE);
        } else {
            clearLog();
            mTXLogView.setVisibility(View.VISIBLE);
        }
    }

    public ISZBPlayStatusListener getPlayStatusListener() {
        return mPlayStatusListener;
    }

    /**
     * mPlayer is created in both constructors, so no null check is needed here.
     */
    public boolean isPlay() {
        return mPlayer.isPlaying();
    }

    /**
     * 是否显示日志
     *
     * @return
     */
    public boolean isShowLog() {
        return showLog;
    }

    @Override
    public void onNetStatus(Bundle status) {
        setLogText(status, null, 0);
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        setLogText(null, param, 0);
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            //停止播放
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playEnd();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            //接收第一帧
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playRcvFirstIFrame();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Example: releasing the seek bar at t=1000 stamps mTrackingTouchTS. An event at 1300
            // differs by 300, which is under 500, so it returns without reporting and keeps the
            // stamp. An event at 1600 differs by 600, so it is reported and the stamp moves to
            // 1600. Steady playback is therefore also limited to at most one report per 500 ms.
            if (!mStartSeek) {
                progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                long curTS = System.currentTimeMillis();
                // 避免滑动进度条松开的时候显示跳动回到——上一个进度
                if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                    return;
                }
                mTrackingTouchTS = curTS;
                if (mPlayStatusListener != null) {
                    mPlayStatusListener.playProgress(progress, duration);
                }
            }
        } else if (event == TXLiveConstants.PLAY_WARNING_HW_ACCELERATION_FAIL) {
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playWarningHwAccelerationFail();
            }
        } else if (event == TXLiveConstants.PLAY_WARNING_RECV_DATA_LAG) {    //网络水平流慢
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playWarningRecvDataLag();
            }
        } else if (event == TXLiveConstants.PLAY_WARNING_VIDEO_PLAY_LAG) {  //视频加载缓慢
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playWarningVideoPlayLag();
            }

        } else if (event == TXLiveConstants.PLAY_WARNING_VIDEO_DISCONTINUITY) {
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playWarningVideoDisconTinuity();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {   //正在加载...
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playLoading();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_CONNECT_SUCC) {   //已经连接服务器
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playConnectSucc();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN) {
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playRtmpStreamBegin();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {  //开始播放
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playBegin();
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {    //网络连接断开（播放器遭遇到了无法恢复的错误）
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playErrNetDisconnect();
            }
        } else if (event == TXLiveConstants.PLAY_WARNING_DNS_FAIL) {
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playWarningDNSFail();
            }
        } else if (event == TXLiveConstants.PLAY_WARNING_SERVER_CONN_FAIL) {
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playWarningServerConnFail();
            }
        } else if (event == TXLiveConstants.PLAY_WARNING_SHAKE_FAIL) {
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playWarningShakeFail();
            }
        } else if (event == TXLiveConstants.PLAY_WARNING_RECONNECT) {   //网络来带你断开，已启动自动重连
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playWarningReconnect();
            }
        } else if (event == TXLiveConstants.PLAY_WARNING_VIDEO_DECODE_FAIL) {  //当前视频帧解码失败
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playWarningVideoDecodeFail();
            }
        } else if (event == TXLiveConstants.PLAY_WARNING_AUDIO_DECODE_FAIL) {  //当前音频帧解码失败
            if (mPlayStatusListener != null) {
                mPlayStatusListener.playWarningAudioDecodeFail();
            }
        }
    }

    @Override
    public void onStopTrackingTouch() {
        // Stamping the release time makes the next progress events within 500 ms drop, so the bar
        // does not jump back to a position reported before the seek.
        mTrackingTouchTS = System.currentTimeMillis();
        mStartSeek = false;
    }

    /**
     * pause, resume and seekTo quietly do nothing if there is no player.
     */
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }


    public void resume() {
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    public void seekTo(int progress) {
        if (mPlayer != null) {
            // The value is passed straight to the player unchanged.
            mPlayer.seek(progress);
        }
    }

    public void setConfig(SZBLivePlayConfig config) {
        // mPlayConfig is left unchanged, so a later setPlayMode applies that object rather than
        // this one.
        mPlayer.setConfig(config);
    }

    /**
     * 销毁时注销电话监听
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void setLogText(Bundle status, Bundle event, int eventId) {
        // Receives either a status bundle or an event bundle from the callbacks above; the other
        // one is null.
        mTXLogView.setLogText(status, event, eventId);
    }

    /**
     *
     * @param mode PLAY_MODE_AUTO = 0,   自动模式
     *             PLAY_MODE_TOP_SPEED = 1,   极速模式
     *             PLAY_MODE_SMOOTH = 2;   流畅模式
     */
    public void setPlayMode(int mode) {
        // Auto lets the cache adjust between 1.0 and 5.0, top speed pins both bounds at 1.0, and
        // smooth turns off auto-adjust with a fixed 5.0.
        if (mode == PLAY_MODE_AUTO) {

            mPlayConfig.setAutoAdjustCacheTime(true);
            mPlayConfig.setMinAutoAdjustCacheTime(1.0f);
            mPlayConfig.setMaxAutoAdjustCacheTime(5.0f);

        } else if (mode == PLAY_MODE_TOP_SPEED) {

            mPlayConfig.setAutoAdjustCacheTime(true);
            mPlayConfig.setMinAutoAdjustCacheTime(1.0f);
            mPlayConfig.setMaxAutoAdjustCacheTime(1.0f);

        } else if (mode == PLAY_MODE_SMOOTH) {

            mPlayConfig.setAutoAdjustCacheTime(false);
            mPlayConfig.setCacheTime(5.0f);

        }
        mPlayer.setConfig(mPlayConfig);
    }

    /**
     *
     * @param mode PLAY_MODE_AUTO = 0,   自动模式
     *             PLAY_MODE_TOP_SPEED = 1,   极速模式
     *             PLAY_MODE_SMOOTH = 2;   流畅模式
     * @param loadingPath    // 设置缓存路径
     * @param maxCacheItems  // 设置最大缓存数量
     * @param cacheTime     // 设置点播下载时候的预加载时长
     */
    public void setPlayMode(int mode,String loadingPath,int maxCacheItems,int cacheTime) {
        if (mode == PLAY_MODE_AUTO) {

            mPlayConfig.setAutoAdjustCacheTime(true);
            mPlayConfig.setMinAutoAdjustCacheTime(1.0f);
            mPlayConfig.setMaxAutoAdjustCacheTime(5.0f);

        } else if (mode == PLAY_MODE_TOP_SPEED) {

            mPlayConfig.setAutoAdjustCacheTime(true);
            mPlayConfig.setMinAutoAdjustCacheTime(1.0f);
            mPlayConfig.setMaxAutoAdjustCacheTime(1.0f);

        } else if (mode == PLAY_MODE_SMOOTH) {

            mPlayConfig.setAutoAdjustCacheTime(false);
            mPlayConfig.setCacheTime(5.0f);

        }
        // Each optional argument applies only when set: an empty path or a count or time of 0 or
        // less is skipped, so the earlier config value stays.
        if (!TextUtils.isEmpty(loadingPath)) {
            mPlayConfig.setCacheFolderPath(loadingPath);
        }

        if (maxCacheItems > 0) {
            mPlayConfig.setMaxCacheItems(maxCacheItems);
        }
        // Runs after the mode branch, so it wins. Example: mode SMOOTH with cacheTime 3 ends with
        // a fixed cache of 3 rather than 5.
        if (cacheTime > 0) {
            mPlayConfig.setCacheTime(cacheTime);
        }
        mPlayer.setConfig(mPlayConfig);
    }

    /**
     * 播放回调
     *
     * @param listener
     */
    public void setPlayStatusListener(ISZBPlayStatusListener listener) {
        mPlayStatusListener = listener;
    }

    /**
     * 设置是否显示日志
     *
     * @param show
     */
    @Override
    public void showLog(boolean show) {
        showLog = show;
        disableLog(!showLog);
    }

    /**
     * 开始播放
     *
     * @param url  播放地址
     * @param isLive 是否播放直播（是：true   否：false, 点播形式）
     */
    public void startPlay(String url, boolean isLive) {
        mPlayUrl = url;
        mIsLivePlay = isLive;
        mPlayer.setPlayListener(this);
        if (checkPlayUrl()) {
            clearLog();
            mPlayer.startPlay(mPlayUrl, mUrlPlayType);
        }
    }


    /**
     * 开始播放
     *
     * @param url  播放地址
     * @param isLive 是否播放直播（是：true   否：false, 点播形式）
     * @setPlayType  type： PLAY_TYPE_LIVE_RTMP = 0;
     * PLAY_TYPE_LIVE_FLV = 1;
     * PLAY_TYPE_VOD_FLV = 2;
     * PLAY_TYPE_VOD_HLS = 3;
     * PLAY_TYPE_VOD_MP4 = 4;
     * PLAY_TYPE_LOCAL_VIDEO = 5;
     */
    public void startPlay(String url, boolean isLive, int playType) {
        // Skips URL validation and uses playType as given; mUrlPlayType is not changed.
        mPlayUrl = url;
        mIsLivePlay = isLive;
        mPlayer.setPlayListener(this);
        clearLog();
        mPlayer.startPlay(mPlayUrl, playType);
    }

    /**
     * 检测播放地址
     *
     * @return true：地址可用；false：地址不可用
     */
    private boolean checkPlayUrl() {
        boolean ret = false;
        if (!TextUtils.isEmpty(mPlayUrl)
                && (mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://") || mPlayUrl.startsWith("rtmp://"))) {
            if (mIsLivePlay) {
                //直播
                if (mPlayUrl.startsWith("rtmp://")) {
                    mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
                    ret = true;
                } else if ((mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://"))
                        && mPlayUrl.contains(".flv")) {
                    mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
                    ret = true;
                }
            } else {
                //点播
                if (mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://")) {
                    if (mPlayUrl.contains(".flv")) {
                        mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                        ret = true;
                    } else if (mPlayUrl.contains(".m3u8")) {
                        mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                        ret = true;
                    } else if (mPlayUrl.toLowerCase().contains(".mp4")) {
                        mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void startTrackingTouch() {
        // Sets the flag that makes onPlayEvent ignore progress until the seek bar is released.
        mStartSeek = true;
    }

    /**
     * 停止播放
     *
     * @param clearLastImg true：播放清楚最后一帧画面；false：不清楚最后一帧画面
     */
    public void stopPlay(boolean clearLastImg) {
        if (mPlayer != null) {
            // Detaching first means this view stops receiving player callbacks; startPlay attaches
            // it again.
            mPlayer.setPlayListener(null);
            mPlayer.stopPlay(clearLastImg);
        }
    }
}
