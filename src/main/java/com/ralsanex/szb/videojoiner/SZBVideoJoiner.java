/*
 * Wraps a TXVideoJoiner, which joins several clips into one file and previews them first. Each
 * control call is forwarded unchanged. This object registers itself as the joiner's listener only
 * while a caller listener is set. TX callbacks are passed on to the SZB listener types, and the
 * join result is copied into an SZB result first. Non-zero result codes are reported to
 * statistics.
 */
package com.ralsanex.szb.videojoiner;

import android.content.Context;

import com.ralsanex.szb.push.statistics.StatisticsUtil;
import com.ralsanex.szb.videoeditor.util.SZBVideoEditConstants;
import com.ralsanex.szb.videojoiner.impl.ISZBVideoJoiner;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

import java.util.List;

/**
 * Implements both TX listener interfaces so that one object can stand between TXVideoJoiner and
 * the caller's SZB listeners.
 */
public class SZBVideoJoiner implements ISZBVideoJoiner, TXVideoJoiner.TXVideoJoinerListener, TXVideoJoiner.TXVideoPreviewListener {

    /**
     * A null listener field means the matching TX listener has also been cleared, because the two
     * setters below keep them in step.
     */
    private SZBVideoJoinerListener videoJoinerListener;
    private SZBVideoPreviewListener videoPreviewListener;
    private TXVideoJoiner txVideoJoiner;

    /**
     * Each wrapper creates and owns its own TXVideoJoiner, so separate instances share no joiner
     * state.
     */
    public SZBVideoJoiner(Context context) {
        txVideoJoiner = new TXVideoJoiner(context);
    }

    @Override
    public void cancel() {
        txVideoJoiner.cancel();
    }

    @Override
    public void initWithPreview(SZBVideoEditConstants.SZBPreviewParam param) {
        // A fresh TXPreviewParam is always passed on. When param is null, its fields keep their
        // defaults and initWithPreview is still called.
        TXVideoEditConstants.TXPreviewParam previewParam = new TXVideoEditConstants.TXPreviewParam();
        if (param != null) {
            previewParam.renderMode = param.renderMode;
            previewParam.videoView = param.videoView;
        }
        txVideoJoiner.initWithPreview(previewParam);
    }

    @Override
    public void joinVideo(int type, String outputPath) {
        txVideoJoiner.joinVideo(type, outputPath);
    }

    @Override
    public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
        // With no join listener set, or with a null result, the callback is dropped entirely, so
        // nothing is sent to statistics either.
        if (videoJoinerListener != null && result != null) {
            // Any code other than 0 counts as failure. It is uploaded under the tag "joiner" with
            // the code turned into a string, for example -3 becomes "-3", together with descMsg.
            if (result.retCode != 0) {
                StatisticsUtil.upLoadStatisticsEvent("joiner", StatisticsUtil.getJsonStr(result.retCode + "", result.descMsg));
            }
            // Only retCode and descMsg are copied, so callers receive an SZBJoinerResult and never
            // see the TX type.
            SZBVideoEditConstants.SZBJoinerResult szbJoinerResult = new SZBVideoEditConstants.SZBJoinerResult();
            szbJoinerResult.descMsg = result.descMsg;
            szbJoinerResult.retCode = result.retCode;
            videoJoinerListener.onJoinComplete(szbJoinerResult);
        }
    }

    @Override
    public void onJoinProgress(float progress) {
        if (videoJoinerListener != null) {
            videoJoinerListener.onJoinProgress(progress);
        }
    }

    @Override
    public void onPreviewFinished() {
        if (videoPreviewListener != null) {
            videoPreviewListener.onPreviewFinished();
        }
    }

    @Override
    public void onPreviewProgress(int time) {
        if (videoPreviewListener != null) {
            videoPreviewListener.onPreviewProgress(time);
        }
    }

    @Override
    public void pausePlay() {
        txVideoJoiner.pausePlay();
    }

    @Override
    public void resumePlay() {
        txVideoJoiner.resumePlay();
    }

    /**
     * A non-null listener makes this object the TX preview listener. null clears both the field
     * and the TX registration, which stops preview callbacks. Setting a second listener just
     * replaces the field.
     */
    public void setSZBVideoPreviewListener(SZBVideoPreviewListener listener) {
        if (listener == null) {
            videoPreviewListener = null;
            txVideoJoiner.setTXVideoPreviewListener(null);
        } else {
            videoPreviewListener = listener;
            txVideoJoiner.setTXVideoPreviewListener(this);
        }
    }

    /**
     * Follows the same pattern as the preview setter: this object is registered with the TX joiner
     * only while a caller listener exists.
     */
    public void setVideoJoinerListener(SZBVideoJoinerListener listener) {
        if (listener == null) {
            videoJoinerListener = null;
            txVideoJoiner.setVideoJoinerListener(null);
        } else {
            videoJoinerListener = listener;
            txVideoJoiner.setVideoJoinerListener(this);
        }
    }

    @Override
    public void setVideoPathList(List<String> list) {
        txVideoJoiner.setVideoPathList(list);
    }

    @Override
    public void startPlay() {
        txVideoJoiner.startPlay();
    }

    @Override
    public void stopPlay() {
        txVideoJoiner.stopPlay();
    }

    /**
     * Callers implement this interface to receive the converted join result and the raw progress
     * value.
     */
    public interface SZBVideoJoinerListener {
        void onJoinComplete(SZBVideoEditConstants.SZBJoinerResult result);

        void onJoinProgress(float progress);
    }

    /**
     * Receives preview progress as the int time passed on by TX, and notice when preview ends.
     */
    public interface SZBVideoPreviewListener {
        void onPreviewFinished();

        void onPreviewProgress(int time);
    }
}
