/*
 * Request type for the app API. Each call goes as a GET to one configurable address, and its query
 * carries the common os, v and device parameters plus any added with putParam. onResponse reports
 * one of three failures to the callback: an HTTP error or empty body, unparseable JSON, or a
 * status other than "100". Otherwise it hands the whole parsed body to handleSuccess.
 */
package com.prilania.mobile.leju.newoverseas.http;

import android.content.Context;

import com.prilania.mobile.leju.newoverseas.LejuApplication;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.lib.util.Logger;
import com.prilania.mobile.leju.newoverseas.lib.util.StringUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用接口请求
 */

public class AppApiRequest extends BaseRequest{

    /**
     * 接口地址: a setting (system property leju.api.url, or setApiUrl) that points at this
     * machine's replacement server; the default is this machine too.
     */
    private static String apiUrl = System.getProperty("leju.api.url", "http://127.0.0.1:8080/api/app?");

    /**
     * Changes the static address for all later requests, including those of instances already
     * created, since getUrl reads it each time a request is sent.
     */
    public static void setApiUrl(String url) {
        apiUrl = url;
    }

    public AppApiRequest(Context context, ResponseCallback2 callback) {
        super(context, callback);
    }

    @Override
    public String getUrl(String url, boolean amputate) {

       // The url and amputate arguments are ignored; every request goes to the API address.
       return apiUrl;
    }

    @Override
    public void fillParams(JSONObject params) {
        // Runs from the BaseRequest constructor, before this class's constructor body, so the
        // version and imei are read once at that point.
        try {
            params.put("os","android");
            params.put("v", LejuApplication.version);
            params.put("device",LejuApplication.imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fillExtras(JSONObject extras) {

    }

    /**
     * Sends the parameters collected so far; calling it again on the same instance cancels that
     * instance's earlier call if it is still in flight.
     */
    public Call execute(){
        Logger.e("PARAMS-GET-PARAMS: " + getParams().toString() + " URL: " + getUrl(null, true));
        return request(null, true, getParams());
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // An OkHttp response body can be read only once, so its text is kept for both logging and
        // parsing.
        String text = response.body().string();

        Logger.e("RESPONSE-RESULT: " + text);
        if (!response.isSuccessful() || StringUtil.isStringEmpty(text)) {
            // 服务器请求结果失败
            callback.handleFailure(context,"",context.getString(R.string.network_anomaly));
            return;
        }

        JSONObject body = null;
        try {
            body = new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A body that failed to parse is still null here, and it is reported as a parsing error
        // with a null status.
        if (StringUtil.isJSONObjectEmpty(body)) {
            // body 解析失败
            callback.handleFailure(context,null, context.getString(R.string.network_parsing_error));
        } else {
            // Any value but the exact string "100", including a missing status that optString
            // turns into "", goes to handleFailure with the server's status and message.
            String statusCode = body.optString("status");
            if (!"100".equals(statusCode)) {
                // 接口失败
                callback.handleFailure(context,statusCode, body.optString("message"));
                return;
            }
            callback.handleSuccess(body);
        }
    }
}
