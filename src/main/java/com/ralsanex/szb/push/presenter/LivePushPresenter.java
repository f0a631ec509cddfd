/*
 * Wraps a Tencent TXLivePusher to run a camera live push. attachView must come before initPusher,
 * which builds a TXLivePushConfig from SZBLivePushConfig, starts preview into the view's
 * TXCloudVideoView and registers this presenter as the SDK's push listener. startPush then sets up
 * the shared StatisticsUtil and begins pushing. The SDK callbacks onPushEvent and onNetStatus turn
 * events into ILEJULivingStatus calls and statistics uploads. Runtime controls change the held
 * config or the live pusher and report the action once statistics exist, and detachView stops the
 * push and drops the view and listener.
 */
package com.ralsanex.szb.push.presenter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;

import com.ralsanex.szb.Constant;
import com.ralsanex.szb.push.impl.ILEJULivingStatus;
import com.ralsanex.szb.push.impl.ILivePushView;
import com.ralsanex.szb.push.statistics.StatisticsUtil;
import com.ralsanex.szb.push.utils.HttpUtil;
import com.ralsanex.szb.videoupload.HttpManager;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.util.Timer;
import java.util.TimerTask;

/**
 * V is only used through its two ILivePushView getters.
 */
public class LivePushPresenter<V extends ILivePushView> implements ITXLivePushListener {

    private static final String TAG = LivePushPresenter.class.getSimpleName();


    /**
     * Set by attachView and cleared by detachView. SDK callbacks return early while it is null,
     * but initPusher, startPush, setPauseDrawable and setPushOrientation need it attached.
     */
    private V mView;

    /**
     * Target for translated SDK events. While it is null, onPushEvent also skips its statistics
     * upload, but onNetStatus still uploads.
     */
    private ILEJULivingStatus ilejuLivingStatus;

    /**
     * Created only by initPusher. getMaxZoom, setZoom, setTouchFocus, setVideoQuality, setConfig
     * and setPauseDrawable use it without a null check, so initPusher must run first.
     */
    public TXLivePusher mTXLivePusher;
    /**
     * Kept after initPusher so later setters can change single fields and reapply the whole object
     * with setConfig.
     */
    private TXLivePushConfig mTXPushConfig;

    /**
     * Local record of the active camera, seeded from the config and flipped by setChangeCamera.
     * isFrontCamera answers from this field, not from the SDK.
     */
    private boolean isFrontCamera = true;

    /**
     * Stays null until startPush, and each reporting call checks it, so control actions taken
     * before pushing are not reported.
     */
    private StatisticsUtil statisticsUtil;


    /**
     * timer and timerTask are set together by startCountToBackTimer and cleared together by
     * cancelTimer. While both are set, no new countdown can start.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Copied from config.mEnableShowPushInfo and used to turn the view's debug overlay on or off.
     */
    public boolean isShowLog;


    /**
     * Reads the resource's TypedValue to get its density and uses it as inTargetDensity, so the
     * bitmap is decoded at its own density instead of being scaled to the screen density.
     */
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    /**
     * Must run before initPusher, because the Context and video view come from the view.
     */
    public void attachView(V view) {
        mView = view;
    }

    /**
     * Synchronized with startCountToBackTimer, so a check-and-create cannot interleave with a
     * cancel-and-clear. Nulling both fields lets a new countdown be started.
     */
    public synchronized void cancelTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * stopPush also removes the SDK listener. Nulling the view and listener afterwards makes any
     * late callback return early.
     */
    public void detachView() {
        stopPush();
        mView = null;
        ilejuLivingStatus = null;
    }

    public int getMaxZoom() {
        return mTXLivePusher.getMaxZoom();
    }

    /**
     * Throws NullPointerException for a null config, then builds the pusher, config and preview in
     * this order. Repeated calls replace the previous pusher instance.
     */
    public void initPusher(SZBLivePushConfig config) {
        if (config == null) {
            throw new NullPointerException("SZBLivePushConfig == null");
        }
        isShowLog = config.mEnableShowPushInfo;

        // Registering this presenter as listener is what makes onPushEvent and onNetStatus start
        // firing.
        mTXLivePusher = new TXLivePusher(mView.getLEJUCloudVideoViewContext());
        mTXLivePusher.setPushListener(this);
        mTXPushConfig = new TXLivePushConfig();
        mTXPushConfig.setAutoAdjustBitrate(config.mAutoAdjustBitrate);                       //设置是否自动调整码率
        mTXPushConfig.setVideoResolution(config.mVideoResolution);                           //设置推流视频分辨率
        mTXPushConfig.setVideoBitrate(config.mVideoBitrate);                                 //设置推流视频码率
        mTXPushConfig.setVideoFPS(config.mVideoFPS);                                         //设置采集预览的帧率
        mTXPushConfig.setHardwareAcceleration(config.mHardwareAccel);                        //设置硬件加速
        mTXPushConfig.setBeautyFilter(config.mBeautyLevel, config.mWhiteningLevel, config.mRuddyLevel);   //设置美颜、美白、红润级别
        mTXPushConfig.setConnectRetryCount(config.mConnectRetryCount);                       //设置重连次数
        mTXPushConfig.setConnectRetryInterval(config.mConnectRetryInterval);                 //设置重连时间间隔
        mTXPushConfig.enableAEC(config.mEnableAec);                                          //设置是否开启回音消除,以达到更好的通话效果。
        mTXPushConfig.setPauseFlag(config.mPauseFlag);                                       //设置暂停推流时的处理方式
        mTXPushConfig.setTouchFocus(config.mTouchFocus);                                     //设置是否手动点击对焦
        mTXPushConfig.setFrontCamera(config.mFrontCamera);                                   //设置摄像头是否使用前置
        mTXPushConfig.setWatermark(config.mWatermark, config.mWatermarkX, config.mWatermarkY);    //设置当前视频水印
        mTXPushConfig.setAudioChannels(config.mAudioChannels);                               //设置音频采集立体声或单声道
        mTXPushConfig.setAudioSampleRate(config.mAudioSample);                               //音频采样率设置
        mTXPushConfig.setAutoAdjustStrategy(config.mAutoAdjustStrategy);                     //自动调整码率策略
        mTXPushConfig.setMaxVideoBitrate(config.mMaxVideoBitrate);                           //设置最大视频码率
        mTXPushConfig.setMinVideoBitrate(config.mMinVideoBitrate);                           //设置最小视频码率
        mTXPushConfig.setPauseImg(config.mPauseImg);                                         //设置暂停画面
        mTXPushConfig.setVideoEncodeGop(config.mVideoEncodeGop);                             //推流关键帧间隔
        mTXPushConfig.setVideoEncoderXMirror(config.mVideoEncoderXMirror);                   //编码时图像水平方向镜像开关
        mTXPushConfig.setHomeOrientation(config.mHomeOrientation);                           //配置直播横屏或竖屏模式
        mTXPushConfig.setAutoAdjustBitrate(config.mAutoAdjustBitrate);

        // Keeps the local camera flag in step with the config, so isFrontCamera is correct before
        // any switch.
        isFrontCamera = config.mFrontCamera;
        mTXLivePusher.setConfig(mTXPushConfig);                                             //初始化推流器的配置信息
        mView.getTXCloudVideoView().enableHardwareDecode(true);
        mTXLivePusher.startCameraPreview(mView.getTXCloudVideoView());                       //启动摄像头预览
        mView.getTXCloudVideoView().disableLog(!isShowLog);                                      //设置状态浮层调试信息
    }

    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    /**
     * Returns false instead of throwing when initPusher has not run.
     */
    public boolean isPushing() {
        return mTXLivePusher == null ? false : mTXLivePusher.isPushing();
    }

    /**
     * SDK statistics callback. It feeds the view overlay, builds a one-line summary for the
     * listener, uploads labelled values and logs them.
     */
    @Override
    public void onNetStatus(Bundle bundle) {
        if (mView == null) {
            return;
        }
        if (mView.getTXCloudVideoView() != null) {
            mView.getTXCloudVideoView().setLogText(bundle, null, 0);
        }

        if (ilejuLivingStatus != null) {
            // With NET_SPEED 800, AUDIO_BITRATE 64, VIDEO_BITRATE 700, NET_JITTER 5, VIDEO_FPS 20,
            // size 540x960 and CACHE_SIZE 0, the text is
            // pushKB:800Kbps|audio:64Kbps|video:700Kbps|netJitter:5|FPS:20|RES:540*960|cacheSize:0.
            // Any missing int key reads as 0.
            StringBuilder sb = new StringBuilder();
            sb.append("pushKB:");
            sb.append(bundle.getInt("NET_SPEED")).append("Kbps").append("|");
            sb.append("audio:");
            sb.append(bundle.getInt("AUDIO_BITRATE")).append("Kbps").append("|");
            sb.append("video:");
            sb.append(bundle.getInt("VIDEO_BITRATE")).append("Kbps").append("|");
            sb.append("netJitter:");
            sb.append(bundle.getInt("NET_JITTER")).append("|");
            sb.append("FPS:");
            sb.append(bundle.getInt("VIDEO_FPS")).append("|");
            sb.append("RES:");
            sb.append(bundle.getInt("VIDEO_WIDTH") + "*" + bundle.getInt("VIDEO_HEIGHT")).append("|");
            sb.append("cacheSize:");
            sb.append(bundle.getInt("CACHE_SIZE"));

            ilejuLivingStatus.pushNetStatus(sb.toString());
        }

        // The arguments after the action constant alternate label and value, giving eight pairs.
        // Numbers are turned into strings by concatenation.
        if (statisticsUtil != null) {
            statisticsUtil.upLoadStatusCallBack(Constant.Params.REPORTER_ACTION_CALLBACK,
                    "pushKB", "" + bundle.getInt("NET_SPEED"),
                    "audio", "" + bundle.getInt("AUDIO_BITRATE"),
                    "video", "" + bundle.getInt("VIDEO_BITRATE"),
                    "Current status, CPU:", bundle.getString("CPU_USAGE"), "RES:", bundle.getInt("VIDEO_WIDTH") + "*" + bundle.getInt("VIDEO_HEIGHT"), "SPD:", bundle.getInt("NET_SPEED") + "Kbps",
                    "FPS:", "" + bundle.getInt("VIDEO_FPS"), "VRA:", bundle.getInt("VIDEO_BITRATE") + "Kbps"
            );
        }
        Log.d(TAG, "Current status, CPU:" + bundle.getString("CPU_USAGE") +
                ", RES:" + bundle.getInt("VIDEO_WIDTH") + "*" + bundle.getInt("VIDEO_HEIGHT") +
                ", SPD:" + bundle.getInt("NET_SPEED") + "Kbps" +
                ", FPS:" + bundle.getInt("VIDEO_FPS") +
                ", ARA:" + bundle.getInt("AUDIO_BITRATE") + "Kbps" +
                ", VRA:" + bundle.getInt("VIDEO_BITRATE") + "Kbps");
    }

    /**
     * Reports the resign-active action before pausing. Nothing happens before initPusher has run.
     */
    public void onPause() {
        if (mTXLivePusher != null) {
            if (statisticsUtil != null) {
                statisticsUtil.upLoadStatusCallBack(Constant.Params.REPORTER_ACTION_RESIGN_ACTIVE);
            }
            mTXLivePusher.pausePusher();
        }
    }

    /**
     * 推流状态返回值
     *
     * @param code   状态码
     * @param bundle 返回结果
     */
    @Override
    public void onPushEvent(final int code, Bundle bundle) {
        // Events that arrive after detachView are dropped.
        if (mView == null) {
            return;
        }
        // The overlay gets the event bundle and code. The stats argument is null here, the reverse
        // of onNetStatus.
        if (mView.getTXCloudVideoView() != null) {
            mView.getTXCloudVideoView().setLogText(null, bundle, code);
        }
        Log.e("获取推流状态码", "event ：" + code);
        // Both the listener dispatch and the statistics upload sit inside this check, so with no
        // listener set, events are neither forwarded nor reported.
        if (ilejuLivingStatus != null) {
            // Negative codes are errors; any other negative code is reported as unknown(code).
            if (code < 0) {
                if (code == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                    ilejuLivingStatus.disconnected();
                } else if (code == -1301) {
                    ilejuLivingStatus.CameraError();
                } else if (code == -1302) {
                    ilejuLivingStatus.AudioError();
                } else {
                    ilejuLivingStatus.unknown(code);
                }
            } else if (code == 1101) {
                ilejuLivingStatus.pushWarningNetBusy();
            } else if (code == 1102) {
                ilejuLivingStatus.ioError();
            } else if (code == 3001) {
                ilejuLivingStatus.pushWarningDNSFail();
            } else if (code == 3002) {
                ilejuLivingStatus.pushWarningServerConnFail();
            } else if (code == 3003) {
                ilejuLivingStatus.pushWarningShakeFail();
            } else if (code == TXLiveConstants.PUSH_EVT_CONNECT_SUCC) {
                ilejuLivingStatus.preparing();
            } else if (code == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                ilejuLivingStatus.streaming();
            } else if (code == TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC) {
                ilejuLivingStatus.openCameraSucc();
            } else if (code == 3004) {
                ilejuLivingStatus.serverDisconnectFail();
            } else {
                ilejuLivingStatus.unknown(code);
            }
            // EVT_MSG is read after dispatch and uploaded together with the code as a decimal
            // string.
            String msg = bundle.getString("EVT_MSG");
            if (statisticsUtil != null) {
                statisticsUtil.upLoadStatusCallBack(Constant.Params.REPORTER_ACTION_NORMAL, "EVT_MSG", msg, "EVT_CODE", "" + code);
            }
        }
    }

    /**
     * Mirrors onPause: reports become-active before resuming, and does nothing before initPusher.
     */
    public void onResume() {
        if (mTXLivePusher != null) {
            if (statisticsUtil != null) {
                statisticsUtil.upLoadStatusCallBack(Constant.Params.REPORTER_ACTION_BECOME_ACTIVE);
            }
            mTXLivePusher.resumePusher();
        }
    }

    /**
     * Detaches this presenter from the SDK, so events and stats stop arriving while the push
     * itself keeps running.
     */
    public void pushListenerNull() {
        if (mTXLivePusher != null) {
            mTXLivePusher.setPushListener(null);
        }
    }

    /**
     * Switches between a fixed preset (9, 3, 9, 9) and all zeros, ignoring the levels in
     * SZBLivePushConfig. Only the live pusher changes, and mTXPushConfig keeps its earlier beauty
     * levels.
     */
    public void setBeautyFilter(boolean isOpen) {
        if (mTXLivePusher != null) {

            if (isOpen) {
                mTXLivePusher.setBeautyFilter(9, 3, 9,9);
                if (statisticsUtil != null) {
                    statisticsUtil.upLoadStatusCallBack(Constant.Params.REPORTER_ACTION_OPEN_BEAUTIFUL);
                }
            } else {
                mTXLivePusher.setBeautyFilter(0, 0, 0, 0);
                if (statisticsUtil != null) {
                    statisticsUtil.upLoadStatusCallBack(Constant.Params.REPORTER_ACTION_CLOSE_BEAUTIFUL);
                }
            }
        }

    }

    /**
     * Flips the local flag and the held config together with the live camera, so config reapplied
     * later by setPushOrientation, setTouchFocus or setPauseDrawable carries the current camera.
     */
    public void setChangeCamera() {
        if (mTXLivePusher != null) {
            isFrontCamera = !isFrontCamera;
            mTXLivePusher.switchCamera();
            mTXPushConfig.setFrontCamera(isFrontCamera);
            if (statisticsUtil != null) {
                statisticsUtil.upLoadStatusCallBack(Constant.Params.REPORTER_ACTION_CHANGE_CAMERA);
            }

        }
    }

    /**
     * Overwrites every field of the held config from the new settings and reapplies it to the
     * running pusher. Unlike initPusher, it does not restart preview or update isFrontCamera. It
     * needs initPusher first and a non-null config.
     */
    public void setConfig(SZBLivePushConfig config) {

        mTXPushConfig.setAutoAdjustBitrate(config.mAutoAdjustBitrate);                       //设置是否自动调整码率
        mTXPushConfig.setVideoResolution(config.mVideoResolution);                           //设置推流视频分辨率
        mTXPushConfig.setVideoBitrate(config.mVideoBitrate);                                 //设置推流视频码率
        mTXPushConfig.setVideoFPS(config.mVideoFPS);                                         //设置采集预览的帧率
        mTXPushConfig.setHardwareAcceleration(config.mHardwareAccel);                        //设置硬件加速
        mTXPushConfig.setBeautyFilter(config.mBeautyLevel, config.mWhiteningLevel, config.mRuddyLevel);   //设置美颜、美白、红润级别
        mTXPushConfig.setConnectRetryCount(config.mConnectRetryCount);                       //设置重连次数
        mTXPushConfig.setConnectRetryInterval(config.mConnectRetryInterval);                 //设置重连时间间隔
        mTXPushConfig.enableAEC(config.mEnableAec);                                          //设置是否开启回音消除,以达到更好的通话效果。
        mTXPushConfig.setPauseFlag(config.mPauseFlag);                                       //设置暂停推流时的处理方式
        mTXPushConfig.setTouchFocus(config.mTouchFocus);                                     //设置是否手动点击对焦
        mTXPushConfig.setFrontCamera(config.mFrontCamera);                                   //设置摄像头是否使用前置
        mTXPushConfig.setWatermark(config.mWatermark, config.mWatermarkX, config.mWatermarkY);    //设置当前视频水印
        mTXPushConfig.setAudioChannels(config.mAudioChannels);                               //设置音频采集立体声或单声道
        mTXPushConfig.setAudioSampleRate(config.mAudioSample);                               //音频采样率设置
        mTXPushConfig.setAutoAdjustStrategy(config.mAutoAdjustStrategy);                     //自动调整码率策略
        mTXPushConfig.setMaxVideoBitrate(config.mMaxVideoBitrate);                           //设置最大视频码率
        mTXPushConfig.setMinVideoBitrate(config.mMinVideoBitrate);                           //设置最小视频码率
        mTXPushConfig.setPauseImg(config.mPauseImg);                                         //设置暂停画面
        mTXPushConfig.setVideoEncodeGop(config.mVideoEncodeGop);                             //推流关键帧间隔
        mTXPushConfig.setVideoEncoderXMirror(config.mVideoEncoderXMirror);                   //编码时图像水平方向镜像开关
        mTXPushConfig.setHomeOrientation(config.mHomeOrientation);                           //配置直播横屏或竖屏模式
        mTXPushConfig.setAutoAdjustBitrate(config.mAutoAdjustBitrate);

        mTXLivePusher.setConfig(mTXPushConfig);                                             //应用推流器的配置信息
    }


    /**
     * Returns the SDK's result, or false when no pusher exists.
     */
    public boolean setFlashLight(boolean isOpen) {
        return mTXLivePusher == null ? false : mTXLivePusher.turnOnFlashLight(isOpen);
    }

    /**
     * Passing null stops listener callbacks and, in onPushEvent, the statistics upload as well.
     */
    public void setLivingStatusChangeListener(ILEJULivingStatus ilejuLivingStatus) {
        this.ilejuLivingStatus = ilejuLivingStatus;
    }

    /**
     * Changes only the live pusher's mirror and reports open or close mirror. The encoder mirror
     * setting in mTXPushConfig is untouched.
     */
    public void setMirror(boolean isMirror) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setMirror(isMirror);
            if (isMirror) {
                if (statisticsUtil != null) {
                    statisticsUtil.upLoadStatusCallBack(Constant.Params.REPORTER_ACTION_OPEN_MIRROR);
                }
            } else {
                if (statisticsUtil != null) {
                    statisticsUtil.upLoadStatusCallBack(Constant.Params.REPORTER_ACTION_CLOSE_MIRROR);
                }
            }
        }


    }

    /**
     * Sets the pause-image parameters, the decoded bitmap and pause flag 3 on the held config,
     * then reapplies it. Needs initPusher and an attached view.
     */
    public void setPauseDrawable(int resId) {
        mTXPushConfig.setPauseImg(3600, 10);
        Bitmap bitmap = decodeResource(mView.getLEJUCloudVideoViewContext().getResources(), resId);
        mTXPushConfig.setPauseImg(bitmap);
        mTXPushConfig.setPauseFlag(3);
        mTXLivePusher.setConfig(mTXPushConfig);
    }

    /**
     * Stops preview before changing the home orientation and restarts it into the same view after
     * setConfig, so the restarted preview uses the new orientation. true maps to 1 and false to 0.
     */
    public void setPushOrientation(boolean screen) {
        if (mTXLivePusher != null) {
            mTXLivePusher.stopCameraPreview(true);
            if (screen) {
                mTXPushConfig.setHomeOrientation(1);
            } else {
                mTXPushConfig.setHomeOrientation(0);
            }
            mTXLivePusher.setConfig(mTXPushConfig);
            mTXLivePusher.startCameraPreview(mView.getTXCloudVideoView());
        }
    }

    public void setRenderRotation(int orientation) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setRenderRotation(orientation);

        }
    }


    /**
     * Reapplies the whole held config, not just the focus flag, so it needs initPusher first.
     */
    public void setTouchFocus(boolean enable) {
        mTXPushConfig.setTouchFocus(enable);
        mTXLivePusher.setConfig(mTXPushConfig);
    }

    /**
     * 设置视频质量。
     */
    public void setVideoQuality(int videoResolution, boolean adjustResolution, boolean adjustBitrate) {
        // Goes straight to the pusher, and mTXPushConfig's resolution and bitrate fields are not
        // updated.
        mTXLivePusher.setVideoQuality(videoResolution, adjustResolution, adjustBitrate);
    }

    public boolean setZoom(int mSeekZoom) {
        // The seek value is passed on unchanged, so callers keep it within what getMaxZoom
        // reports.
        return mTXLivePusher.setZoom(mSeekZoom);
    }

    /**
     * Starts a one-shot countdown only while pushing and when none is pending. 3 * 60 * 1000 =
     * 180000 ms. The fields are not cleared after the task runs, so another countdown can start
     * only after cancelTimer.
     */
    public synchronized void startCountToBackTimer() {
        if (isPushing() && timer == null && timerTask == null) {
            //当前的直播主播状态是否为直播中，并且是否已经存在了定时器
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's background thread, which has no Looper.
                    // Preparing one lets listener code that needs a Looper run there, and loop()
                    // then blocks that thread until the looper quits.
                    Looper.prepare();
                    if (ilejuLivingStatus != null) {
                        ilejuLivingStatus.closeLivingRoom();
                    }
                    Looper.loop();
                }
            };
            timer.schedule(timerTask, 3 * 60 * 1000);
        }
    }

    /**
     * Sets up statistics (shared instance, context, push info) before startPusher, so events from
     * the new push can be reported. Without initPusher, nothing happens.
     */
    public void startPush(String streamId, String pushInfo) {
        if (mTXLivePusher != null) {
            statisticsUtil = StatisticsUtil.getInstance();
            statisticsUtil.init(mView.getLEJUCloudVideoViewContext());
            statisticsUtil.initUpLoadPushInfo(pushInfo);
            mTXLivePusher.startPusher(streamId);
        }
    }

    /**
     * The logged boolean is true when called off the main thread. The listener is removed before
     * stopPusher, so events raised while stopping are not delivered here.
     */
    public void stopPush() {
        if (mTXLivePusher != null) {
            Log.e("LivePush", "stopPush被执行了-----------" + System.currentTimeMillis() + "====" + (Looper.myLooper() != Looper.getMainLooper()));
            mTXLivePusher.stopCameraPreview(true);
            mTXLivePusher.setPushListener(null);
            mTXLivePusher.stopPusher();
        }
    }

    /**
     * picListener is handed straight to HttpManager.INSTANCE.getPicSign, and this presenter keeps
     * no state for the upload.
     */
    public void uploadPic(String picPath, HttpUtil.ConnectListener picListener) {
        HttpManager.INSTANCE.getPicSign(picPath, picListener);
    }
}
