/*
 * Adapts OkHttp's Callback to two abstract methods, onFailure(int, String) and onSuccess(int,
 * String). onResponse reads the body once and parses it as a JSON object. It passes the data field
 * to onSuccess only when status is 0. An empty body, unparsable or empty JSON, and every other
 * status go to onFailure. For enqueued calls these methods run on OkHttp's callback thread, and
 * callbackOnMainThread lets subclasses move work to the main looper.
 */
package com.ralsanex.app.http;

import android.os.Handler;
import android.os.Looper;

import com.ralsanex.comm.CommonUtil;
import com.ralsanex.comm.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应处理
 */
public abstract class ResponseCallback implements Callback {

    // 返回状态
    public static final int STATUS_SUCCESS = 0;//成功
    public static final int STATUS_EMPTY = 1;//空值
    public static final int STATUS_FAILURE = -1;//失败
    public static final int STATUS_UNKNOWN_ERROR = -100;//未知错误
    public static final int STATUS_NO_LONGER_SUPPORTED = 100000;//版本过低

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread posts
     * them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected ResponseCallback() {
    }

    protected void callbackOnMainThread(Runnable action) {
        // A delay of 0 still queues the action behind messages already pending instead of running
        // it at once.
        mHandler.postDelayed(action, 0);
    }

    protected void callbackOnMainThread(Runnable action, long delay) {
        mHandler.postDelayed(action, delay);
    }

    @Override
    public final void onFailure(Call call, final IOException e) {
        // Transport errors arrive as STATUS_UNKNOWN_ERROR with the exception message. The boolean
        // returned only decides whether the exception is also logged.
        if (onFailure(STATUS_UNKNOWN_ERROR, e != null ? e.getMessage() : "")) {
            LogUtil.debug("onFailure:" + e.toString() + " " + e);
        }
    }

    /**
     * 请求失败(包括服务异常)
     *
     * @param statusCode 状态码
     * @param errMsg     提示信息
     * @return 为true时, 网络异常会再打印到日志
     */
    public abstract boolean onFailure(int statusCode, String errMsg);

    /**
     * 请求成功
     *
     * @param statusCode 状态码
     * @param result     result
     */
    public abstract void onSuccess(int statusCode, String result);

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so it is kept in responseBody for all later checks.
        String responseBody = response.body().string();

        // An empty or null body is reported as STATUS_UNKNOWN_ERROR with an empty message.
        if (CommonUtil.isNullOrEmpty(responseBody)) {
            onFailure(STATUS_UNKNOWN_ERROR, "");
        } else {
            LogUtil.debug("IM - 响应结果 : " + responseBody);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(responseBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A body such as {} parses but has no fields, so it is treated like a parse failure.
            if (jsonObject == null || jsonObject.length() == 0) {
                onFailure(STATUS_UNKNOWN_ERROR, "");
            } else {

                // A missing or non-numeric status defaults to STATUS_UNKNOWN_ERROR, so {"msg":"x"}
                // leads to onFailure(-100, "x").
                int status = jsonObject.optInt("status", STATUS_UNKNOWN_ERROR);
                String msg = jsonObject.optString("msg", "");

                switch (status) {
                    // optString("data") gives "" when data is absent, and the JSON text when data
                    // is an object, so {"status":0,"data":{"a":1}} passes {"a":1}.
                    case STATUS_SUCCESS:
                        //获取data字段数据
                        onSuccess(status, jsonObject.optString("data"));
                        break;
                    // STATUS_EMPTY goes to onFailure like any other non-zero status, so subclasses
                    // can only tell the no-data case apart by statusCode 1.
                    case STATUS_EMPTY:
                        //无数据
                        onFailure(status, msg);
                        break;
                    default:
                        //其他状态 请求异常
                        onFailure(status, msg);
                        break;
                }
            }
        }
    }

}
