/*
 * Wraps the shared TXUGCRecord camera recorder behind a process-wide singleton. Camera preview,
 * recording, parts, background music, beauty, filter and zoom calls are forwarded to it. Before
 * forwarding, SZB config and rect types are converted into their TX equivalents. For record, BGM
 * and custom-processing events, this object registers itself with TXUGCRecord only while a caller
 * listener is set, then relays the callbacks. Because there is one instance, all callers share the
 * three listener fields, and setting a listener replaces the previous one.
 */
package com.ralsanex.szb.videorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ralsanex.szb.push.SZBCloudVideoView;
import com.ralsanex.szb.push.statistics.StatisticsUtil;
import com.ralsanex.szb.videoeditor.util.SZBVideoEditConstants;
import com.ralsanex.szb.videorecord.impl.ISZBUGCRecord;
import com.ralsanex.szb.videorecord.util.SZBRecordCommon;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCPartsManager;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditConstants;

public class SZBUGCRecord implements ISZBUGCRecord, TXRecordCommon.ITXBGMNotify, TXRecordCommon.ITXVideoRecordListener,
        TXUGCRecord.VideoCustomProcessListener {

    /**
     * volatile together with the synchronized getInstance ensures every thread sees the fully
     * built instance once it has been assigned.
     */
    private static volatile SZBUGCRecord instance;
    /**
     * Obtained from TXUGCRecord.getInstance, so this field refers to the recorder the TX library
     * hands out for that context.
     */
    private TXUGCRecord txugcRecord;
    private SZBRecordCommon.ISZBVideoRecordListener iszbVideoRecordListener;
    private VideoCustomProcessListener videoCustomProcessListener;
    private SZBRecordCommon.ISZBBGMNotify iszbbgmNotify;

    /**
     * Private, so getInstance is the only way to create the wrapper.
     */
    private SZBUGCRecord(Context context) {
        txugcRecord = TXUGCRecord.getInstance(context);
    }

    /**
     * The context is used only on the first call. Later calls return the existing instance and
     * ignore ctx.
     */
    public static synchronized SZBUGCRecord getInstance(Context ctx) {
        if (instance == null) {
            instance = new SZBUGCRecord(ctx);
        }
        return instance;
    }

    public int getMaxZoom() {
        return txugcRecord.getMaxZoom();
    }

    public int getMusicDuration(String path) {
        return txugcRecord.getMusicDuration(path);
    }

    /**
     * Returns the TX parts manager directly. The two delete methods below act on the same manager.
     */
    public TXUGCPartsManager getPartsManager() {
        return txugcRecord.getPartsManager();
    }

    @Override
    public void onBGMComplete(int err) {
        if (iszbbgmNotify != null) {
            iszbbgmNotify.onBGMComplete(err);
        }
    }

    @Override
    public void onBGMProgress(long progress, long duration) {
        if (iszbbgmNotify != null) {
            iszbbgmNotify.onBGMProgress(progress, duration);
        }
    }

    @Override
    public void onBGMStart() {
        if (iszbbgmNotify != null) {
            iszbbgmNotify.onBGMStart();
        }

    }

    /**
     * Removes every recorded part through the parts manager. Despite its name, this is a command,
     * not a callback.
     */
    public void onDeleteAllParts() {
        txugcRecord.getPartsManager().deleteAllParts();
    }

    public void onDeleteLastPart() {
        txugcRecord.getPartsManager().deleteLastPart();
    }

    @Override
    public void onDetectFacePoints(float[] points) {
        if (videoCustomProcessListener != null) {
            videoCustomProcessListener.onDetectFacePoints(points);
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // Follows the same rule as the joiner: with no record listener, or a null result, nothing
        // is relayed or reported. A non-zero retCode is uploaded under the tag "record".
        if (iszbVideoRecordListener != null && result != null) {
            if (result.retCode != 0) {
                StatisticsUtil.upLoadStatisticsEvent("record", StatisticsUtil.getJsonStr(result.retCode + "", result.descMsg));
            }
            // Copies coverPath, descMsg, retCode and videoPath into the SZB result type before
            // handing it on.
            SZBRecordCommon.SZBRecordResult szbRecordResult = new SZBRecordCommon.SZBRecordResult();
            szbRecordResult.coverPath = result.coverPath;
            szbRecordResult.descMsg = result.descMsg;
            szbRecordResult.retCode = result.retCode;
            szbRecordResult.videoPath = result.videoPath;
            iszbVideoRecordListener.onRecordComplete(szbRecordResult);
        }
    }

    @Override
    public void onRecordEvent(int event, Bundle bundle) {
        if (iszbVideoRecordListener != null) {
            iszbVideoRecordListener.onRecordEvent(event, bundle);
        }
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        if (iszbVideoRecordListener != null) {
            iszbVideoRecordListener.onRecordProgress(milliSecond);
        }
    }

    /**
     * The listener's return value goes straight back to the recorder. With no listener set, 0 is
     * returned rather than the incoming textureId.
     */
    @Override
    public int onTextureCustomProcess(int textureId, int width, int height) {
        if (videoCustomProcessListener != null) {
            return videoCustomProcessListener.onTextureCustomProcess(textureId, width, height);
        }
        return 0;
    }

    @Override
    public void onTextureDestroyed() {
        if (videoCustomProcessListener != null) {
            videoCustomProcessListener.onTextureDestroyed();
        }
    }

    @Override
    public boolean pauseBGM() {
        return txugcRecord.pauseBGM();
    }

    @Override
    public int pauseRecord() {
        return txugcRecord.pauseRecord();
    }

    @Override
    public boolean playBGMFromTime(int startTime, int endTime) {
        return txugcRecord.playBGMFromTime(startTime, endTime);
    }

    /**
     * Releases only the TX recorder. The singleton and its listener fields remain, so a later
     * getInstance returns this same wrapper.
     */
    @Override
    public void release() {
        txugcRecord.release();
    }

    @Override
    public boolean resumeBGM() {
        return txugcRecord.resumeBGM();
    }

    @Override
    public int resumeRecord() {
        return txugcRecord.resumeRecord();
    }

    @Override
    public void setAspectRatio(int ratio) {
        txugcRecord.setAspectRatio(ratio);
    }

    @Override
    public int setBGM(String path) {
        return txugcRecord.setBGM(path);
    }

    /**
     * This object is registered as the TX BGM notifier only for a non-null listener. null clears
     * both sides, so BGM callbacks stop.
     */
    public void setBGMNotify(SZBRecordCommon.ISZBBGMNotify listener) {
        if (listener == null) {
            iszbbgmNotify = null;
            txugcRecord.setBGMNofify(null);
        } else {
            iszbbgmNotify = listener;
            txugcRecord.setBGMNofify(this);
        }
    }

    public boolean setBGMVolume(float volume) {
        return txugcRecord.setBGMVolume(volume);
    }

    @Override
    public void setBeauty(boolean open) {
        // true maps to setBeautyDepth(1, 6, 6, 6) and false to setBeautyDepth(1, 0, 0, 0). Use
        // setBeautyDepth for other levels.
        if (open) {
            txugcRecord.setBeautyDepth(1, 6, 6, 6);
        } else {
            txugcRecord.setBeautyDepth(1, 0, 0, 0);
        }
    }

    @Override
    public void setBeautyDepth(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        txugcRecord.setBeautyDepth(style, beautyLevel, whiteningLevel, ruddyLevel);
    }

    @Override
    public void setBeautyStyle(int style) {
        txugcRecord.setBeautyStyle(style);
    }

    @Override
    public void setChinLevel(int level) {
        txugcRecord.setChinLevel(level);
    }

    @Override
    public void setEyeScaleLevel(float level) {
        txugcRecord.setEyeScaleLevel(level);
    }

    @Override
    public void setFaceScaleLevel(float level) {
        txugcRecord.setFaceScaleLevel(level);
    }

    @Override
    public void setFaceShortLevel(int level) {
        txugcRecord.setFaceShortLevel(level);
    }

    @Override
    public void setFaceVLevel(int level) {
        txugcRecord.setFaceVLevel(level);

    }

    @Override
    public void setFilter(Bitmap bmp) {
        txugcRecord.setFilter(bmp);
    }

    @Override
    public void setGreenScreenFile(String path, boolean loop) {
        txugcRecord.setGreenScreenFile(path, loop);
    }

    public void setHomeOrientation(int orientation) {
        txugcRecord.setHomeOrientation(orientation);
    }

    @Override
    public boolean setMicVolume(float volume) {
        return txugcRecord.setMicVolume(volume);
    }

    @Override
    public void setMotionTmpl(String path) {
        txugcRecord.setMotionTmpl(path);
    }

    public void setMute(boolean mute) {
        txugcRecord.setMute(mute);
    }

    @Override
    public void setNoseSlimLevel(int level) {
        txugcRecord.setNoseSlimLevel(level);
    }

    @Override
    public void setRecordSpeed(int speed) {
        txugcRecord.setRecordSpeed(speed);
    }

    public void setRenderRotation(int rotation) {
        txugcRecord.setRenderRotation(rotation);
    }

    @Override
    public void setSpecialRatio(float ratio) {
        txugcRecord.setSpecialRatio(ratio);
    }

    /**
     * Same pairing as the other setters: TX calls this object's texture and face-point callbacks
     * only while a caller listener is stored.
     */
    @Override
    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        if (listener == null) {
            videoCustomProcessListener = null;
            txugcRecord.setVideoProcessListener(null);
        } else {
            videoCustomProcessListener = listener;
            txugcRecord.setVideoProcessListener(this);
        }
    }

    @Override
    public void setVideoRecordListener(SZBRecordCommon.ISZBVideoRecordListener listener) {
        if (listener == null) {
            iszbVideoRecordListener = null;
            txugcRecord.setVideoRecordListener(null);
        } else {
            iszbVideoRecordListener = listener;
            txugcRecord.setVideoRecordListener(this);
        }

    }

    @Override
    public void setWatermark(Bitmap bmp, SZBVideoEditConstants.SZBRect rect) {
        // rect must be non-null because its fields are read directly. Only x, y and width are
        // copied into the new TXRect.
        TXVideoEditConstants.TXRect txRect = new TXVideoEditConstants.TXRect();
        txRect.width = rect.width;
        txRect.x = rect.x;
        txRect.y = rect.y;
        txugcRecord.setWatermark(bmp, txRect);
    }

    @Override
    public boolean setZoom(int value) {
        return txugcRecord.setZoom(value);
    }

    @Override
    public int startCameraCustomPreview(SZBRecordCommon.SZBUGCCustomConfig config, SZBCloudVideoView view) {
        // Stays -1 when config or view is null. In that case the recorder is not touched and the
        // caller gets -1 rather than a TX code.
        int code = -1;
        if (config != null && view != null) {
            // Copied field by field, so a new field added to SZBUGCCustomConfig has no effect
            // until it is copied here as well.
            TXRecordCommon.TXUGCCustomConfig customConfig = new TXRecordCommon.TXUGCCustomConfig();
            customConfig.isFront = config.isFront;
            customConfig.maxDuration = config.maxDuration;
            customConfig.minDuration = config.minDuration;
            customConfig.videoBitrate = config.videoBitrate;
            customConfig.videoFps = config.videoFps;
            customConfig.videoGop = config.videoGop;
            customConfig.videoResolution = config.videoResolution;
            customConfig.watermark = config.watermark;
            customConfig.watermarkX = config.watermarkX;
            customConfig.watermarkY = config.watermarkY;
            customConfig.needEdit = config.needEdit;
            code =  txugcRecord.startCameraCustomPreview(customConfig, view);
        }

        return code;
    }

    @Override
    public int startCameraSimplePreview(SZBRecordCommon.SZBUGCSimpleConfig config, SZBCloudVideoView view) {
        int code = -1;
        if (config != null && view != null) {
            // The simple config carries a single videoQuality instead of the custom config's
            // bitrate, fps, GOP and resolution. The null checks and -1 result match
            // startCameraCustomPreview.
            TXRecordCommon.TXUGCSimpleConfig simpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
            simpleConfig.isFront = config.isFront;
            simpleConfig.maxDuration = config.maxDuration;
            simpleConfig.minDuration = config.minDuration;
            simpleConfig.videoQuality = config.videoQuality;
            simpleConfig.watermark = config.watermark;
            simpleConfig.watermarkX = config.watermarkX;
            simpleConfig.watermarkY = config.watermarkY;
            simpleConfig.needEdit = config.needEdit;
            code =  txugcRecord.startCameraSimplePreview(simpleConfig, view);
        }
        return code;
    }

    @Override
    public int startRecord() {
        return txugcRecord.startRecord();
    }

    /**
     * This overload passes explicit output paths for the video and its cover. The overload without
     * arguments leaves the choice of paths to TXUGCRecord.
     */
    @Override
    public int startRecord(String videoPath, String coverPath) {
        return txugcRecord.startRecord(videoPath, coverPath);
    }

    @Override
    public boolean stopBGM() {
        return txugcRecord.stopBGM();
    }

    @Override
    public void stopCameraPreview() {
        txugcRecord.stopCameraPreview();
    }

    @Override
    public int stopRecord() {
        return txugcRecord.stopRecord();
    }

    @Override
    public boolean switchCamera(boolean isFront) {
        return txugcRecord.switchCamera(isFront);
    }

    @Override
    public boolean toggleTorch(boolean enable) {
        return txugcRecord.toggleTorch(enable);
    }

    @Override
    public int willAddWatermark(int textureId, int width, int height) {

        return 0;
    }

    /**
     * Callers implement this interface to receive detected face points, process each camera
     * texture and return the texture id to use, and learn when the texture is destroyed. All calls
     * arrive through this wrapper.
     */
    public interface VideoCustomProcessListener {
        void onDetectFacePoints(float[] points);

        int onTextureCustomProcess(int textureId, int width, int height);

        void onTextureDestroyed();
    }
}
