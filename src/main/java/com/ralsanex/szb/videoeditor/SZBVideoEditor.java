/*
 * Wraps a single TXVideoEditer so callers work only with SZB types. Each setter copies the SZB
 * value objects (rectangles, subtitles, speeds, repeats, pasters, thumbnail settings) field by
 * field into matching TX objects and passes them on, and most other calls forward unchanged. The
 * same object registers itself as the editer's generate, preview, process, reverse and thumbnail
 * listener. It relays each callback to the SZB listener the caller set, converting results to
 * SZBGenerateResult. Each listener setter hooks or unhooks this object at the same time as it
 * stores or clears the caller's listener, the remembered video path feeds generateAllVideo, and
 * release ends use of the editor.
 */
package com.ralsanex.szb.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralsanex.szb.push.statistics.StatisticsUtil;
import com.ralsanex.szb.videoeditor.impl.ISZBVideoEditor;
import com.ralsanex.szb.videoeditor.util.SZBVideoEditConstants;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频编辑SDK
 */
public class SZBVideoEditor implements ISZBVideoEditor,
        TXVideoEditer.TXVideoGenerateListener,
        TXVideoEditer.TXVideoPreviewListener,
        TXVideoEditer.TXVideoProcessListener,
        TXVideoEditer.TXVideoReverseListener,
        TXVideoEditer.TXThumbnailListener {

    /**
     * The one editor every method forwards to; release sets it to null, after which any further
     * call that touches it throws NullPointerException, so release must be the last call.
     */
    private TXVideoEditer mTXVideoEditer;
    /**
     * Caller listeners, one per callback kind; each stays null until its setter gets a non-null
     * value, and every relay method checks for null before forwarding.
     */
    private SZBVideoGenerateListener videoGenerateListener;
    private SZBVideoProcessListener videoProcessListener;
    private SZBVideoPreviewListener videoPreviewListener;
    private TXVideoEditConstants.TXVideoInfo mTXVideoInfo;
    private SZBVideoReverseListener videoReverseListener;
    /**
     * Path last given to setVideoPath, kept so generateAllVideo can read that file's duration.
     */
    private String videoPath;
    private SZBThumbnailListener thumbnailListener;

    /**
     * Only the editor is created here; this object is not registered as any of its listeners until
     * the matching setter runs.
     */
    public SZBVideoEditor(Context context) {
        mTXVideoEditer = new TXVideoEditer(context);
    }

    @Override
    public void setVideoGenerateListener(SZBVideoGenerateListener generateListener) {
        // Null clears the field and also unhooks this object from the editor; a non-null listener
        // makes this object the editor's generate listener, which then relays to the caller.
        if (generateListener == null) {
            videoGenerateListener = null;
            mTXVideoEditer.setVideoGenerateListener(null);
        } else {
            videoGenerateListener = generateListener;
            mTXVideoEditer.setVideoGenerateListener(this);
        }
    }


    /**
     * 开始合成
     */
    @Override
    public void generateVideo(int compressMode, String outputPath) {
        // Uses whatever cut range was set earlier through setCutFromTime, unlike generateAllVideo,
        // which resets it to the full length.
        mTXVideoEditer.generateVideo(compressMode, outputPath);
    }

    /**
     * Synthesizes the whole file: the cut range is reset to 0..duration from a fresh file-info
     * read, replacing any earlier setCutFromTime range. setVideoPath must be called first,
     * otherwise this throws. A file whose info cannot be read is left to the editor, which
     * reports the failure to the generate listener.
     */
    public void generateAllVideo(int compressMode, String outputPath) {
        if (TextUtils.isEmpty(videoPath)) {
            throw new NullPointerException("must be setVideoPath....");
        }
        TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(videoPath);
        if (videoInfo != null) {
            mTXVideoEditer.setCutFromTime(0, videoInfo.duration);
        }
        mTXVideoEditer.generateVideo(compressMode, outputPath);
    }

    /**
     * 取消合成
     */
    @Override
    public void cancel() {
        mTXVideoEditer.cancel();
    }

    /**
     * 释放SDK
     */
    public void release() {
        // The null check makes a second release do nothing instead of throwing.
        if (mTXVideoEditer != null) {
            mTXVideoEditer.release();
            mTXVideoEditer = null;
        }
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // A null result or a missing listener drops the callback entirely, and no statistics are
        // uploaded then either; a non-zero retCode is uploaded as an "editor" event with code and
        // message before being forwarded.
        if (videoGenerateListener != null && result != null) {
            if (result.retCode != 0) {
                StatisticsUtil.upLoadStatisticsEvent("editor", StatisticsUtil.getJsonStr(result.retCode + "", result.descMsg));
            }


            // Only retCode and descMsg are copied, so the caller never holds the TX result object.
            SZBVideoEditConstants.SZBGenerateResult szbResult = new SZBVideoEditConstants.SZBGenerateResult();
            szbResult.descMsg = result.descMsg;
            szbResult.retCode = result.retCode;
            videoGenerateListener.onGenerateComplete(szbResult);
        }
    }

    @Override
    public void onGenerateProgress(float progress) {
        if (videoGenerateListener != null) {
            videoGenerateListener.onGenerateProgress(progress);
        }
    }

    /**
     * * 设置预览显示参数<br/>
     * * * 调用SDK 进行各项操作之前需要设置预览视图
     */
    @Override
    public void initWithPreview(SZBVideoEditConstants.SZBPreviewParam param) {
        // param is read directly, so it must not be null; the new TXPreviewParam carries only
        // renderMode and videoView.
        TXVideoEditConstants.TXPreviewParam txParam = new TXVideoEditConstants.TXPreviewParam();
        txParam.renderMode = param.renderMode;
        txParam.videoView = param.videoView;
        mTXVideoEditer.initWithPreview(txParam);
    }

    @Override
    public void onPreviewProgress(int currentTimeMS) {
        if (videoPreviewListener != null) {
            videoPreviewListener.onPreviewProgress(currentTimeMS);
        }
    }

    @Override
    public void onPreviewFinished() {
        if (videoPreviewListener != null) {
            videoPreviewListener.onPreviewFinished();
        }
    }

    @Override
    public void setSZBVideoPreviewListener(SZBVideoPreviewListener previewListener) {
        // Same hook and unhook rule as setVideoGenerateListener, applied to preview callbacks.
        if (previewListener == null) {
            videoPreviewListener = null;
            mTXVideoEditer.setTXVideoPreviewListener(null);
        } else {
            videoPreviewListener = previewListener;
            mTXVideoEditer.setTXVideoPreviewListener(this);
        }
    }

    @Override
    public void startPlayFromTime(long start, long duration) {
        mTXVideoEditer.startPlayFromTime(start, duration);
    }

    @Override
    public void pausePlay() {
        mTXVideoEditer.pausePlay();
    }

    @Override
    public void resumePlay() {
        mTXVideoEditer.resumePlay();
    }

    @Override
    public int setVideoPath(String path) {
        // The path is stored before the editor checks it, so it is kept even when the returned
        // code reports a failure, and generateAllVideo will then read info from that path.
        videoPath = path;
        return mTXVideoEditer.setVideoPath(path);
    }

    @Override
    public void refreshOneFrame() {
        mTXVideoEditer.refreshOneFrame();
    }

    @Override
    public void stopPlay() {
        mTXVideoEditer.stopPlay();
    }

    @Override
    public void setFilter(Bitmap bitMapFilter) {
        mTXVideoEditer.setFilter(bitMapFilter);
    }

    @Override
    public int setBGM(String path) {
        return mTXVideoEditer.setBGM(path);
    }

    @Override
    public void setBGMStartTime(long startTimeMs, long endTimeMs) {
        mTXVideoEditer.setBGMStartTime(startTimeMs, endTimeMs);
    }

    @Override
    public void setBGMVolume(float volume) {
        mTXVideoEditer.setBGMVolume(volume);
    }

    @Override
    public void setVideoVolume(float volume) {
        mTXVideoEditer.setVideoVolume(volume);
    }


    @Override
    public void setWaterMark(Bitmap bmp, SZBVideoEditConstants.SZBRect frame) {
        // A null frame still sends a new TXRect with its default field values rather than null;
        // with a frame, only x, y and width are copied.
        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
        if (frame != null) {
            rect.x = frame.x;
            rect.y = frame.y;
            rect.width = frame.width;
        }
        mTXVideoEditer.setWaterMark(bmp, rect);
    }

    @Override
    public void setTailWaterMark(Bitmap bmp, SZBVideoEditConstants.SZBRect frame, int duration) {
        // Same rectangle conversion as setWaterMark; duration is passed through unchanged.
        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
        if (frame != null) {
            rect.x = frame.x;
            rect.y = frame.y;
            rect.width = frame.width;
        }
        mTXVideoEditer.setTailWaterMark(bmp, rect, duration);
    }


    @Override
    public void setSubtitleList(List<SZBVideoEditConstants.SZBSubtitle> data) {
        // A null or empty list returns before any editor call, unlike the speed, repeat and paster
        // setters, which still pass an empty list on.
        if (data == null || data.size() == 0) {
            return;
        }
        List<TXVideoEditConstants.TXSubtitle> txSubtitles = new ArrayList<>();

        // One TXSubtitle with its own fresh TXRect per entry, in input order; an entry with a null
        // frame keeps the rect's default values.
        for (SZBVideoEditConstants.SZBSubtitle szbSubtitle : data) {
            TXVideoEditConstants.TXSubtitle subtitle = new TXVideoEditConstants.TXSubtitle();
            TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
            if (szbSubtitle.frame != null) {
                rect.width = szbSubtitle.frame.width;
                rect.x = szbSubtitle.frame.x;
                rect.y = szbSubtitle.frame.y;
            }
            subtitle.endTime = szbSubtitle.endTime;
            subtitle.frame = rect;
            subtitle.titleImage = szbSubtitle.titleImage;
            subtitle.startTime = szbSubtitle.startTime;
            txSubtitles.add(subtitle);
        }

        mTXVideoEditer.setSubtitleList(txSubtitles);
    }

    /**
     * 快慢放
     */
    public void setSpeedList(List<SZBVideoEditConstants.SZBSpeed> data) {
        // The TX list is created before the check, so null or empty input still reaches the editor
        // as an empty list.
        List<TXVideoEditConstants.TXSpeed> txSpeeds = new ArrayList<>();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                SZBVideoEditConstants.SZBSpeed szbSpeed = data.get(i);
                TXVideoEditConstants.TXSpeed txSpeed = new TXVideoEditConstants.TXSpeed();
                txSpeed.endTime = szbSpeed.endTime;
                txSpeed.speedLevel = szbSpeed.speedLevel;
                txSpeed.startTime = szbSpeed.startTime;
                txSpeeds.add(txSpeed);
            }
        }
        mTXVideoEditer.setSpeedList(txSpeeds);
    }

    /**
     * 重复播放
     */
    public void setRepeatPlay(List<SZBVideoEditConstants.SZBRepeat> data) {
        // Converted the same way as setSpeedList: null or empty input still sends an empty list.
        List<TXVideoEditConstants.TXRepeat> txRepeats = new ArrayList<>();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                SZBVideoEditConstants.SZBRepeat szbRepeat = data.get(i);
                TXVideoEditConstants.TXRepeat txRepeat = new TXVideoEditConstants.TXRepeat();
                txRepeat.endTime = szbRepeat.endTime;
                txRepeat.repeatTimes = szbRepeat.repeatTimes;
                txRepeat.startTime = szbRepeat.startTime;
                txRepeats.add(txRepeat);
            }
        }
        mTXVideoEditer.setRepeatPlay(txRepeats);
    }


    /**
     * 反转视频效果
     *
     * @param isReverse true转换，false回复
     */
    public void setReverse(boolean isReverse) {
        mTXVideoEditer.setReverse(isReverse);
    }


    /**
     * 开始处理视频
     */
    public void processVideo() {
        mTXVideoEditer.processVideo();
    }

    /**
     * 设置视频处理回调
     */
    public void setVideoProcessListener(SZBVideoProcessListener processListener) {
        // Same hook and unhook rule as the other listener setters, applied to process callbacks.
        if (processListener != null) {
            this.videoProcessListener = processListener;
            mTXVideoEditer.setVideoProcessListener(this);
        } else {
            videoProcessListener = null;
            mTXVideoEditer.setVideoProcessListener(null);
        }
    }

    @Override
    public void onProcessProgress(float progress) {
        if (videoProcessListener != null) {
            videoProcessListener.onProcessProgress(progress);
        }
    }

    @Override
    public void onProcessComplete(TXVideoEditConstants.TXGenerateResult result) {
        // Mirrors onGenerateComplete: dropped when the listener or result is null, and a non-zero
        // retCode is uploaded under the same "editor" event name, so process and generate failures
        // share that name in the statistics.
        if (videoProcessListener != null && result != null) {
            if (result.retCode != 0) {
                StatisticsUtil.upLoadStatisticsEvent("editor", StatisticsUtil.getJsonStr(result.retCode + "", result.descMsg));
            }

            SZBVideoEditConstants.SZBGenerateResult szbResult = new SZBVideoEditConstants.SZBGenerateResult();
            szbResult.descMsg = result.descMsg;
            szbResult.retCode = result.retCode;
            videoProcessListener.onProcessComplete(szbResult);
        }
    }


    /**
     * 开始特效设置
     */
    public void startEffect(int type, long duration) {
        mTXVideoEditer.startEffect(type, duration);
    }

    /**
     * 取消最后一次特效设置
     */
    public void deleteLastEffect() {
        mTXVideoEditer.deleteLastEffect();
    }

    /**
     * 获取视频信息
     */
    public SZBVideoEditConstants.SZBVideoInfo getSZBVideoInfo() {

        // Each call builds a new SZBVideoInfo and copies width, height, bitrate, duration,
        // fileSize, fps and the cover image from the editor's info object.
        TXVideoEditConstants.TXVideoInfo txVideoInfo = mTXVideoEditer.getTXVideoInfo();

        SZBVideoEditConstants.SZBVideoInfo result = new SZBVideoEditConstants.SZBVideoInfo();

        result.width = txVideoInfo.width;
        result.bitrate = txVideoInfo.bitrate;

        result.coverImage = txVideoInfo.coverImage;

        result.duration = txVideoInfo.duration;
        result.fileSize = txVideoInfo.fileSize;
        result.height = txVideoInfo.height;
        result.fps = txVideoInfo.fps;

        return result;
    }

    /**
     * 停止特效设置
     */
    public void stopEffect(int type, long duration) {
        mTXVideoEditer.stopEffect(type, duration);
    }

    /**
     * 设置视频反转回调
     */
    public void setTXVideoReverseListener(SZBVideoReverseListener reverseListener) {
        // Same hook and unhook rule as the other listener setters, applied to reverse callbacks.
        if (reverseListener != null) {
            this.videoReverseListener = reverseListener;
            mTXVideoEditer.setTXVideoReverseListener(this);
        } else {
            videoReverseListener = null;
            mTXVideoEditer.setTXVideoReverseListener(null);
        }
    }

    /**
     * Empty body: this callback is not relayed to any SZB listener.
     */
    @Override
    public void onComplete(int code, String msg) {
    }

    @Override
    public void onReverseComplete(TXVideoEditConstants.TXGenerateResult result) {
        // Unlike the generate and process relays, a null result is still forwarded as an
        // SZBGenerateResult with default fields, and reverse failures are not uploaded to
        // statistics.
        if (videoReverseListener != null) {
            SZBVideoEditConstants.SZBGenerateResult szbResult = new SZBVideoEditConstants.SZBGenerateResult();
            if (result != null) {
                szbResult.retCode = result.retCode;
                szbResult.descMsg = result.descMsg;
            }
            videoReverseListener.onReverseComplete(szbResult);
        }
    }

    /**
     * 预览sdk 指定位置
     */
    public void previewAtTime(long time) {
        mTXVideoEditer.previewAtTime(time);
    }

    /**
     * 设置缩略图属性
     */
    public void setThumbnail(SZBVideoEditConstants.SZBThumbnail thumbnail) {

        // A null thumbnail still sends a new TXThumbnail with default count, width and height.
        TXVideoEditConstants.TXThumbnail txThumbnail = new TXVideoEditConstants.TXThumbnail();
        if (thumbnail != null) {

            txThumbnail.count = thumbnail.count;
            txThumbnail.height = thumbnail.height;
            txThumbnail.width = thumbnail.width;

        }

        mTXVideoEditer.setThumbnail(txThumbnail);
    }

    /**
     * 设置缩略图回调
     */
    public void setThumbnailListener(SZBThumbnailListener listener) {
        // Same hook and unhook rule as the other listener setters, applied to thumbnail callbacks.
        if (listener != null) {
            this.thumbnailListener = listener;
            mTXVideoEditer.setThumbnailListener(this);
        } else {
            thumbnailListener = null;
            mTXVideoEditer.setThumbnailListener(null);
        }
    }

    /**
     * 缩略图回调
     */
    @Override
    public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
        // Index, time and bitmap are forwarded exactly as the editor reports them.
        if (thumbnailListener != null) {
            thumbnailListener.onThumbnail(index, timeMs, bitmap);
        }
    }

    @Override
    public void setCutFromTime(long startTime, long endTime) {
        // Sets the range that generateVideo uses; a later generateAllVideo overwrites it with 0 to
        // the file's duration.
        mTXVideoEditer.setCutFromTime(startTime, endTime);
    }

    /**
     * 设置贴图数据
     */
    public void setPasterList(List<SZBVideoEditConstants.SZBPaster> data) {

        // Each entry becomes one TXPaster with its own fresh rect (default values when its frame
        // is null); null or empty input still sends an empty list.
        List<TXVideoEditConstants.TXPaster> txPasters = new ArrayList<>();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                SZBVideoEditConstants.SZBPaster szbPaster = data.get(i);

                TXVideoEditConstants.TXPaster txPaster = new TXVideoEditConstants.TXPaster();

                TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
                if (szbPaster.frame != null) {
                    rect.x = szbPaster.frame.x;
                    rect.width = szbPaster.frame.width;
                    rect.y = szbPaster.frame.y;
                }
                txPaster.frame = rect;
                txPaster.endTime = szbPaster.endTime;
                txPaster.startTime = szbPaster.startTime;
                txPaster.pasterImage = szbPaster.pasterImage;
                txPasters.add(txPaster);
            }
        }

        mTXVideoEditer.setPasterList(txPasters);
    }

    public void setAnimatedPasterList(List<SZBVideoEditConstants.SZBAnimatedPaster> data) {

        // Same conversion as setPasterList, plus the folder path and rotation; null or empty input
        // still sends an empty list.
        List<TXVideoEditConstants.TXAnimatedPaster> txAnimatedPasters = new ArrayList<>();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                SZBVideoEditConstants.SZBAnimatedPaster szbAnimatedPaster = data.get(i);

                TXVideoEditConstants.TXAnimatedPaster txAnimatedPaster = new TXVideoEditConstants.TXAnimatedPaster();
                txAnimatedPaster.animatedPasterPathFolder = szbAnimatedPaster.animatedPasterPathFolder;
                TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
                if (szbAnimatedPaster.frame != null) {
                    rect.x = szbAnimatedPaster.frame.x;
                    rect.width = szbAnimatedPaster.frame.width;
                    rect.y = szbAnimatedPaster.frame.y;
                }
                txAnimatedPaster.frame = rect;
                txAnimatedPaster.endTime = szbAnimatedPaster.endTime;
                txAnimatedPaster.rotation = szbAnimatedPaster.rotation;
                txAnimatedPaster.startTime = szbAnimatedPaster.startTime;
                txAnimatedPasters.add(txAnimatedPaster);
            }
        }

        mTXVideoEditer.setAnimatedPasterList(txAnimatedPasters);
    }

    /**
     * Receives the reverse result, which may carry only default fields when the editor reported
     * null.
     */
    public interface SZBVideoReverseListener {
        void onReverseComplete(SZBVideoEditConstants.SZBGenerateResult result);
    }

    /**
     * Receives processVideo progress and the converted result; completion arrives only for a
     * non-null editor result.
     */
    public interface SZBVideoProcessListener {
        void onProcessProgress(float progress);

        void onProcessComplete(SZBVideoEditConstants.SZBGenerateResult result);
    }

    /**
     * Receives the editor's preview position and end-of-preview, forwarded unchanged.
     */
    public interface SZBVideoPreviewListener {
        void onPreviewProgress(int time);

        void onPreviewFinished();
    }

    /**
     * Receives relayed generate progress and the converted result; completion is skipped when the
     * editor reports a null result.
     */
    public interface SZBVideoGenerateListener {

        void onGenerateComplete(SZBVideoEditConstants.SZBGenerateResult result);


        void onGenerateProgress(float progress);

    }

    /**
     * Receives each thumbnail the editor produces after setThumbnail and this listener are set.
     */
    public interface SZBThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bmp);
    }
}
