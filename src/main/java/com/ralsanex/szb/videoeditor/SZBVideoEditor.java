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
     * Every SZB call is forwarded to this editor; it is set to null by release(), so any call
     * after release() throws NullPointerException.
     */
    private TXVideoEditer mTXVideoEditer;
    private SZBVideoGenerateListener videoGenerateListener;
    private SZBVideoProcessListener videoProcessListener;
    private SZBVideoPreviewListener videoPreviewListener;
    private TXVideoEditConstants.TXVideoInfo mTXVideoInfo;
    private SZBVideoReverseListener videoReverseListener;
    private String videoPath;
    private SZBThumbnailListener thumbnailListener;

    /**
     * Builds the underlying editor right away, so the context passed in must be usable for the
     * lifetime of this wrapper.
     */
    public SZBVideoEditor(Context context) {
        mTXVideoEditer = new TXVideoEditer(context);
    }

    @Override
    public void setVideoGenerateListener(SZBVideoGenerateListener generateListener) {
        // Passing null detaches this wrapper from the editor as well, so no generate callbacks
        // arrive at all; a non-null listener makes this object the editor's listener and forwards
        // to it.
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
        if (mTXVideoEditer != null) {
            mTXVideoEditer.release();
            mTXVideoEditer = null;
        }
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // A null result is dropped silently, so the listener never sees completion. Non-zero codes
        // are reported to statistics only when a listener is set.
        if (videoGenerateListener != null && result != null) {
            if (result.retCode != 0) {
                StatisticsUtil.upLoadSatisticsEvent("editor", StatisticsUtil.getJsonStr(result.retCode + "", result.descMsg));
            }


            SZBVideoEditConstants.SZBGenerateResult result1 = new SZBVideoEditConstants.SZBGenerateResult();
            result1.descMsg = result.descMsg;
            result1.retCode = result.retCode;
            videoGenerateListener.onGenerateComplete(result1);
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
        // Only renderMode and videoView are copied; param must not be null.
        TXVideoEditConstants.TXPreviewParam param1 = new TXVideoEditConstants.TXPreviewParam();
        param1.renderMode = param.renderMode;
        param1.videoView = param.videoView;
        mTXVideoEditer.initWithPreview(param1);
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
        // Same attach or detach rule as setVideoGenerateListener.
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
        // The path is kept even when the editor rejects it, so generateAllVideo may later read
        // info for a path the editor refused.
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
    public void setWaterMark(Bitmap Bmp, SZBVideoEditConstants.SZBRect frame) {
        // width is the only size field copied; height is left at its default. A null frame passes
        // a default rectangle instead of null.
        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
        if (frame != null) {
            rect.x = frame.x;
            rect.y = frame.y;
            rect.width = frame.width;
        }
        mTXVideoEditer.setWaterMark(Bmp, rect);
    }

    @Override
    public void setTailWaterMark(Bitmap Bmp, SZBVideoEditConstants.SZBRect frame, int duration) {
        // Same rectangle mapping as setWaterMark; duration is forwarded unchanged.
        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
        if (frame != null) {
            rect.x = frame.x;
            rect.y = frame.y;
            rect.width = frame.width;
        }
        mTXVideoEditer.setTailWaterMark(Bmp, rect, duration);
    }


    @Override
    public void setSubtitleList(List<SZBVideoEditConstants.SZBSubtitle> data) {
        // Null or empty input returns early, so earlier subtitles are not cleared. The speed,
        // repeat and paster setters differ here: they always pass a list, empty when there is no
        // input.
        if (data == null || data.size() == 0) {
            return;
        }
        List<TXVideoEditConstants.TXSubtitle> data1 = new ArrayList<>();

        for (SZBVideoEditConstants.SZBSubtitle result : data) {
            TXVideoEditConstants.TXSubtitle subtitle = new TXVideoEditConstants.TXSubtitle();
            TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
            // A subtitle without a frame gets a default rectangle, not null.
            if (result.frame != null) {
                rect.width = result.frame.width;
                rect.x = result.frame.x;
                rect.y = result.frame.y;
            }
            subtitle.endTime = result.endTime;
            subtitle.frame = rect;
            subtitle.titleImage = result.titleImage;
            subtitle.startTime = result.startTime;
            data1.add(subtitle);
        }

        mTXVideoEditer.setSubtitleList(data1);
    }

    /**
     * 快慢放
     */
    public void setSpeedList(List<SZBVideoEditConstants.SZBSpeed> data) {
        // A null or empty input sends an empty list, which replaces any speed segments set before.
        List<TXVideoEditConstants.TXSpeed> data1 = new ArrayList<>();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                SZBVideoEditConstants.SZBSpeed result2 = data.get(i);
                TXVideoEditConstants.TXSpeed result = new TXVideoEditConstants.TXSpeed();
                result.endTime = result2.endTime;
                result.speedLevel = result2.speedLevel;
                result.startTime = result2.startTime;
                data1.add(result);
            }
        }
        mTXVideoEditer.setSpeedList(data1);
    }

    /**
     * 重复播放
     */
    public void setRepeatPlay(List<SZBVideoEditConstants.SZBRepeat> data) {
        // As with setSpeedList, null or empty input sends an empty list.
        List<TXVideoEditConstants.TXRepeat> data1 = new ArrayList<>();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                SZBVideoEditConstants.SZBRepeat result2 = data.get(i);
                TXVideoEditConstants.TXRepeat result = new TXVideoEditConstants.TXRepeat();
                result.endTime = result2.endTime;
                result.repeatTimes = result2.repeatTimes;
                result.startTime = result2.startTime;
                data1.add(result);
            }
        }
        mTXVideoEditer.setRepeatPlay(data1);
    }


    /**
     * 反转视频效果
     *
     * @param isRepeat true转换，false回复
     */
    public void setReverse(boolean isRepeat) {
        mTXVideoEditer.setReverse(isRepeat);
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
    public void setVideoProcessListener(SZBVideoProcessListener txVideoProcessListener) {
        // Same attach or detach rule as the other listener setters.
        if (txVideoProcessListener != null) {
            this.videoProcessListener = txVideoProcessListener;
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
        // Unlike onReverseComplete, a null result is not passed on here.
        if (videoProcessListener != null && result != null) {
            if (result.retCode != 0) {
                StatisticsUtil.upLoadSatisticsEvent("editor", StatisticsUtil.getJsonStr(result.retCode + "", result.descMsg));
            }

            SZBVideoEditConstants.SZBGenerateResult result1 = new SZBVideoEditConstants.SZBGenerateResult();
            result1.descMsg = result.descMsg;
            result1.retCode = result.retCode;
            videoProcessListener.onProcessComplete(result1);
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

        // Nothing here checks for null; the fields copied below are width, bitrate, cover,
        // duration, size, height and fps.
        TXVideoEditConstants.TXVideoInfo result100 = mTXVideoEditer.getTXVideoInfo();

        SZBVideoEditConstants.SZBVideoInfo result = new SZBVideoEditConstants.SZBVideoInfo();

        result.width = result100.width;
        result.bitrate = result100.bitrate;

        result.coverImage = result100.coverImage;

        result.duration = result100.duration;
        result.fileSize = result100.fileSize;
        result.height = result100.height;
        result.fps = result100.fps;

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
    public void setTXVideoReverseListener(SZBVideoReverseListener txVideoReverseListener) {
        // Same attach or detach rule as the other listener setters.
        if (txVideoReverseListener != null) {
            this.videoReverseListener = txVideoReverseListener;
            mTXVideoEditer.setTXVideoReverseListener(this);
        } else {
            videoReverseListener = null;
            mTXVideoEditer.setTXVideoReverseListener(null);
        }
    }

    /**
     * Required by an implemented interface, but nothing is forwarded from it.
     */
    @Override
    public void onComplete(int code, String msg) {
    }

    @Override
    public void onReverseComplete(TXVideoEditConstants.TXGenerateResult result) {
        // Even with a null result the listener is still called, with a result left at its
        // defaults.
        if (videoReverseListener != null) {
            SZBVideoEditConstants.SZBGenerateResult result1 = new SZBVideoEditConstants.SZBGenerateResult();
            if (result != null) {
                result1.retCode = result.retCode;
                result1.descMsg = result.descMsg;
            }
            videoReverseListener.onReverseComplete(result1);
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
    public void setThumbnail(SZBVideoEditConstants.SZBThumbnail result) {

        // A null argument sends a thumbnail with default count and size, not null.
        TXVideoEditConstants.TXThumbnail result2 = new TXVideoEditConstants.TXThumbnail();
        if (result != null) {

            result2.count = result.count;
            result2.height = result.height;
            result2.width = result.width;

        }

        mTXVideoEditer.setThumbnail(result2);
    }

    /**
     * 设置缩略图回调
     */
    public void setThumbnailListener(SZBThumbnailListener result) {
        // Same attach or detach rule as the other listener setters.
        if (result != null) {
            this.thumbnailListener = result;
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
        if (thumbnailListener != null) {
            thumbnailListener.onThumbnail(index, timeMs, bitmap);
        }
    }

    @Override
    public void setCutFromTime(long startTime, long endTime) {
        mTXVideoEditer.setCutFromTime(startTime, endTime);
    }

    /**
     * 设置贴图数据
     */
    public void setPasterList(List<SZBVideoEditConstants.SZBPaster> data) {

        // As with setSpeedList, null or empty input sends an empty list; a paster without a frame
        // gets a default rectangle.
        List<TXVideoEditConstants.TXPaster> data1 = new ArrayList<>();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                SZBVideoEditConstants.SZBPaster result2 = data.get(i);

                TXVideoEditConstants.TXPaster result = new TXVideoEditConstants.TXPaster();

                TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
                if (result2.frame != null) {
                    rect.x = result2.frame.x;
                    rect.width = result2.frame.width;
                    rect.y = result2.frame.y;
                }
                result.frame = rect;
                result.endTime = result2.endTime;
                result.startTime = result2.startTime;
                result.pasterImage = result2.pasterImage;
                data1.add(result);
            }
        }

        mTXVideoEditer.setPasterList(data1);
    }

    public void setAnimatedPasterList(List<SZBVideoEditConstants.SZBAnimatedPaster> data) {

        // Same list and frame rules as setPasterList, plus rotation and the folder path.
        List<TXVideoEditConstants.TXAnimatedPaster> data1 = new ArrayList<>();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                SZBVideoEditConstants.SZBAnimatedPaster result2 = data.get(i);

                TXVideoEditConstants.TXAnimatedPaster result = new TXVideoEditConstants.TXAnimatedPaster();
                result.animatedPasterPathFolder = result2.animatedPasterPathFolder;
                TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
                if (result2.frame != null) {
                    rect.x = result2.frame.x;
                    rect.width = result2.frame.width;
                    rect.y = result2.frame.y;
                }
                result.frame = rect;
                result.endTime = result2.endTime;
                result.rotation = result2.rotation;
                result.startTime = result2.startTime;
                data1.add(result);
            }
        }

        mTXVideoEditer.setAnimatedPasterList(data1);
    }

    public interface SZBVideoReverseListener {
        void onReverseComplete(SZBVideoEditConstants.SZBGenerateResult result);
    }

    public interface SZBVideoProcessListener {
        void onProcessProgress(float progress);

        void onProcessComplete(SZBVideoEditConstants.SZBGenerateResult result);
    }

    public interface SZBVideoPreviewListener {
        void onPreviewProgress(int time);

        void onPreviewFinished();
    }

    public interface SZBVideoGenerateListener {

        void onGenerateComplete(SZBVideoEditConstants.SZBGenerateResult result);


        void onGenerateProgress(float progress);

    }

    public interface SZBThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bmp);
    }
}
