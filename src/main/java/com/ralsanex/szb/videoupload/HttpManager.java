/*
 * Uploads a picture in two chained requests: a GET fetches a sign and pid, then updatePic sends
 * the file to an address built from that pid, with the sign and an op=upload parameter. Every
 * outcome of getPicSign, success or error from either request, is posted through mHandler, so
 * connectListener runs on the thread whose looper the handler holds. On success the caller
 * receives the returned source_url with "cosgz" replaced by "picgz".
 */
package com.ralsanex.szb.videoupload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralsanex.szb.Constant;
import com.ralsanex.szb.push.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public enum HttpManager {
    INSTANCE;

    /**
     * Built with the looper of the thread on which the enum constant is first initialized, and
     * reused for all later calls.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    public void getPicSign(final String filePath, final HttpUtil.ConnectListener connectListener){
        // The first request fetches a picture upload sign and pid, and the second uploads the file
        // with them. A failure of either request is passed on to connectListener.onError.
        HttpUtil.sendGet(Constant.HttpUrl.GET_PICSIGN, "", new HttpUtil.ConnectListener(){
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when apistatus is absent or not a number, so only an explicit
                    // 1 goes on to the upload; any other value reports 100003.
                    int status = jsonObject.optInt("apistatus");
                    if(status==1){
                        // getJSONObject throws when result is missing, which ends in the catch
                        // below and is reported as 10086.
                        JSONObject result = jsonObject.getJSONObject("result");
                        String sign = result.optString("sign");
                        String pid = result.optString("pid");
                        updatePic(pid, sign, filePath, new HttpUtil.ConnectListener() {
                            @Override
                            public void onSuccess(final String json) {
                                // The upload response is parsed on the handler thread, so a
                                // JSONException from it is caught here and also reported as 10086.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // A null or empty response is reported without trying
                                            // to parse it.
                                            if (!TextUtils.isEmpty(json)) {
                                                JSONObject jsonObject = new JSONObject(json);
                                                JSONObject data = jsonObject.getJSONObject("data");
                                                String imageUrl = data.optString("source_url");
                                                // Replaces every occurrence of "cosgz" in the URL;
                                                // when it does not appear, the URL is passed on
                                                // unchanged, and a missing source_url arrives as an
                                                // empty string, since optString gives "".
                                                String uploadShowUrl = imageUrl.replace("cosgz", "picgz");
                                                connectListener.onSuccess(uploadShowUrl);
                                            } else {
                                                connectListener.onError(10086, "json  resolution Exception! ");
                                            }
                                        } catch (JSONException e) {
                                            connectListener.onError(10086, e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(final int code, final String msg) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        connectListener.onError(code, msg);
                                    }
                                });
                            }
                        });
                    }else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                connectListener.onError(100003, "请求服务器失败");
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed sign JSON is reported as a parse failure.
                    onError(10086, e.getMessage());
                    // The onError call above is this anonymous listener's own method, so the parse
                    // failure also reaches connectListener through mHandler.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectListener.onError(code, msg);
                    }
                });
            }
        });
    }

    /**
     * The upload address is UPDATE_IMAGE with pid appended directly, with no separator added. When
     * called on its own, connectListener is invoked however HttpUtil invokes it, without the
     * handler hop that getPicSign adds.
     */
    public void updatePic(String pid, String sign, String filePath, HttpUtil.ConnectListener connectListener) {
        HashMap<String,String> params = new HashMap<>();
        params.put("op","upload");
        HttpUtil.upLoadFile(Constant.UPDATE_IMAGE + pid, sign, filePath, connectListener, params);
    }
}
