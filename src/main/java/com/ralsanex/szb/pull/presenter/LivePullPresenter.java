/*
 * Drives one TXLivePlayer for an attached view. attachView creates the player once and starts
 * listening to phone-call state, and setPlayerURL stores an address. startPlay validates that
 * address, picks a live or on-demand stream type, binds the view and starts playback. The player
 * then reports to onPlayEvent and onNetStatus, which feed the view's log overlay and translate
 * events into ILEJUBackEvent calls. A ringing or active call mutes the player and an idle line
 * unmutes it; stopPlayer unhooks this presenter from the player and stops it.
 */
package com.ralsanex.szb.pull.presenter;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralsanex.szb.pull.impl.ILEJUBackEvent;
import com.ralsanex.szb.pull.impl.ILivePullView;
import com.ralsanex.szb.pull.impl.PullViewListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;

/**
 * 功能描述:直流操作<br>
 */

public class LivePullPresenter<V extends ILivePullView> implements ITXLivePlayListener, PullViewListener {
    /*---------------------View--------------------*/
    private V view;
    /**
     * Receives translated events and status strings. While it is null, onPlayEvent stops after
     * updating the overlay and onNetStatus skips building its status line.
     */
    private ILEJUBackEvent ilejubackEvent;
    /*---------------------Context---------------------*/
    private Context context;
    /*---------------------播放器-------------------------*/
    private TXLivePlayer txLivePlay;
    /**
     * Selects the rule set in checkPlayUrl: true accepts only rtmp, or http(s) with ".flv"; false
     * accepts http(s) with ".flv", ".m3u8" or ".mp4".
     */
    protected boolean mIsLivePlay;
    /*----------------------播放配置---------------------------*/
    private TXLivePlayConfig txlivePlayConfig;
    /*---------------------log---------------------*/
    private boolean isShowPullLog = false;
    /**
     * True only after the player's startPlay returned 0; stopPlayer resets it to false.
     */
    boolean isStartplay = false;
    /*---------------------播放相关---------------------*/
    private String mPlayUrl;
    private int mPlayType = 0;
    // 0:直播rtmp 1:直播flv 2:点播flv 3:点播hls 4:点播mp4
    private int mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
    /*----------------------SeekBar-----------------------*/
    private long mTrackingTouchTS = 0;
    private boolean mStartSeek = false;
    private boolean mVideoPause = false;

    /**
     * Mutes while the phone rings or a call is off hook, and unmutes when the line returns to
     * idle. Other states are ignored, and nothing happens while no player exists.
     */
    final PhoneStateListener listener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (txLivePlay != null) {
                        txLivePlay.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (txLivePlay != null) {
                        txLivePlay.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (txLivePlay != null) {
                        txLivePlay.setMute(false);
                    }
                    break;
            }

        }
    };

    /**
     * Must run before startPlay, pausePlay or seekTo can reach a player. The player is built from
     * the view's own context, while the context passed here is used for system services and
     * toasts.
     */
    public void attachView(V view, Context context) {
        this.view = view;
        this.context = context;
        init();
        initPull();
    }

    /**
     * 创建播放器并监听通话状态
     */
    private void init() {
        // The null check keeps a single player and config across repeated attachView calls, so a
        // re-attached view reuses them.
        if (txLivePlay == null) {
            txLivePlay = new TXLivePlayer(view.getLEJUCloudVideoViewContext());
            txlivePlayConfig = new TXLivePlayConfig();
            txLivePlay.setConfig(txlivePlayConfig);
        }
        // Registers the call listener on every call; detachView unregisters it.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void initPull() {
    }

    /**
     * Unregisters the call listener but leaves the player in place; a player callback arriving
     * after this throws on the null view.
     */
    public void detachView() {
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
        view = null;
        ilejubackEvent = null;
    }


    // ----------------------LifeCycle--------------------

    /**
     * 设置播放地址
     *
     * @param playUrl  视频地址
     * @param isLive 是否是直播
     */
    public void setPlayerURL(String playUrl, boolean isLive) {
        // Only stores the values; validation and stream-type selection wait until startPlay calls
        // checkPlayUrl.
        mPlayUrl = playUrl;
        mIsLivePlay = isLive;
    }

    /**
     * 判断播放地址是否合法
     *
     * @return true 合法 false 非法
     */
    private boolean checkPlayUrl() {
        boolean flag = false;
        if (TextUtils.isEmpty(mPlayUrl)
                || !(mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://") || mPlayUrl.startsWith("rtmp://"))) {
            Toast.makeText(context, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
            if (mIsLivePlay) {
                if (mPlayUrl.startsWith("rtmp://")) {
                    mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
                } else if ((mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://")) && mPlayUrl.contains(".flv")) {
                    mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
                } else {
                    flag = false;
                    Toast.makeText(context, "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://")) {
                    // The tests run in order, so a URL containing both ".flv" and ".m3u8" plays as
                    // FLV. Only the ".mp4" test lower-cases the URL, so "A.MP4" matches but
                    // "A.FLV" does not.
                    if (mPlayUrl.contains(".flv")) {
                        mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                    } else if (mPlayUrl.contains(".m3u8")) {
                        mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                    } else if (mPlayUrl.toLowerCase().contains(".mp4")) {
                        mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                    } else {
                        flag = false;
                        Toast.makeText(context, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    flag = false;
                    Toast.makeText(context, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return flag;
    }

    //--------------------------播放状态监听---------------------

    /**
     * 播放事件回调
     *
     * @param event 事件ID，ID见错误码
     * @param param
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Every event, mapped or not, goes to the view's log overlay in the second argument slot
        // with its event code, before any listener check.
        if (view.getTXCloudVideoView() != null) {
            view.getTXCloudVideoView().setLogText(null, param, event);
        }
        if (ilejubackEvent == null) {
            return;
        }
        // Events not listed below are dropped. PLAY_PROGRESS is forwarded without its position.
        switch (event) {
            // 错误
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                ilejubackEvent.playErrNetDisconnect();
                break;
            //----------------------播放状态--------------------------
            case TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN:
                // 读取服务器流数据，开始 RTMP 流解析阶段
                ilejubackEvent.playRtmpStreamBegin();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                ilejubackEvent.playBegin();
                break;
            case TXLiveConstants.PLAY_EVT_CONNECT_SUCC:
                ilejubackEvent.playConnectSucc();
                break;
            case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME:
                //RTMP数据解析完成得到第一个视频数据包
                ilejubackEvent.playRcvFirstIFrame();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                ilejubackEvent.playProgress();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                //视频播放结束
                ilejubackEvent.playEnd();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                //视频播放loading
                ilejubackEvent.playLoading();
                break;
            //-------------------------警告---------------------------
            case TXLiveConstants.PLAY_WARNING_DNS_FAIL:
                // DNS解析失败
                ilejubackEvent.playWarningDNSFail();
                break;
            case TXLiveConstants.PLAY_WARNING_SERVER_CONN_FAIL:
                //连接服务器失败
                ilejubackEvent.playWarningServerConnFail();
                break;
            case TXLiveConstants.PLAY_WARNING_SHAKE_FAIL:
                //RTMP 握手失败
                ilejubackEvent.playWarningShakeFail();
                break;
            case TXLiveConstants.PLAY_WARNING_RECV_DATA_LAG:
                ilejubackEvent.playWarningRecvDataLag();
                break;
            case TXLiveConstants.PLAY_WARNING_RECONNECT:
                ilejubackEvent.playWarningReconnect();
                break;
            case TXLiveConstants.PLAY_WARNING_VIDEO_PLAY_LAG:
                ilejubackEvent.playWarningVideoPlayLag();
                break;
            case TXLiveConstants.PLAY_WARNING_AUDIO_DECODE_FAIL:
                ilejubackEvent.playWarningAudioDecodeFail();
                break;
            case TXLiveConstants.PLAY_WARNING_VIDEO_DISCONTINUITY:
                ilejubackEvent.playWarningVideoDisconTinuity();
                break;
            case TXLiveConstants.PLAY_WARNING_VIDEO_DECODE_FAIL:
                ilejubackEvent.playWarningVideoDecodeFail();
                break;
            case TXLiveConstants.PLAY_WARNING_HW_ACCELERATION_FAIL:
                // 硬解启动失败，采用软解
                ilejubackEvent.playWarningHwAccelerationFail();
                break;
        }
    }

    /**
     * 播放网路状态回调
     *
     * @param param status参数
     */
    @Override
    public void onNetStatus(Bundle param) {
        // Status bundles go to the overlay in the first slot with event code 0, which keeps them
        // apart from onPlayEvent's entries.
        if (view.getTXCloudVideoView() != null) {
            view.getTXCloudVideoView().setLogText(param, null, 0);
        }
        // Rotates rendering to 270 when the frame is wider than tall, e.g. 1280x720, and back to 0
        // otherwise. That includes square frames and bundles without size keys, where both reads
        // give 0.
        if (param.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) > param.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT)) {
            if (txLivePlay != null) {
                txLivePlay.setRenderRotation(270);
            }
        } else {
            if (txLivePlay != null) {
                txLivePlay.setRenderRotation(0);
            }
        }
        if (ilejubackEvent != null) {
            // Builds one pipe-separated line such as
            // "pushKB:800Kbps|audio:64Kbps|video:700Kbps|netJitter:5|cacheSize:300" from integer
            // fields. Any missing key appears as 0.
            StringBuilder sb = new StringBuilder();
            sb.append("pushKB:").append(param.getInt(TXLiveConstants.NET_STATUS_NET_SPEED)).append("Kbps").append("|")
                    .append("audio:").append(param.getInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE)).append("Kbps").append("|")
                    .append("video:").append(param.getInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE)).append("Kbps").append("|")
                    .append("netJitter:").append(param.getInt(TXLiveConstants.NET_STATUS_NET_JITTER)).append("|")
                    .append("cacheSize:").append(param.getInt(TXLiveConstants.NET_STATUS_CACHE_SIZE));
            ilejubackEvent.pullNetStatus(sb.toString());
        }
        // Logged on every status callback, whether or not a listener is set.
        Log.d("TXLivePlayer", "Current status, CPU:" + param.getString(TXLiveConstants.NET_STATUS_CPU_USAGE) +
                ", RES:" + param.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) + "*" + param.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT) +
                ", SPD:" + param.getInt(TXLiveConstants.NET_STATUS_NET_SPEED) + "Kbps" +
                ", FPS:" + param.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS) +
                ", ARA:" + param.getInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE) + "Kbps" +
                ", VRA:" + param.getInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE) + "Kbps");
    }

    @Override
    public boolean isPlay() {
        // Reads the player directly, so attachView must already have created it.
        return txLivePlay.isPlaying();
    }

    @Override
    public void stopPlayer() {
        // Clears the player's listener before stopping, so no later event reaches this presenter.
        // The player object is kept, and startPlay re-registers the listener.
        if (txLivePlay != null) {
            txLivePlay.setPlayListener(null);
            txLivePlay.stopPlay(true);
            isStartplay = false;
        }

    }

    /**------------------------------------LifeCycle------------------------------**/

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }


    @Override
    public void startPlay() {
        // A URL that fails the check only produces a toast. Otherwise this binds the current view,
        // re-registers this presenter as the listener and records whether the player returned 0.
        if (checkPlayUrl()) {
            txLivePlay.setPlayerView(view.getTXCloudVideoView());
            txLivePlay.setPlayListener(this);
            isStartplay = txLivePlay.startPlay(mPlayUrl, mUrlPlayType) == 0;
        }
    }

    @Override
    public void pausePlay() {
        if (txLivePlay != null) {
            txLivePlay.pause();
            mVideoPause = true;
        }
    }

    @Override
    public void restartPlay(String playUrl) {

    }

    /**
     * 开始滑动
     */
    @Override
    public void startTrackingTouch() {
        // Only records that a drag began; positioning happens separately through seekTo.
        mStartSeek = true;
    }

    @Override
    public void onStopTrackingTouch(int progress) {
    }

    /**
     * 跳转到指定位置
     *
     * @param progress
     */
    @Override
    public void seekTo(int progress) {
        if (txLivePlay != null) {
            // Passes progress to the player unchanged, with no range check against the stream
            // length.
            txLivePlay.seek(progress);
        }
    }

    @Override
    public void resetLoad() {

    }

    @Override
    public long getVpDuration() {
        // Always returns 0; no duration is taken from progress events.
        return 0;
    }

    @Override
    public void videoPlayEnd() {
    }

    //接收sdk返回的播放状态
    public void setIlejubackEventListener(ILEJUBackEvent ilejubackEvent) {
        // Passing null stops forwarding. detachView also clears this field, so it must be set
        // again after each attach.
        this.ilejubackEvent = ilejubackEvent;
    }

}
