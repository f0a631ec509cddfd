/*
 * Publishes a video to TXUGCPublish, either as given or after prefixing a title clip. The plain
 * path stores the video and cover paths and requests a signature over HTTP; onSuccess then passes
 * the sign and paths to TXUGCPublish, whose progress and completion are relayed to mListener. The
 * title path renders the first videoTitlesTime of the video with the bitmap as watermark and
 * sound.mp3 as its audio. onGenerateComplete then joins that clip ahead of the original, and
 * onJoinComplete switches videoPath to the joined file, deletes the clip and requests the
 * signature. The fields videoPath, coverPath, mSignUrl, outputPath and videoCompressed carry state
 * across these callbacks, so a new publish call overwrites the state of one still running.
 */
package com.ralsanex.szb.videoupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ralsanex.szb.Constant;
import com.ralsanex.szb.SZBLiveInit;
import com.ralsanex.szb.push.utils.HttpUtil;
import com.ralsanex.szb.push.statistics.StatisticsUtil;
import com.ralsanex.szb.videoupload.impl.ISZBVideoPublishListener;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;
import com.tencent.ugc.TXVideoJoiner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义发布器
 */
public class SZBUGCPublish implements HttpUtil.ConnectListener, TXUGCPublishTypeDef.ITXVideoPublishListener, TXVideoEditer.TXVideoGenerateListener, TXVideoJoiner.TXVideoJoinerListener {

    private static final String TAG = "SZBUGCPublish";

    private static final long COVER_TIME = 500 * 1000;

    /**
     * Created only when the constructor receives a non-null context.
     */
    private TXUGCPublish txugcPublish = null;

    private Context mContext;

    private String mUserID = null;

    /**
     * Used as the cut end, from a start of 0, by both title-clip publishVideo overloads;
     * setVideoTitlesTime changes it for the next call.
     */
    public long videoTitlesTime = 2000;//生成视频片头的时长

    private String videoPath;
    private String coverPath;
    private TXVideoEditer mTXVideoEditer;
    private TXVideoJoiner mTXVideoJoiner;
    /**
     * The szbvideo folder on external storage, set in createVideoTitles; the joiner writes there
     * too, so joining relies on generation having set it first.
     */
    private String outputPath;
    /**
     * Timestamped title clip written by the editor, joined first and deleted once the join
     * succeeds.
     */
    private String mVideoTitlesOutputPath;
    private String mVideoJoinOutputPath;
    /**
     * The sign address of the title-clip publish, asked after joining; null asks the default one.
     */
    private String mSignUrl;
    /**
     * Passed to the joiner as the output quality; createVideoTitles sets it from the video's short side.
     */
    int videoCompressed;

    public SZBUGCPublish(Context context) {
        if (context != null) {
            mContext = context;
            txugcPublish = new TXUGCPublish(context);
        }
    }

    /**
     * Releases only the editor; a join or upload already started is not touched.
     * onGenerateComplete also calls it, so mTXVideoEditer is null once generation ends.
     */
    public void cancel() {
        Log.d(TAG, "cancel");
        if (mTXVideoEditer != null) {
            mTXVideoEditer.release();
            mTXVideoEditer = null;
        }
    }

    public void createVideoTitles(Bitmap videoTitles, String videoPath, long cutFromTime, long cutToTime) {
        mTXVideoEditer = new TXVideoEditer(mContext);
        // 720P is kept when the video info cannot be read or when the short side is above 600.
        videoCompressed = TXVideoEditConstants.VIDEO_COMPRESSED_720P;
        try {
            int retCode = mTXVideoEditer.setVideoPath(videoPath);
            // -1001 and -1003 report 10001 and -1002 reports 10002, each ending the publish before
            // generation starts; any other code carries on.
            if (retCode == -1001 || retCode == -1003) {
                if (mListener != null) {
                    mListener.onPublishError(10001, "本机型暂不支持此视频格式");
                }
                return;
            } else if (retCode == -1002) {

                if (mListener != null) {
                    mListener.onPublishError(10002, "视频分辨率太高，需要进行转码，否则可能造成卡顿或音画不同步");
                }
                return;
            }

            // Puts the title bitmap at origin 0,0 with width 1; height is left at its default.
            TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
            rect.x = 0;
            rect.y = 0;
            rect.width = 1;
            mTXVideoEditer.setWaterMark(videoTitles, rect);
            mTXVideoEditer.setCutFromTime(cutFromTime, cutToTime);

            outputPath = Environment.getExternalStorageDirectory() + File.separator + "szbvideo";
            File file = new File(outputPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String bgmPath = outputPath + File.separator + "sound.mp3";

            File bgmFile = new File(bgmPath);
            // When sound.mp3 is missing, SZBLiveInit.initRes runs first; the path is used as the
            // BGM either way.
            if (!bgmFile.exists()) {
                SZBLiveInit.initRes();
            }
            // 按视频短边选择输出分辨率档位
            TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(videoPath);
            if (videoInfo != null) {
                int shortSide;
                // Uses the short side, so portrait and landscape videos map the same way. For
                // example, 720x1280 gives 720, which is above 600, so 720P is kept.
                if (videoInfo.width >= videoInfo.height) {
                    shortSide = videoInfo.height;
                } else {
                    shortSide = videoInfo.width;
                }
                // Tiers by short side: up to 360 gives 360P, 361 to 490 gives 480P, 491 to 600
                // gives 540P. For example, 480x854 has short side 480 and picks 480P, and 540x960
                // picks 540P.
                if (shortSide <= 360) {
                    videoCompressed = TXVideoEditConstants.VIDEO_COMPRESSED_360P;
                } else if (shortSide > 360 && shortSide <= 490) {
                    videoCompressed = TXVideoEditConstants.VIDEO_COMPRESSED_480P;
                } else if (shortSide > 490 && shortSide <= 600) {
                    videoCompressed = TXVideoEditConstants.VIDEO_COMPRESSED_540P;
                }
            }
            // BGM volume 1 with video volume 0 leaves sound.mp3 as the only audio of the title
            // clip.
            mTXVideoEditer.setBGM(bgmPath);
            mTXVideoEditer.setBGMVolume(1);
            mTXVideoEditer.setVideoVolume(0);
            long time = System.currentTimeMillis();
            // The millisecond timestamp keeps the names of successive title clips apart.
            mVideoTitlesOutputPath = file + "/SZBVideoTitles_" + time + ".mp4";
            mTXVideoEditer.setVideoGenerateListener(this);
            // The result arrives in onGenerateComplete, which continues the flow.
            mTXVideoEditer.generateVideo(videoCompressed, mVideoTitlesOutputPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The list order sets the output order: the title clip first, then the original video at
     * videoPath. The output goes into outputPath from createVideoTitles, at the quality
     * onGenerateComplete passes in.
     */
    private void joinVideoTitlesAndVideo(int videoCompressed) {

        try {
            mTXVideoJoiner = new TXVideoJoiner(mContext);
            List<String> pathSet = new ArrayList<>();
            pathSet.add(mVideoTitlesOutputPath);
            pathSet.add(videoPath);
            mTXVideoJoiner.setVideoPathList(pathSet);

            long time = System.currentTimeMillis();
            mVideoJoinOutputPath = outputPath + File.separator + "SZBVideo_" + time + ".mp4";
            mTXVideoJoiner.setVideoJoinerListener(this);
            mTXVideoJoiner.joinVideo(videoCompressed, mVideoJoinOutputPath);
            Log.e(TAG, mVideoTitlesOutputPath + "=====");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called when the signature request fails. The failure is recorded under the "publish"
     * statistics event, and the code and message are folded into the text passed to the listener.
     */
    @Override
    public void onError(int code, String msg) {
        Log.d(TAG, "onError:get signature error! ---" + "code:" + code + "--- msg:" + msg);
        StatisticsUtil.upLoadStatisticsEvent("publish", StatisticsUtil.getJsonStr(code + "", msg));
        if (mListener != null) {
            mListener.onPublishError(code, "get signature error! ---" + "code:" + code + "--- msg:" + msg);
        }
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        Log.e(TAG, "onGenerateComplete..... descMsg :" + (result == null ? null : result.descMsg));
        // Releases the editor before joining. A failed generation ends the publish with its error.
        cancel();
        // A null result counts as success and goes on to the join.
        if (result != null && result.retCode != 0) {
            StatisticsUtil.upLoadStatisticsEvent("editor", StatisticsUtil.getJsonStr(result.retCode + "", result.descMsg));
            if (mListener != null) {
                mListener.onPublishError(result.retCode, result.descMsg);
            }
            return;
        }
        joinVideoTitlesAndVideo(videoCompressed);
    }

    @Override
    public void onGenerateProgress(float progress) {
        Log.e(TAG, "onGenerateProgress:" + progress);
    }

    @Override
    public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
        // As with generation, a null result counts as success; a failure is recorded under the
        // "joiner" event and ends the publish.
        if (result != null && result.retCode != 0) {
            StatisticsUtil.upLoadStatisticsEvent("joiner", StatisticsUtil.getJsonStr(result.retCode + "", result.descMsg));
            if (mListener != null) {
                mListener.onPublishError(result.retCode, result.descMsg);
            }
            return;
        }
        // From here on, videoPath names the joined file, so onSuccess uploads the title clip and
        // the video together.
        videoPath = mVideoJoinOutputPath;
        deleteVideoTitles();
        // Null means a title overload without a sign address, so the default request with partner
        // and biz arguments is sent; otherwise mSignUrl is used as publishVideo(signUrl, ...)
        // would use it.
        if (mSignUrl == null) {
            getFileSign(this);
        } else {
            getFileSign(mSignUrl, this);
        }
    }

    @Override
    public void onJoinProgress(float progress) {
        Log.e(TAG, "onJoinProgress" + progress);
        if (mListener != null) {
            mListener.onJoinVideoTitlesProgress(progress);
        }
    }

    @Override
    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
        // Failures are recorded but still passed through onPublishComplete. A null result reaches
        // the listener as an SZBPublishResult with default fields, so retCode is 0.
        if (result != null && result.retCode != 0) {
            StatisticsUtil.upLoadStatisticsEvent("publish", StatisticsUtil.getJsonStr(result.retCode + "", result.descMsg));
        }
        if (mListener != null) {
            SZBPublishResult publishResult = new SZBPublishResult();
            if (result != null) {
                Log.d(TAG, "onPublishComplete:" + result.coverURL + "===" + result.videoURL + "===" + result.descMsg);
                publishResult.coverURL = result.coverURL;
                publishResult.descMsg = result.descMsg;
                publishResult.retCode = result.retCode;
                publishResult.videoId = result.videoId;
                publishResult.videoURL = result.videoURL;
            }
            mListener.onPublishComplete(publishResult);
        }
    }

    @Override
    public void onPublishProgress(long uploadBytes, long totalBytes) {
        Log.d(TAG, "onPublishProgress:" + uploadBytes + "===" + totalBytes);
        if (mListener != null) {
            mListener.onPublishProgress(uploadBytes, totalBytes);
        }
    }

    /**
     * Receives the signature response. Only code 0, or a missing code, with a non-empty data.sign
     * starts the upload; a missing data object is reported as a parse error.
     */
    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code", 0);
            if (code == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                String sign = data.optString("sign");
                if (TextUtils.isEmpty(sign)) {
                    if (mListener != null) {
                        StatisticsUtil.upLoadStatisticsEvent("publish", StatisticsUtil.getJsonStr("10000", "get signature error!"));
                        mListener.onPublishError(10000, "get signature error!");
                    }
                } else {
                    TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
                    param.coverPath = coverPath;
                    param.signature = sign;
                    param.videoPath = videoPath;
                    param.enableResume = true;
                    // The return value of publishVideo is only logged; the outcome arrives through
                    // onPublishProgress and onPublishComplete.
                    int ret = txugcPublish.publishVideo(param);
                    Log.e(TAG, "publishVideo onSuccess......." + ret);
                }
            } else {
                if (mListener != null) {
                    // For a non-zero code, the listener gets the top-level errorCode and msg, with
                    // errorCode defaulting to 0 when absent; the code value itself is not
                    // forwarded, and the statistics event is sent only when a listener is set.
                    int errorCode = jsonObject.optInt("errorCode", 0);
                    String msg = jsonObject.optString("msg");
                    StatisticsUtil.upLoadStatisticsEvent("publish", StatisticsUtil.getJsonStr(errorCode + "", msg));
                    mListener.onPublishError(errorCode, msg);
                    Log.e(TAG, "publishVideo onSuccess......." + errorCode);
                }
            }

        } catch (JSONException e) {
            if (mListener != null) {
                mListener.onPublishError(10000, "get signature parse error! ");
            }
            Log.e(TAG, "publishVideo onSuccess.......get signature parse error!");
            e.printStackTrace();
        }
    }


    /**
     * 开始发布视频
     *
     * @param videoPath ：视频路径
     * @param coverPath ：封面路径
     */
    public void publishVideo(String videoPath, String coverPath) {
        // Uses the default signature request with partner and biz arguments; mSignUrl is not read
        // on this path.
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        getFileSign(this);
    }


    /**
     * 开始发布视频
     *
     * @param videoPath ：视频路径
     * @param coverPath ：封面路径
     */
    public void publishVideo(String videoPath, String coverPath, Bitmap videoTitles) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        // Cleared so a sign address left by an earlier title publish is not used after this join.
        mSignUrl = null;
        createVideoTitles(videoTitles, videoPath, 0, videoTitlesTime);
    }

    /**
     * 开始发布视频（用自己的获取签名认证地址）
     *
     * @param signUrl   ：获取签名的地址，确保返回数据的{"code":0} 这个值
     * @param videoPath ：视频路径
     * @param coverPath ：封面路径
     */
    public void publishVideo(String signUrl, String videoPath, String coverPath) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        // A null or empty signUrl falls back to the default address, but with an empty body
        // instead of the partner and biz arguments.
        getFileSign(signUrl, this);
    }

    /**
     * After joining, the signature is fetched from signUrl, as publishVideo(signUrl, videoPath,
     * coverPath) does.
     */
    public void publishVideo(String signUrl, String videoPath, String coverPath, Bitmap videoTitles) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        mSignUrl = signUrl;
        createVideoTitles(videoTitles, videoPath, 0, videoTitlesTime);
    }

    /**
     * 上传图片
     *
     * @param filePath
     * @param connectListener
     */
    public void uploadPic(String filePath, HttpUtil.ConnectListener connectListener) {
        // Delegates to the HttpManager singleton, so connectListener is called on that singleton's
        // handler thread.
        HttpManager.INSTANCE.getPicSign(filePath, connectListener);
    }

    private void getFileSign(String signUrl, HttpUtil.ConnectListener connectListener) {
        if (TextUtils.isEmpty(signUrl)) {
            HttpUtil.sendPost(Constant.HttpUrl.GET_FILE_SIGN, "", connectListener);
        } else {
            HttpUtil.sendPost(signUrl, "", connectListener);
        }
    }

    private void getFileSign(HttpUtil.ConnectListener connectListener) {
        // Form-encoded body carrying the partner ID and the short-video biz value from Constant.
        String arg = "partner=" + Constant.PARTNER_ID + "&biz=" + Constant.BIZ_SHORTVIDEO;
        HttpUtil.sendPost(Constant.HttpUrl.GET_FILE_SIGN, arg, connectListener);
    }

    /**
     * Filled field by field from TXPublishResult in onPublishComplete and handed to the listener.
     */
    public static final class SZBPublishResult {
        /**
         * 上传错误码 0--成功，其它为失败
         */
        public int retCode;
        public String descMsg;//错误描述

        // 上传成功的信息
        public String videoId;
        public String videoURL; //视频地址
        public String coverURL; //封面地址
    }

    /**
     * Every use checks it for null, so a publish without a listener runs without reporting
     * anything to the caller.
     */
    private ISZBVideoPublishListener mListener;

    /**
     * The only place where this object is registered as the TXUGCPublish listener, so upload
     * progress and completion are received only after this call.
     */
    public void setListener(ISZBVideoPublishListener listener) {
        mListener = listener;
        txugcPublish.setListener(this);
    }

    public void setVideoTitlesTime(long videoTitlesTime) {
        this.videoTitlesTime = videoTitlesTime;
    }

    /**
     * Runs only after a successful join, when the joined file already holds the title clip; a
     * failed delete is ignored.
     */
    private void deleteVideoTitles() {
        File file = new File(mVideoTitlesOutputPath);
        Log.e(TAG, mVideoTitlesOutputPath + "=====");
        if (file.exists()) {
            file.delete();
        }

    }
}
