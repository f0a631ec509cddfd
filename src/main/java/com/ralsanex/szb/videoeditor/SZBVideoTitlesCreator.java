/*
 * Produces a video made of a cut, watermarked, re-scored copy of a source file followed by the
 * full source, in two asynchronous stages driven by callbacks. createVideoTitles opens a fresh
 * editor on the source, overlays the bitmap, cuts the range, replaces the audio with a background
 * track and renders an intermediate clip. onGenerateComplete then releases that editor and, unless
 * rendering failed, joins the intermediate clip and the source file. onJoinComplete deletes the
 * intermediate clip and reports the joined file's path. Paths, the listener and the compression
 * level are kept in fields between stages, so a second job started before the first finishes
 * overwrites them.
 */
package com.ralsanex.szb.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.ralsanex.szb.SZBLiveInit;
import com.ralsanex.szb.util.SZBVideoInfoReader;
import com.ralsanex.szb.push.statistics.StatisticsUtil;
import com.ralsanex.szb.videoeditor.util.SZBVideoEditConstants;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoJoiner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 生成视频加尾片
 */
public class SZBVideoTitlesCreator implements TXVideoEditer.TXVideoGenerateListener, TXVideoJoiner.TXVideoJoinerListener {
    private static final String TAG = "SZBVideoTitlesCreator";

    /**
     * Stored only once path checks pass; both later stages report through it.
     */
    private ISZBVideoTitlesCreatorListener titlesListener;
    private TXVideoEditer mTXVideoEditer;
    /**
     * Intermediate clip written by the editor stage, joined first and deleted after the join
     * reports.
     */
    private String mVideoTitlesOutputPath;
    private TXVideoJoiner mTXVideoJoiner;
    private String filePath;
    private String outputPath;
    private String mVideoJoinOutputPath;
    /**
     * Compression level picked in createVideoTitles and reused by the join, so both outputs use
     * the same level.
     */
    int videoCompressed;
    private Context context;

    public SZBVideoTitlesCreator(Context context) {
        this.context = context;
    }


    /**
     * 生成视频加尾部字幕
     *
     * @param watermark 尾部截图
     * @param filePath  视频地址
     * @param endTime   截取结束时间
     * @param listener  回调接口
     */
    public void createVideoTitles(Bitmap watermark, String filePath, long endTime, ISZBVideoTitlesCreatorListener listener) {
        // Cuts from time 0 up to endTime.
        createVideoTitles(watermark, filePath, 0, endTime, listener);
    }

    /**
     * 生成视频加尾部字幕
     *
     * @param watermark 尾部截图
     * @param filePath  视频地址
     * @param startTime 截取开始时间
     * @param endTime   截取结束时间
     * @param listener  回调接口
     */
    public void createVideoTitles(Bitmap watermark, String filePath, long startTime, long endTime, ISZBVideoTitlesCreatorListener listener) {
        // An exception is reported to the listener as error -1.
        try {

            Log.e("22222", "---------------");
            this.filePath = filePath;
            mTXVideoEditer = new TXVideoEditer(context);
            // A new editor is built per call; codes -1001 and -1003 are reported as 10001 and
            // -1002 as 10002, and in those cases no listener is stored and nothing is generated.
            int retCode = mTXVideoEditer.setVideoPath(filePath);
            if (retCode == -1001 || retCode == -1003) {
                if (listener != null) {
                    listener.onJoinVideoTitlesError(10001, "本机型暂不支持此视频格式");
                }
            } else if (retCode == -1002) {
                if (listener != null) {
                    listener.onJoinVideoTitlesError(10002, "视频分辨率太高，需要进行转码，否则可能造成卡顿或音画不同步");
                }
            } else {
                this.titlesListener = listener;
                TXVideoEditConstants.TXRect txRect = new TXVideoEditConstants.TXRect();
                txRect.x = 0;
                txRect.y = 0;
                txRect.width = 1;
                mTXVideoEditer.setWaterMark(watermark, txRect);//设置字幕图
                mTXVideoEditer.setCutFromTime(startTime, endTime);

                // The intermediate and joined files both go into a szbvideo folder on external
                // storage, created here when absent.
                outputPath = Environment.getExternalStorageDirectory() + File.separator + "szbvideo";
                File outputFile = new File(outputPath);
                if (!outputFile.exists()) {
                    outputFile.mkdirs();
                }
                String bgmPath = outputPath + File.separator + "sound.mp3";
                File bgmFile = new File(bgmPath);
                // When sound.mp3 is not in that folder, SZBLiveInit.initRes is called before the
                // path is used as the background track.
                if (!bgmFile.exists()) {
                    SZBLiveInit.initRes();
                }

                // 720P is kept when the file info cannot be read; otherwise the short side picks
                // the level: 1280x720 gives 720, above 600, so 720P; 960x540 gives 540, so 540P;
                // 640x480 gives 480, inside 361 to 490, so 480P; anything up to 360 gives 360P.
                videoCompressed = TXVideoEditConstants.VIDEO_COMPRESSED_720P;
                SZBVideoEditConstants.SZBVideoInfo videoInfo = SZBVideoInfoReader.getInstance().getVideoFileInfo(filePath);
                if (videoInfo != null) {
                    int shortSide = 0;
                    if (videoInfo.width >= videoInfo.height) {
                        shortSide = videoInfo.height;
                    } else {
                        shortSide = videoInfo.width;
                    }

                    if (shortSide <= 360) {
                        videoCompressed = TXVideoEditConstants.VIDEO_COMPRESSED_360P;
                    } else if (shortSide > 360 && shortSide <= 490) {
                        videoCompressed = TXVideoEditConstants.VIDEO_COMPRESSED_480P;
                    } else if (shortSide > 490 && shortSide <= 600) {
                        videoCompressed = TXVideoEditConstants.VIDEO_COMPRESSED_540P;
                    } else if (shortSide > 600) {
                        videoCompressed = TXVideoEditConstants.VIDEO_COMPRESSED_720P;
                    }
                }
                // Background volume 1 with video volume 0 replaces the source audio in the
                // intermediate clip with the track.
                mTXVideoEditer.setBGM(bgmPath);
                mTXVideoEditer.setBGMVolume(1);
                mTXVideoEditer.setVideoVolume(0);

                long time = System.currentTimeMillis();
                // The millisecond timestamp in the name keeps runs started in different
                // milliseconds from sharing a file name.
                mVideoTitlesOutputPath = outputFile + "/SZBVideoTitles_" + time + ".mp4";

                // The listener is set before generation starts so the completion callback can
                // continue the job.
                mTXVideoEditer.setVideoGenerateListener(this);//设置监听回调
                mTXVideoEditer.generateVideo(videoCompressed, mVideoTitlesOutputPath);//开始生成视频
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onJoinVideoTitlesError(-1, e.toString());
            }
        }
    }

    @Override
    public void onGenerateProgress(float progress) {
        Log.e(TAG, "onGenerateProgress:" + progress);
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // The editor is released first, on both success and failure, so each createVideoTitles
        // call needs its own editor.
        if (mTXVideoEditer != null) {
            mTXVideoEditer.release();
            mTXVideoEditer = null;
        }
        // A failed generation is reported to the listener, and nothing is joined.
        if (result != null && result.retCode != 0) {
            StatisticsUtil.upLoadStatisticsEvent("editor", StatisticsUtil.getJsonStr(result.retCode + "", result.descMsg));
            if (titlesListener != null) {
                titlesListener.onJoinVideoTitlesError(result.retCode, result.descMsg);
            }
            return;
        }
        // A null result counts as success and goes on to the join.
        joinVideoTitlesAndVideo(videoCompressed);
    }

    /**
     * 拼接视频和尾视频
     */
    private void joinVideoTitlesAndVideo(int videoCompressed) {
        try {
            File videoFile = new File(filePath);
            if (videoFile.exists()) {
                Log.e("22222", "video is exist......");
            }

            // A new joiner per join; cancel later detaches it and drops the reference.
            mTXVideoJoiner = new TXVideoJoiner(context);
//        视频路径
            List<String> videoPathList = new ArrayList<>();
            // List order sets join order: the intermediate clip first, then the full source file.
            videoPathList.add(mVideoTitlesOutputPath);
            videoPathList.add(filePath);
            mTXVideoJoiner.setVideoPathList(videoPathList);
            mTXVideoJoiner.setVideoJoinerListener(this);

            long time = System.currentTimeMillis();
            // Reuses the folder chosen in createVideoTitles, so this depends on outputPath having
            // been set there.
            mVideoJoinOutputPath = outputPath + File.separator + "SZBVideo_" + time + ".mp4";
            mTXVideoJoiner.joinVideo(videoCompressed, mVideoJoinOutputPath);
            Log.e("22222", "join=====");
        } catch (Exception e) {
            // Exceptions here are only printed; no listener callback follows them.
            e.printStackTrace();
        }
    }

    private void deleteVideoTitles() {
        // Removes the intermediate clip whatever the join's outcome; it relies on
        // mVideoTitlesOutputPath from createVideoTitles.
        File videoFile = new File(mVideoTitlesOutputPath);
        Log.e("22222", mVideoTitlesOutputPath + "=====");
        if (videoFile.exists()) {
            videoFile.delete();
        }
    }

    /**
     * 视频拼接回调函数
     */
    @Override
    public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
        // With no stored listener nothing happens, including the deletion; otherwise the output
        // path is filled in even when retCode reports failure, so callers must check retCode.
        if (titlesListener != null) {
            SZBVideoEditConstants.SZBGenerateResult szbResult = new SZBVideoEditConstants.SZBGenerateResult();
            if (result != null) {
                if (result != null && result.retCode != 0) {
                    StatisticsUtil.upLoadStatisticsEvent("joiner", StatisticsUtil.getJsonStr(result.retCode + "", result.descMsg));
                }
                szbResult.descMsg = result.descMsg;
                szbResult.retCode = result.retCode;
            }
            szbResult.videoOutputPath = mVideoJoinOutputPath;
            // The intermediate clip is deleted before the caller is notified, and cancel then
            // detaches this object from the joiner.
            deleteVideoTitles();
            titlesListener.onJoinVideoTitlesComplete(szbResult);
            cancel();
        }
    }

    @Override
    public void onJoinProgress(float progress) {
        Log.e("22222", "onJoinProgress" + progress);
        if (titlesListener != null) {
            titlesListener.onJoinVideoTitlesProgress(progress);
        }
    }

    private void cancel() {
        // The joiner's listener is cleared before the reference is dropped, so this object is no
        // longer registered with that joiner.
        if (mTXVideoJoiner != null) {
            mTXVideoJoiner.setVideoJoinerListener(null);
        }
        mTXVideoJoiner = null;
    }

    /**
     * Progress comes only from the join stage, since render progress is only logged; errors carry
     * 10001, 10002, -1 or the editor's retCode.
     */
    public interface ISZBVideoTitlesCreatorListener {
        void onJoinVideoTitlesProgress(float progress);

        void onJoinVideoTitlesComplete(SZBVideoEditConstants.SZBGenerateResult result);

        void onJoinVideoTitlesError(int errorCode, String errorMsg);
    }
}
