/*
 * Runs one upload at a time on a worker thread. publishVideo checks the parameters and sets the
 * publishing flag. upload sends the video and then the optional cover through send, and the result
 * reaches the listener on the main thread through complete. Progress counts bytes across both
 * files as one total. Any failure inside send becomes an UploadException carrying a result code,
 * which upload turns into retCode and descMsg. If the video fails, the cover is never tried.
 */
package com.ralsanex.szb.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsanex.szb.Constant;
import com.ralsanex.szb.push.utils.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upload client: sends the video and then the cover to Constant.HttpUrl.UPLOAD_VIDEO with the
 * signature from the sign endpoint (header Authorization), reports the bytes sent, and ends with
 * the file id and the urls the endpoint answers. Callbacks come on the main thread.
 */
public class TXUGCPublish {
    private static final String TAG = "TXUGCPublish";
    /**
     * A 16 KiB read buffer, so one progress update is posted per chunk of up to this size.
     */
    private static final int CHUNK = 16 * 1024;

    /**
     * This handler runs on the main looper, so every listener call happens on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The listener is read when each posted runnable runs, so whichever listener is set at that
     * moment receives the call.
     */
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    /**
     * The flag is volatile because the worker thread clears it while publishVideo reads it on the
     * caller's thread.
     */
    private volatile boolean publishing;

    public TXUGCPublish(Context context) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the upload on its own thread: 0 when it starts, -1 while another one runs,
     * PUBLISH_RESULT_PUBLISH_PREPARE_ERROR when the signature or video is missing.
     */
    public int publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        // A call while an earlier upload has not finished is turned away before any checks.
        if (publishing) {
            return -1;
        }
        // The video must be an existing regular file and the signature must be non-empty. A bad
        // cover is not rejected here; upload drops it instead.
        if (param == null || TextUtils.isEmpty(param.signature) || TextUtils.isEmpty(param.videoPath)
                || !new File(param.videoPath).isFile()) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_PUBLISH_PREPARE_ERROR;
        }
        // The flag is set before the thread starts, so a second call made right away returns -1.
        publishing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TXUGCPublishTypeDef.TXPublishResult result = upload(param);
                // The flag is cleared before complete is posted, so the listener can start another
                // publish from onPublishComplete.
                publishing = false;
                complete(result);
            }
        }).start();
        return 0;
    }

    private TXUGCPublishTypeDef.TXPublishResult upload(TXUGCPublishTypeDef.TXPublishParam param) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        File video = new File(param.videoPath);
        File cover = TextUtils.isEmpty(param.coverPath) ? null : new File(param.coverPath);
        // A cover path that does not name a file is dropped, and the upload then sends only the
        // video.
        if (cover != null && !cover.isFile()) {
            cover = null;
        }
        // Example: a 10,000,000-byte video and a 200,000-byte cover give a total of 10,200,000.
        // The cover's progress then starts at 10,000,000.
        long total = video.length() + (cover == null ? 0 : cover.length());
        try {
            JSONObject videoData = send(video, "video", param.signature, 0, total);
            result.videoId = videoData.optString("fileId");
            result.videoURL = videoData.optString("url");
            if (cover != null) {
                // The cover reuses the same signature and starts its progress after the video's
                // full length.
                result.coverURL = send(cover, "cover", param.signature, video.length(), total).optString("url");
            }
            // OK is set only after every requested file was accepted.
            result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
            result.descMsg = "publish success";
        } catch (UploadException e) {
            result.retCode = e.code;
            result.descMsg = e.getMessage();
        }
        return result;
    }

    /**
     * Sends one file and returns the endpoint's data object (fileId, url).
     */
    private JSONObject send(File file, String type, String signature, long sentBefore, long total) throws UploadException {
        HttpURLConnection conn = null;
        try {
            // The file name is URL-encoded in UTF-8, and type tells the endpoint whether this is
            // the video or the cover.
            String url = Constant.HttpUrl.UPLOAD_VIDEO + "?type=" + type + "&fileName=" + URLEncoder.encode(file.getName(), "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The body length is fixed to the file size, so the file streams without being
            // buffered in memory. Writing a different number of bytes makes the connection fail
            // with an IOException.
            conn.setFixedLengthStreamingMode(file.length());
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("Authorization", signature);
            conn.setRequestProperty("X-Client-ID", Constant.APPID);
            byte[] buffer = new byte[CHUNK];
            long sent = 0;
            // The try-with-resources block closes the output stream before getResponseCode, which
            // completes the request.
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    // Example: a 40,000-byte file sent first reports 16,384, then 32,768, then
                    // 40,000 bytes.
                    progress(sentBefore + sent, total);
                }
            }
            int code = conn.getResponseCode();
            // A non-200 reply is read from the error stream, so its body can go into the failure
            // message.
            String body = HttpUtil.streamToString(code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream());
            if (code != HttpURLConnection.HTTP_OK) {
                throw new UploadException(TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_RESPONSE_ERROR,
                        "upload " + type + " failed: HTTP " + code + " " + body);
            }
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            // Success needs "code" equal to 0 and a "data" object. If "msg" is absent, the message
            // falls back to the raw body.
            if (json.optInt("code", -1) != 0 || data == null) {
                throw new UploadException(TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_RESPONSE_ERROR,
                        "upload " + type + " failed: " + json.optString("msg", body));
            }
            return data;
        } catch (IOException e) {
            Log.e(TAG, "upload " + type, e);
            throw new UploadException(TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_REQUEST_FAILED, "upload " + type + " failed: " + e);
        } catch (JSONException e) {
            throw new UploadException(TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_RESPONSE_ERROR, "upload " + type + " failed: " + e.getMessage());
        } finally {
            // The connection is released on every path, including after a thrown UploadException.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Each call posts its own runnable with the values captured, so the listener sees every step
     * in order.
     */
    private void progress(final long uploaded, final long total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublishProgress(uploaded, total);
                }
            }
        });
    }

    private void complete(final TXUGCPublishTypeDef.TXPublishResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublishComplete(result);
                }
            }
        });
    }

    /**
     * This checked exception carries the publish result code from send up to upload.
     */
    private static final class UploadException extends Exception {
        final int code;

        UploadException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
