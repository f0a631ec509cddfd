/*
 * Receives request outcomes and wraps each one in a Runnable given to ActivityUtil.postDelayed,
 * and that Runnable calls the subclass hooks. Each outcome calls onFinish exactly once, after
 * onSuccess or after the error handling.
 */
package com.prilania.mobile.leju.newoverseas.http;

import android.content.Context;

import com.prilania.mobile.leju.newoverseas.lib.util.ActivityUtil;
import com.prilania.mobile.leju.newoverseas.lib.util.Logger;
import com.prilania.mobile.leju.newoverseas.lib.util.StringUtil;
import com.prilania.mobile.leju.newoverseas.util.ToastHelper;

import org.json.JSONObject;

public abstract class ResponseCallback2 {

    public abstract void onSuccess(JSONObject response);
    /**
     * Return true when the error has been handled; false lets handleFailure show the message as a
     * toast if it is not empty.
     */
    public abstract boolean onError(String code, String message);
    public abstract void onFinish();

    /**
     * 数据获取成功
     *
     * @param result 返回结果信息
     */
    public final void handleSuccess(final JSONObject result) {
        ActivityUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
                onFinish();
            }
        });
    }

    /**
     * 数据获取失败，由于网络原因、服务器异常、客户端接受数据异常
     *
     * @param statusCode 失败状态码，或者是来自后台的 status 字段值
     * @param message    失败信息
     */
    public final void handleFailure(final Context ctx, final String statusCode, final String message) {
        Logger.e("handleFailure:" + message);
        ActivityUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty message, as for a cancelled call, shows nothing even when onError
                // returns false.
                if (!onError(statusCode, message)) {
                    //默认异常处理
                    if (StringUtil.isStringNotEmpty(message)) {
                        ToastHelper.getInstance().show(ctx, message);
                    }
                }
                onFinish();
            }
        });
    }

    /**
     * 解析body中data数据
     */
    protected JSONObject getData(JSONObject body) {
        // Returns null for an empty body or a missing or non-object "data"; e.g.
        // {"status":"100","data":[]} gives null, since data is an array.
        JSONObject data = null;
        if (StringUtil.isJSONObjectNotEmpty(body)) {
            data = body.optJSONObject("data");
        }
        return data;
    }

    /**
     * 解析body中的错误信息: the server's message when its status isn't "100", else empty
     */
    protected String getErrorMessage(JSONObject body) {
        // body must not be null here, unlike in getData; a missing status is not "100", so the
        // message (or "" if none) is returned.
        return "100".equals(body.optString("status")) ? "" : body.optString("message");
    }
}
