/*
 * Drives the editor's live preview. A MediaComposer decodes the source and calls back into this
 * class: pushFrame feeds the VideoProcessor that draws onto a TextureView surface, and
 * onFrameDecoded passes frames through an optional AudioProcessor (background music, pitch, tempo,
 * speed) to a FrameRenderer. A seek while not playing swaps in a FramePreviewer thread that
 * decodes single frames into the processor's input surface. Settings are kept in fields and in the
 * shared EditInfoManager, so each rebuilt VideoProcessor or AudioProcessor can be configured again
 * before reuse.
 */
package com.tencent.liteav.videoediter.preview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.basic.util.SdkInitializer;
import com.tencent.liteav.videoediter.audio.AudioProcessor;
import com.tencent.liteav.videoediter.core.Dimension;
import com.tencent.liteav.videoediter.core.EditInfoManager;
import com.tencent.liteav.videoediter.core.FrameRenderer;
import com.tencent.liteav.videoediter.core.VideoFrame;
import com.tencent.liteav.videoediter.core.VideoProcessor;
import com.tencent.liteav.videoediter.core.effect.EffectItem;
import com.tencent.liteav.videoediter.core.listener.FrameListener;
import com.tencent.liteav.videoediter.core.listener.PlaybackListener;
import com.tencent.liteav.videoediter.util.SpeedUtil;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.io.IOException;
import java.util.List;

/**
 * 短视频编辑器，视频预览类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EditerPreviewer
        implements TextureView.SurfaceTextureListener, FrameListener, FrameRenderer.RenderListener {
    private Context              context;
    private EditInfoManager      editInfo;
    private VideoProcessor       videoProcess;
    private FrameLayout          previewContainer;
    /**
     * Input surface created by the video processor; the composer or the seek-mode frame thread
     * decodes into it.
     */
    private Surface              outputSurface;
    /**
     * Wraps the TextureView's SurfaceTexture; null until the texture is available and again after
     * it is destroyed, which makes startPreview wait.
     */
    private Surface              surface;
    private FrameRenderer        frameRenderer;
    private MediaFormat          targetFormat;
    private MediaComposer        composer;
    private AudioProcessor       audioProcessor;
    private int                  surfaceWidth;
    private int                  surfaceHeight;
    /**
     * Audio format of the video file, read in setVideoPath.
     */
    private MediaFormat          sourceFormat;
    /**
     * Format of the background music as reported by the audio processor; null when no music is
     * set, which makes initTargetAudioFormat use the source rate alone.
     */
    private MediaFormat          resampledFormat;

    /**
     * A value of -1 marks the cut range, pitch and tempo as unset, so ensureAudioProcessor skips
     * them when it configures a new audio processor.
     */
    private long  cutStartUs = -1;
    private long  cutEndUs   = -1;
    private float pitch      = -1;
    private float tempo      = -1;
    /**
     * Current playback rate taken from the edit speed list; at 1.0 each processed frame is
     * rendered once, and any other value also drains the frames queued in the audio processor.
     */
    private float speed      = 1.0f;

    private String audioPath;
    private String videoPath;
    /**
     * Kept so each rebuilt VideoProcessor gets the render mode last set through setPreviewParam.
     */
    private int    renderMode;

    private FramePreviewer     frameThread;
    private Handler            mainHandler  = new Handler(Looper.getMainLooper());
    /**
     * Polls on the main thread every 10 ms until a surface texture callback supplies a surface,
     * then starts the preview; stopPreview removes any pending poll.
     */
    private Runnable           surfaceWaiter = new Runnable() {
        @Override
        public void run() {
            if (surface == null) {
                mainHandler.postDelayed(surfaceWaiter, 10);
            } else {
                startPreviewImpl();
            }
        }
    };

    /**
     * True once seekTo has set up single-frame mode; startPreviewImpl and stopPreview clear it, so
     * the next seek after either of them rebuilds the pipeline.
     */
    private boolean playing         = false;
    /**
     * Set by prepareVideoProcess; while true the current processor has already been started and
     * must be replaced before it is prepared again.
     */
    private boolean processorReady  = false;
    /**
     * Listener handed to the seek-mode frame thread: its frames go straight to the video processor
     * and skip the audio and speed path of onFrameDecoded.
     */
    private FrameListener frameCallback  = new FrameListener() {
        @Override
        public void onFrameDecoded(VideoFrame frame) {
        }

        @Override
        public void pushFrame(VideoFrame frame) {
            videoProcess.processFrame(frame);
        }
    };

    static {
        // Runs SDK initialization once, when the class is first loaded and before any instance is
        // built.
        SdkInitializer.init();
    }

    /**
     * 构造函数
     *
     * @param context
     *            上下文
     */
    public EditerPreviewer(Context context) {
        this.context = context;
        composer = new MediaComposer();
        // When the composer stops, the frame renderer is stopped with it.
        composer.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onStop() {
                frameRenderer.stop();
            }
        });
        // This instance receives the composer's frames: pushFrame for the video processor and
        // onFrameDecoded for the audio path and renderer.
        composer.setFrameListener(this);

        videoProcess = new VideoProcessor(context);

        frameRenderer = new FrameRenderer();
        // Edit settings live in a process-wide singleton, which applyEditInfo replays into each
        // new processor.
        editInfo = EditInfoManager.getInstance();
    }

    /**
     * Gives the processor the current surface, size and the composer as its process listener,
     * starts it, and then creates the input surface the decoder writes into. The composer state is
     * read before a playing composer is stopped, so createInputSurface receives true only when the
     * composer was already stopped before this call.
     */
    private void prepareVideoProcess(boolean isSeek) {
        videoProcess.setSurface(surface);
        videoProcess.setRenderSize(surfaceWidth, surfaceHeight);
        videoProcess.setProcessListener(composer);
        videoProcess.setPreviewing(true);
        videoProcess.setSeeking(isSeek);
        videoProcess.start();

        int playState = composer.getState();
        if (playState == MediaComposer.STATE_PLAYING) {
            composer.stop();
        }
        outputSurface = videoProcess.createInputSurface(playState == MediaComposer.STATE_STOPPED);
        processorReady = true;
    }

    /**
     * 更新播放的速度倍率
     *
     * @param speed
     *            原速设定为1.0
     */
    private void setSpeedLevel(float speed) {
        // Only an actual change is logged and forwarded to the audio processor; the value is
        // stored even without a processor, so ensureAudioProcessor can apply it later.
        if (this.speed != speed) {
            Log.i("TXEditerPreviewer", "setSpeedLevel: speed change , new speed =  " + speed);
            this.speed = speed;
            if (null != audioProcessor) {
                audioProcessor.setSpeed(speed);
            }
        }
    }

    private void updateSpeedFromFrame(VideoFrame frame) {
        // Looks up the speed that applies at this frame's sample time, so the rate switches as
        // playback crosses speed segments.
        float currentSpeed = SpeedUtil.getSpeed(frame.getSampleTime(), EditInfoManager.getInstance().getSpeedList());
        setSpeedLevel(currentSpeed);
    }

    /**
     * Chooses the mono AAC format the audio processor outputs, and does nothing before
     * setVideoPath has read a source format. Without music the source sample rate is used. With
     * music the larger rate wins, e.g. source 44100 and music 48000 give 48000, and the format is
     * rebuilt only when that differs from the current target rate.
     */
    private void initTargetAudioFormat() {
        if (null == sourceFormat) {
            return;
        }

        boolean force = false; // 参数null 的情况下强制更新
        boolean changed = false;
        int sampleRate = 0;

        if (null == resampledFormat) {
            sampleRate = sourceFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            force = true;
        } else {
            int sourceSampleRate = sourceFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int resampledSampleRate = resampledFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // 取最大的采样率
            sampleRate = sourceSampleRate > resampledSampleRate ? sourceSampleRate : resampledSampleRate;
            int originalRate = targetFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            if (sampleRate != originalRate) {
                changed = true;
                TXCLog.i("TXEditerPreviewer", "initTargetAudioFormat: sample rate change : from " + originalRate + " to " + sampleRate);
            }
        }

        // A playing composer is paused while the format is swapped; afterwards the composer is
        // resumed whenever its state is paused.
        if (force || changed) {
            // 更新音频格式期间先暂停播放
            if (null != composer && composer.getState() == MediaComposer.STATE_PLAYING) {
                composer.pause();
            }
            // The channel count is fixed at 1.
            targetFormat =
                    MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
            // 保留原始音轨的bitRate值
            if (sourceFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                targetFormat.setInteger(MediaFormat.KEY_BIT_RATE,
                        sourceFormat.getInteger(MediaFormat.KEY_BIT_RATE));
            }

            // A new processor already receives targetFormat inside ensureAudioProcessor, so the
            // format is set directly only on an existing one.
            if (null == audioProcessor) {
                ensureAudioProcessor();
            } else {
                audioProcessor.setTargetFormat(targetFormat);
            }
            if (null != composer && composer.getState() == MediaComposer.STATE_PAUSED) {
                composer.resume();
            }
        }
    }

    /**
     * Creates the audio processor only when none exists and replays each stored setting onto it,
     * so a processor rebuilt after stopPreview or after a processing error keeps its pitch, tempo,
     * cut range, music and speed.
     */
    private void ensureAudioProcessor() {
        if (null == audioProcessor) {
            audioProcessor = new AudioProcessor();
            if (null != targetFormat) {
                audioProcessor.setTargetFormat(targetFormat);
            }
            if (pitch != -1) {
                audioProcessor.setPitch(pitch);
            }
            if (tempo != -1) {
                audioProcessor.setTempo(tempo);
            }
            if (cutStartUs != -1 && cutEndUs != -1) {
                audioProcessor.setCutRange(cutStartUs, cutEndUs);
            }
            if (!TextUtils.isEmpty(audioPath)) {
                audioProcessor.setBgmPath(audioPath);
            }
            audioProcessor.setSpeed(speed);
        }
    }

    /**
     * Closes any seek-mode frame thread first so it stops feeding frames, then rebuilds the video
     * processor if one was already prepared and reapplies saved edit info and render mode before
     * preparing it again.
     */
    private synchronized void startPreviewImpl() {
        TXCLog.i("TXEditerPreviewer", "startPreviewImpl");
        playing = false;

        if (frameThread != null) {
            frameThread.close();
            frameThread.setFrameListener(null);
        }

        // Recreates the audio processor that stopPreview released.
        ensureAudioProcessor();
        // Reattached here because stopPreview detaches it.
        frameRenderer.setRenderListener(this);
        frameRenderer.start();

        if (processorReady) {
            resetVideoProcess();
            applyEditInfo();
            videoProcess.setRenderMode(renderMode);
        }

        prepareVideoProcess(false);
        // Without a new input surface the composer keeps whatever surface it had before.
        if (outputSurface != null) {
            composer.setSurface(outputSurface);
        }

        // Audio writing starts enabled; onLevelChanged toggles it afterwards.
        composer.setAutoPlay(true);
        composer.setAudioWritable(true);
        composer.start();
    }

    /**
     * The composer is stopped first so that no frames reach the processor while it is released.
     * The new processor starts unconfigured, so callers follow with applyEditInfo and
     * setRenderMode before prepareVideoProcess.
     */
    private void resetVideoProcess() {
        composer.stop();
        videoProcess.release();
        videoProcess.setProcessListener(null);
        videoProcess = new VideoProcessor(context);
        processorReady = false;
    }

    /**
     * Copies the overlay, render size, subtitles, effects, pasters and music path from the shared
     * edit info into the current processor; recycled bitmaps, null values and empty lists are
     * skipped. The music path goes through setAudioPath, which keeps the music cut range only when
     * the path is unchanged.
     */
    private void applyEditInfo() {
        Bitmap overlayBitmap = editInfo.getOverlayBitmap();
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            videoProcess.setOverlayBitmap(overlayBitmap);
        }

        Dimension renderSize = editInfo.getRenderSize();
        if (renderSize != null) {
            videoProcess.setRenderSize(renderSize.getWidth(), renderSize.getHeight());
        }

        List<TXVideoEditConstants.TXSubtitle> subtitles = editInfo.getSubtitles();
        if (subtitles != null && subtitles.size() > 0) {
            videoProcess.restoreSubtitles(subtitles);
        } 

        List<EffectItem> effectItems = editInfo.getEffects();
        if (effectItems != null && effectItems.size() > 0) {
            videoProcess.restoreEffects(effectItems);
        }

        List<TXVideoEditConstants.TXPaster> pasters = editInfo.getPasters();
        if (pasters != null && pasters.size() > 0) {
            videoProcess.restorePasters(pasters);
        }

        String musicPath = editInfo.getBgmPath();
        if (!TextUtils.isEmpty(musicPath)) {
            setAudioPath(musicPath);
        }
    }

    /**
     * 设置音频背景文件路径
     *
     * @param audioPath
     *            音频文件路径
     */
    public int setAudioPath(String audioPath) {
        // Stores the music path and, when an audio processor exists, hands it over and reads back
        // the music's format for initTargetAudioFormat. The cut range is cleared when the path
        // becomes null or differs from a previous one. A non-zero code from the processor skips
        // the format update and is returned to the caller.
        int errorCode = 0;

        if (audioPath == null ||
                (this.audioPath != null && !this.audioPath.equals(audioPath))) {
            cutStartUs = -1;
            cutEndUs = -1;
        }
        // Cleared each time so an old music format never feeds the rate choice; without an audio
        // processor it stays null and the source rate is used.
        resampledFormat = null;
        this.audioPath = audioPath;
        if (audioProcessor != null) {

            if (cutStartUs != -1 && cutEndUs != -1) {
                audioProcessor.setCutRange(cutStartUs, cutEndUs);
            }

            errorCode = audioProcessor.setBgmPath(this.audioPath);

            resampledFormat = audioProcessor.getBgmFormat();
        }
        if (errorCode == 0) {
            initTargetAudioFormat();
        }

        return errorCode;
    }

    /**
     * 开始视频预览
     */
    public synchronized void startPreview() {
        // If the view has no surface yet, the start is deferred to the surfaceWaiter poll.
        TXCLog.d("TXEditerPreviewer", "startPreview");
        if (surface == null) {
            mainHandler.postDelayed(surfaceWaiter, 10);
        } else {
            startPreviewImpl();
        }
    }

    /**
     * 设置音乐的升降调
     *
     * @param pitch
     *            升降调
     */
    public void setPitch(float pitch) {
        // Stored so that an audio processor created later gets it too.
        this.pitch = pitch;
        if (audioProcessor != null) {
            audioProcessor.setPitch(pitch);
        }
    }

    /**
     * 设置当前所在视频时间
     *
     * @param timeMs
     *            时间，单位ms
     */
    public void seekTo(long timeMs) {
        // The first seek while not playing switches to single-frame mode: it rebuilds the
        // processor in seeking mode, with the saved edit info and render mode, and starts a
        // FramePreviewer decoding into its input surface. Later seeks only update the seek time.
        // Without a video path or a surface nothing happens.
        if (!playing) {
            if (TextUtils.isEmpty(videoPath)) {
                return;
            }

            if (surface != null) {
                if (processorReady) {
                    resetVideoProcess();
                    applyEditInfo();
                    videoProcess.setRenderMode(renderMode);
                }

                prepareVideoProcess(true);

                if (outputSurface != null) {
                    frameThread = new FramePreviewer();
                    frameThread.prepareDecoder(outputSurface, videoPath);
                    frameThread.start();
                    frameThread.setFrameListener(frameCallback);
                }
                playing = true;
            }
        }
        if (frameThread != null) {
            // Milliseconds become microseconds, e.g. 1500 ms is 1,500,000 µs.
            frameThread.setSeekTime(timeMs * 1000L);
        }
    }

    /**
     * 设置bgm裁切时间
     *
     * @param cutStartTime
     *            裁切起始时间
     * @param cutEndTime
     *            裁切结束时间
     */
    public void setCutRange(long cutStartTime, long cutEndTime) {
        // Values are passed through unchanged, unlike setCutFromTime, which converts milliseconds.
        cutStartUs = cutStartTime;
        cutEndUs = cutEndTime;
        if (audioProcessor != null) {
            audioProcessor.setCutRange(cutStartTime, cutEndTime);
        }
    }

    /**
     * 设置预览界面的水印图片
     *
     * @param bitmap
     *            水印
     */
    public void setOverlayBitmap(Bitmap bitmap) {
        videoProcess.setOverlayBitmap(bitmap);
    }

    /**
     * 设置预览界面的水印图片和显示位置
     *
     * @param bitmap
     *            水印
     * @param rect
     *            水印显示位置
     */
    public void setOverlayBitmapRect(Bitmap bitmap, TXVideoEditConstants.TXRect rect) {
        videoProcess.setWatermark(bitmap, rect);
    }

    /**
     * Speed is updated before processing so the audio processor works at this frame's rate.
     */
    @Override
    public void onFrameDecoded(VideoFrame frame) {
        updateSpeedFromFrame(frame);

        if (null != audioProcessor) {
            try {
                frame = audioProcessor.process(frame);
            } catch (IllegalArgumentException e) {
                audioProcessor = null;
                ensureAudioProcessor();
                frame = audioProcessor.process(frame);
            }
            // A null result means the processor has no frame ready to render yet.
            if (null == frame) {
                return;
            }
        }

        // At a speed other than 1.0, the processed frame is rendered and then each frame the audio
        // processor still holds is polled and rendered until it returns null.
        if (speed != 1.f) {
            do {
                frameRenderer.render(frame);
                frame = audioProcessor.pollFrame();
            } while (frame != null);
        } else {
            frameRenderer.render(frame);
        }
    }

    /**
     * 设置预览界面
     *
     * @param previewParam
     *            参见{@link TXVideoEditConstants.TXPreviewParam}
     */
    public void setPreviewParam(TXVideoEditConstants.TXPreviewParam previewParam) {
        // The old container's views, including an earlier TextureView, are removed before the new
        // view is attached.
        if (null != previewContainer) {
            previewContainer.removeAllViews();
        }

        previewContainer = previewParam.videoView;

        TextureView textureView = new TextureView(context);
        // This listener supplies the surface that startPreview waits for.
        textureView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textureView.setLayoutParams(params);
        previewContainer.addView(textureView);
        renderMode = previewParam.renderMode;
        videoProcess.setRenderMode(previewParam.renderMode);
    }

    /**
     * 设置预览回调接口
     *
     * @param listener
     *            预览回调接口
     */
    public void setPreviewListener(TXVideoEditer.TXVideoPreviewListener listener) {
        composer.setPreviewListener(listener);
    }

    /**
     * 设置字幕信息
     *
     * @param list
     *             字幕信息
     */
    public void setSubtitles(List<TXVideoEditConstants.TXSubtitle> list) {
        videoProcess.setSubtitles(list);
    }

    /**
     * 停止视频预览
     *
     * @param clearLastFrame
     *            未使用
     */
    public synchronized void stopPreview(boolean clearLastFrame) {
        // The render listener is detached before stopping, so no level callbacks reach the
        // composer. A seek-mode frame thread is closed, so the next seek starts a new one. The
        // processor is rebuilt with saved edit info so a later start finds it configured, and the
        // audio processor is dropped so it will be recreated fresh.
        TXCLog.d("TXEditerPreviewer", "MediaComposer stop");
        // Cancels any deferred start so that it cannot run after the stop.
        mainHandler.removeCallbacks(surfaceWaiter);
        if (frameThread != null) {
            frameThread.close();
            frameThread.setFrameListener(null);
        }
        playing = false;
        frameRenderer.setRenderListener(null);
        frameRenderer.stop();

        resetVideoProcess();
        applyEditInfo();
        videoProcess.setRenderMode(renderMode);
        if (audioProcessor != null) {
            audioProcessor.release();
            audioProcessor = null;
        }
    }

    /**
     * 设置视频文件路径
     *
     * @param videoPath
     *            视频文件路径
     * @return 返回码
     * @throws IOException
     *             IO exception
     */
    public int setVideoPath(String videoPath) throws IOException {
        TXCLog.d("TXEditerPreviewer", "setVideoPath: " + videoPath);
        // Return codes 0 and -1002 both let the source audio format be read; any other code keeps
        // the previous source format. The path is stored whatever the code is.
        int setDataSourceRetCode = composer.setDataSource(videoPath);
        this.videoPath = videoPath;

        if (setDataSourceRetCode == -1002
                || setDataSourceRetCode == 0) {
            sourceFormat = composer.getAudioFormat();
            initTargetAudioFormat();
        }
        return setDataSourceRetCode;
    }

    /**
     * 暂停视频预览
     */
    public synchronized void pausePlay() {
        TXCLog.i("TXEditerPreviewer", "===pausePlay===");
        // The renderer is paused before the composer; resumePlay restarts them in the same order.
        frameRenderer.pause();
        composer.pause();
    }

    /**
     * 设置音乐的播放速度
     *
     * @param value
     *            音乐速度
     */
    public void setTempo(float value) {
        tempo = value;
        if (audioProcessor != null) {
            audioProcessor.setTempo(value);
        }
    }

    /**
     * 设置视频裁切时间
     *
     * @param startTime
     *            裁切起始时间，单位ms
     * @param endTime
     *            裁切结束时间，单位ms
     */
    public void setCutFromTime(long startTime, long endTime) {
        TXCLog.d("TXEditerPreviewer",
                "setCutFromTime startTime=" + startTime * 1000 + ",duration=" + endTime * 1000);
        // Milliseconds become microseconds, e.g. 2000 ms is 2,000,000 µs.
        composer.setCutTime(startTime * 1000, endTime * 1000);
    }

    /**
     * Frames decoded by the composer go straight into the video processor.
     */
    @Override
    public void pushFrame(VideoFrame frame) {
        videoProcess.processFrame(frame);
    }

    /**
     * 设置预览界面的动态水印
     *
     * @param list
     *            动态水印,参见{@link TXVideoEditConstants.TXAnimatedPaster}
     */
    public void setAnimatedPasters(List<TXVideoEditConstants.TXAnimatedPaster> list) {
        videoProcess.setAnimatedPasters(list);
    }

    public void refreshOneFrame() {
        TXCLog.i("TXEditerPreviewer", "refreshOneFrame, mVideoProcess = " + videoProcess);
        if (videoProcess != null) {
            videoProcess.refresh();
        }
    }

    /**
     * Audio writing is enabled while the reported value is 5 or less, e.g. 5 enables it and 6
     * disables it.
     */
    @Override
    public void onLevelChanged(int fps) {
        composer.setAudioWritable(fps <= 5);
    }

    /**
     * 设置预览区域
     *
     * @param startTime
     *            预览起点，单位ms
     * @param endTime
     *            预览终点，单位ms
     */
    public void setPlayRange(long startTime, long endTime) {
        // Milliseconds are converted to microseconds, as in setCutFromTime.
        composer.setPlayRange(startTime * 1000, endTime * 1000);
    }

    /**
     * 设置静态水印
     *
     * @param list
     *            静态水印参见{@link TXVideoEditConstants.TXPaster}
     */
    public void setPasters(List<TXVideoEditConstants.TXPaster> list) {
        videoProcess.setPasters(list);
    }

    /**
     * 继续播放
     */
    public synchronized void resumePlay() {
        TXCLog.i("TXEditerPreviewer", "===resumePlay===");
        frameRenderer.start();
        composer.resume();
    }

    /**
     * The new surface and size go into the current processor; the startPreview poll sees the
     * non-null surface on its next run.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
        surfaceWidth = width;
        surfaceHeight = height;
        videoProcess.setRenderSize(surfaceWidth, surfaceHeight);
        videoProcess.setSurface(this.surface);
    }

    /**
     * Returning false leaves releasing the SurfaceTexture to this code, per the TextureView
     * contract; clearing the surface makes startPreview wait and seekTo skip its setup.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.surface = null;
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The size is only stored here; it reaches the processor at the next prepareVideoProcess.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Recreates the surface when an update arrives after it was cleared.
        if (this.surface == null) {
            this.surface = new Surface(surface);
        }
    }
}
