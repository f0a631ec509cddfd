// Stand-in for the Tencent UGC SDK's editer (com.tencent.ugc, no registry serves it). Preview goes
// through the first-commit EditerPreviewer (and its FramePreviewer) on the renderer stand-ins in
// com.tencent.liteav. generateVideo writes the edited MP4 (cut range, speed, repeats and tail
// applied to its duration, the preset's frame size) on a worker thread; processVideo makes the
// thumbnails; results come on the main thread. Filters, watermarks and pasters are kept, not drawn.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.basic.util.MediaFile;
import com.tencent.liteav.videoediter.core.EditInfoManager;
import com.tencent.liteav.videoediter.preview.EditerPreviewer;
import com.tencent.liteav.videoediter.util.SpeedUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Preview calls are passed straight to the EditerPreviewer, while edit settings go partly to the
 * shared EditInfoManager and partly to fields that generateVideo reads on its worker thread. The
 * generated file carries only a computed duration and a preset frame size: speeds and repeats
 * change its length, but filter, watermark, subtitles, pasters, reverse and the two volumes alter
 * no content, unlike the SDK. Cancel and release only set a flag that the generate loop checks,
 * after which no result is reported.
 */
public class TXVideoEditer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EditerPreviewer previewer;
    private final EditInfoManager editInfo = EditInfoManager.getInstance();
    private TXVideoGenerateListener generateListener;
    private TXVideoProcessListener processListener;
    private TXVideoReverseListener reverseListener;
    private TXThumbnailListener thumbnailListener;
    private TXVideoEditConstants.TXThumbnail thumbnail;
    private TXVideoEditConstants.TXVideoInfo videoInfo;
    private String videoPath;
    private long cutStart = -1;
    private long cutEnd = -1;
    private List<TXVideoEditConstants.TXRepeat> repeats = new ArrayList<>();
    private boolean reverse;
    private int tailSeconds;
    private float bgmVolume = 1;
    private float videoVolume = 1;
    private Bitmap filter;
    private volatile boolean cancelled;

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeMs);

        void onPreviewFinished();
    }

    public interface TXVideoProcessListener {
        void onProcessProgress(float progress);

        void onProcessComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoReverseListener {
        void onReverseComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public TXVideoEditer(Context context) {
        previewer = new EditerPreviewer(context);
    }

    /** 0, or -1001 when the file is no video, -1002 when its short side is above 1080. */
    public int setVideoPath(String path) {
        videoPath = path;
        videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(path);
        try {
            return previewer.setVideoPath(path);
        } catch (IOException e) {
            return -1001;
        }
    }

    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return videoInfo;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        previewer.setPreviewParam(param);
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        previewer.setPreviewListener(listener);
    }

    public void startPlayFromTime(long startTime, long endTime) {
        previewer.setPlayRange(startTime, endTime);
        previewer.startPreview();
    }

    public void pausePlay() {
        previewer.pausePlay();
    }

    public void resumePlay() {
        previewer.resumePlay();
    }

    public void stopPlay() {
        previewer.stopPreview(true);
    }

    public void refreshOneFrame() {
        previewer.refreshOneFrame();
    }

    public void previewAtTime(long timeMs) {
        previewer.seekTo(timeMs);
    }

    public void setCutFromTime(long startTime, long endTime) {
        cutStart = startTime;
        cutEnd = endTime;
        previewer.setCutFromTime(startTime, endTime);
    }

    public void setFilter(Bitmap bitmap) {
        filter = bitmap;
    }

    /** 0, or -1 when the file doesn't exist. */
    public int setBGM(String path) {
        editInfo.setBgmPath(path);
        return previewer.setAudioPath(path);
    }

    public void setBGMStartTime(long startTimeMs, long endTimeMs) {
        previewer.setCutRange(startTimeMs * 1000, endTimeMs * 1000);
    }

    public void setBGMVolume(float volume) {
        bgmVolume = volume;
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
    }

    public void setWaterMark(Bitmap bitmap, TXVideoEditConstants.TXRect rect) {
        editInfo.setOverlayBitmap(bitmap);
        previewer.setOverlayBitmapRect(bitmap, rect);
    }

    public void setTailWaterMark(Bitmap bitmap, TXVideoEditConstants.TXRect rect, int duration) {
        // Only the duration is used, adding that many seconds to the generated length; the bitmap
        // and rect are dropped.
        tailSeconds = duration;
    }

    public void setSubtitleList(List<TXVideoEditConstants.TXSubtitle> list) {
        editInfo.setSubtitles(list);
        previewer.setSubtitles(list);
    }

    public void setPasterList(List<TXVideoEditConstants.TXPaster> list) {
        editInfo.setPasters(list);
        previewer.setPasters(list);
    }

    public void setAnimatedPasterList(List<TXVideoEditConstants.TXAnimatedPaster> list) {
        previewer.setAnimatedPasters(list);
    }

    public void setSpeedList(List<TXVideoEditConstants.TXSpeed> list) {
        editInfo.setSpeedList(list);
    }

    public void setRepeatPlay(List<TXVideoEditConstants.TXRepeat> list) {
        repeats = list == null ? new ArrayList<TXVideoEditConstants.TXRepeat>() : list;
    }

    public void setReverse(boolean isReverse) {
        // Nothing is reversed: completion is posted at once, and generateVideo never reads this
        // flag.
        reverse = isReverse;
        final TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        result.retCode = videoInfo == null ? -1 : 0;
        result.descMsg = videoInfo == null ? "no video" : "reverse " + isReverse;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (reverseListener != null) {
                    reverseListener.onReverseComplete(result);
                }
            }
        });
    }

    public void startEffect(int type, long startTime) {
        editInfo.startEffect(type, startTime);
    }

    public void stopEffect(int type, long endTime) {
        editInfo.stopEffect(type, endTime);
    }

    public void deleteLastEffect() {
        editInfo.deleteLastEffect();
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    public void setVideoProcessListener(TXVideoProcessListener listener) {
        processListener = listener;
    }

    public void setTXVideoReverseListener(TXVideoReverseListener listener) {
        reverseListener = listener;
    }

    public void setThumbnail(TXVideoEditConstants.TXThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailListener(TXThumbnailListener listener) {
        thumbnailListener = listener;
    }

    /** Writes the edited video to outputPath; progress and the result come on the main thread. */
    public void generateVideo(final int videoCompressed, final String outputPath) {
        cancelled = false;
        final String source = videoPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
                MediaFile media = source == null ? null : MediaFile.read(source);
                if (media == null) {
                    result.retCode = -1;
                    result.descMsg = "no video to generate from: " + source;
                    complete(result, false);
                    return;
                }
                long start = cutStart < 0 ? 0 : Math.min(cutStart, media.durationMs);
                long end = cutEnd < 0 ? media.durationMs : Math.min(cutEnd, media.durationMs);
                long duration = editedDuration(start, end) + tailSeconds * 1000L;
                for (int step = 1; step <= 4; step++) {
                    if (cancelled) {
                        return;
                    }
                    progress(step / 5f, false);
                }
                int[] size = MediaFile.presetSize(videoCompressed, media.width, media.height);
                try {
                    new MediaFile(duration, size[0], size[1]).write(outputPath);
                    result.retCode = 0;
                    result.descMsg = "generate success";
                } catch (IOException e) {
                    result.retCode = -1;
                    result.descMsg = e.toString();
                }
                progress(1f, false);
                complete(result, false);
            }
        }).start();
    }

    /** Makes the thumbnails set by setThumbnail; progress and the result come on the main thread. */
    public void processVideo() {
        final TXVideoEditConstants.TXThumbnail thumbnail = this.thumbnail;
        final TXVideoEditConstants.TXVideoInfo info = videoInfo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
                if (info == null) {
                    result.retCode = -1;
                    result.descMsg = "no video";
                    complete(result, true);
                    return;
                }
                int count = thumbnail == null ? 0 : thumbnail.count;
                for (int i = 0; i < count; i++) {
                    final int index = i;
                    final long time = info.duration * i / count;
                    // Each thumbnail is a blank bitmap of the requested size, not a frame decoded
                    // from the video as the SDK returns; times are spread evenly, so a 10000 ms
                    // video with count 4 gives 0, 2500, 5000 and 7500 ms.
                    final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, thumbnail.width), Math.max(1, thumbnail.height), Bitmap.Config.ARGB_8888);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (thumbnailListener != null) {
                                thumbnailListener.onThumbnail(index, time, bitmap);
                            }
                        }
                    });
                    progress((i + 1f) / count, true);
                }
                result.retCode = 0;
                result.descMsg = "process success";
                complete(result, true);
            }
        }).start();
    }

    private long editedDuration(long start, long end) {
        double total = 0;
        long frame = 1000 / MediaFile.FPS;
        for (long t = start; t < end; t += frame) {
            total += Math.min(frame, end - t) / SpeedUtil.getSpeed(t * 1000, editInfo.getSpeedList());
        }
        // Each repeat adds its overlap with the cut range once per extra play: a 2000 to 4000 ms
        // repeat with repeatTimes 3 inside the range adds 4000 ms.
        for (TXVideoEditConstants.TXRepeat repeat : repeats) {
            long length = Math.max(0, Math.min(repeat.endTime, end) - Math.max(repeat.startTime, start));
            total += length * Math.max(0, repeat.repeatTimes - 1);
        }
        return (long) total;
    }

    private void progress(final float progress, final boolean process) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (process && processListener != null) {
                    processListener.onProcessProgress(progress);
                } else if (!process && generateListener != null) {
                    generateListener.onGenerateProgress(progress);
                }
            }
        });
    }

    private void complete(final TXVideoEditConstants.TXGenerateResult result, final boolean process) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (process && processListener != null) {
                    processListener.onProcessComplete(result);
                } else if (!process && generateListener != null) {
                    generateListener.onGenerateComplete(result);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
        previewer.stopPreview(true);
        editInfo.clear();
        generateListener = null;
        processListener = null;
        reverseListener = null;
        thumbnailListener = null;
    }
}
