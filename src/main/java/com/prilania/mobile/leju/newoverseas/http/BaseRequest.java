/*
 * Base for API requests, and also their OkHttp callback. The constructor builds the parameter and
 * extras objects by calling the subclass's fillParams and fillExtras. A subclass sends through
 * request or requestWithExtras, which check connectivity, cancel this instance's previous call and
 * enqueue a new one through AppHttpClient. Results return on OkHttp's thread through onResponse or
 * onFailure, which report to the ResponseCallback2 given at construction.
 */
package com.prilania.mobile.leju.newoverseas.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilania.mobile.leju.newoverseas.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求处理类抽象类，所有请求从该类继承{@link BaseRequest}
 * <br>
 * <strong>
 * 1.请求完成后在 onResponse 中处理返回结果<br>
 * 2.请求异常网络失败由 {@link #onFailure(Call, IOException)} 处理<br>
 * 3.如果请求完成并返回有效结果请调用 {@link ResponseCallback2#handleSuccess(JSONObject)} <br>
 * 4.如果请求完成并返回无效或异常结果请调用 {@link ResponseCallback2#handleFailure(Context, String, String)}<br>
 * </strong>
 */
public abstract class BaseRequest implements Callback {

    protected Context context;
    protected ResponseCallback2 callback;
    /**
     * The last call this instance enqueued, kept so the next request can cancel it; each instance
     * therefore has at most one live call.
     */
    private Call call;
    private JSONObject params;
    private JSONObject extras;


    public BaseRequest(Context ctx, ResponseCallback2 callback) {
        this.context = ctx;
        this.callback = callback;
        params = new JSONObject();
        extras = new JSONObject();
        try {
            // The fill methods run before the subclass constructor body, so any fields the
            // subclass sets in its constructor are still unset here.
            fillParams(params);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        try {
            fillExtras(extras);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 取接口地址
     */
    public abstract String getUrl(String url, boolean amputate);
    /**
     * 开始构造请求，取消上一次请求后发送新的请求
     * @param appendParams 请求参数
     * @param headers 请求需要传嵌到Request对象的header
     * @return okhttp 执行后返回的 Call 对象，没有网络时为 null
     */
    protected Call requestWithExtras(String url, boolean amputate, JSONObject appendParams,
                                       JSONObject headers) {
        Call call = null;
        // When offline, the failure goes through the callback and null is returned, and the
        // previous call is left running.
        if (!isNetworkAvailable(context)) {
            // 没有网络直接返回
            callback.handleFailure(context, "",context.getString(R.string.network_disconnect));
        } else {
            // A cancelled OkHttp call is reported through onFailure with isCanceled true, which
            // passes an empty message, so no toast appears for the replaced request.
            AppHttpClient.cancelCall(this.call);
            call = AppHttpClient.getInstance().enqueueRequest(getUrl(url, amputate), appendParams, headers, this);
            this.call = call;
        }

        return call;
    }
    /**
     * 不带请求头的请求
     *
     * @param appendParams 请求参数
     * @return okhttp 执行后返回的 call 对象
     */
    protected Call request(String url, boolean amputate, JSONObject appendParams) {
        return requestWithExtras(url, amputate, appendParams, null);
    }

    public JSONObject getParams() {
        return params;
    }

    public abstract void fillParams(JSONObject params) throws JSONException;
    public abstract void fillExtras(JSONObject extras) throws JSONException;

    /**
     * Adds or replaces a query parameter; it only takes effect if called before the request is
     * sent, since params is read when the request is built.
     */
    public void putParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 检查当前是否可以访问网路
     *
     * @param context 上下文对象
     * @return 网络是否可用
     */
    protected boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public final void onFailure(Call call, IOException exception) {
        // 客户端请求处理时出错
        callback.handleFailure(context, "",
                call != null && call.isCanceled() ? "" : context.getString(R.string.network_anomaly));
    }
}
