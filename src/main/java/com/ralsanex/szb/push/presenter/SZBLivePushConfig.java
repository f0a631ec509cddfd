/*
 * Holds live-push settings as plain public fields with preset values, which callers change before
 * the values are copied out. There is no behaviour here. The bitrate presets keep the order min
 * 800 ≤ start 1200 ≤ max 1500.
 */
package com.ralsanex.szb.push.presenter;

import android.graphics.Bitmap;

/**
 * The push settings that LivePushPresenter copies into the SDK's TXLivePushConfig; the defaults
 * are the SDK's.
 */
public class SZBLivePushConfig {
    public boolean mAutoAdjustBitrate = false;
    public int mVideoResolution = 1;
    public int mVideoBitrate = 1200;
    public int mVideoFPS = 20;
    public int mHardwareAccel = 2;
    public int mBeautyLevel = 0;
    public int mWhiteningLevel = 0;
    public int mRuddyLevel = 0;
    public int mConnectRetryCount = 3;
    public int mConnectRetryInterval = 3;
    public boolean mEnableAec = false;
    public int mPauseFlag = 1;
    public boolean mTouchFocus = true;
    public boolean mFrontCamera = true;
    public Bitmap mWatermark;
    public int mWatermarkX = 0;
    public int mWatermarkY = 0;
    public int mAudioChannels = 1;
    public int mAudioSample = 48000;
    public int mAutoAdjustStrategy = 0;
    /**
     * Together with mMinVideoBitrate, this gives the upper and lower bitrate; mVideoBitrate's
     * preset of 1200 lies between them.
     */
    public int mMaxVideoBitrate = 1500;
    public int mMinVideoBitrate = 800;
    public Bitmap mPauseImg;
    public int mVideoEncodeGop = 3;
    public boolean mVideoEncoderXMirror = false;
    public int mHomeOrientation = 1;
    /** shows the status overlay on the preview */
    public boolean mEnableShowPushInfo = false;
}
