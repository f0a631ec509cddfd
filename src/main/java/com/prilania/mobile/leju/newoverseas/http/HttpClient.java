/*
 * Shared OkHttp setup that builds GET requests and enqueues them asynchronously with a caller's
 * callback. The query string comes from one JSON object's entries and the headers from another's.
 * The client sits in a static field that each constructor call replaces, so every instance sends
 * through the client built last.
 */
package com.prilania.mobile.leju.newoverseas.http;

import com.prilania.mobile.leju.newoverseas.lib.util.StringUtil;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Http Client 基类
 */
public abstract class HttpClient {

    /**
     * HTTP 客户端
     */
    protected static OkHttpClient client;
    /**
     * 默认请求的 content-type
     */
    public static final MediaType jsonMediaType;

    static {
        jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    }
    protected HttpClient() {

        client = newClientBuilder().build();
    }

    /**
     * All three timeouts are 20 seconds; a subclass can override this to add settings, and the
     * builder is built in the constructor.
     */
    public OkHttpClient.Builder newClientBuilder() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        return builder;
    }

    /**
     * 根据地址和参数构造出Request对象
     */
    protected Request buildRequest(String url, JSONObject params, JSONObject extras) {
        // HttpUrl.parse returns null for a malformed or non-http(s) address, so url must be an
        // absolute http or https address.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (StringUtil.isJSONObjectNotEmpty(params)) {
            Iterator<String> itor = params.keys();
            while (itor.hasNext()) {
                String key = itor.next();
                // Each value goes through optString, so numbers and booleans become text; e.g.
                // {"os":"android","v":3} adds os=android and v=3 after any query the url already
                // has, percent-encoded by addQueryParameter.
                builder.addQueryParameter(key, params.optString(key));
            }
        }

        Request.Builder request = new Request.Builder().url(builder.build()).get();
        addHeaders(request, extras);

        return request.build();
    }

    private void addHeaders(Request.Builder request, JSONObject extras) {
        if (StringUtil.isJSONObjectNotEmpty(extras)) {
            Iterator<String> itor = extras.keys();
            while (itor.hasNext()) {
                String key = itor.next();
                // addHeader keeps any earlier value for the same name rather than replacing it.
                request.addHeader(key, extras.optString(key));
            }
        }
    }
    public static void cancelCall(Call call) {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * 使用 默认的Client 发送一条异步 Request，采用 OkHttp 的 {@link Call#enqueue(Callback)} 进行处理
     *
     * @param url      接口地址
     * @param params   接口参数
     * @param extras   请求头
     * @param callback 刷新UI 回调
     * @return 如果callback为空，返回null;否则就是返回Call对象
     */
    public Call enqueueRequest(String url, JSONObject params, JSONObject extras,
                               Callback callback) {
        // With a null callback nothing is sent and null is returned.
        Call call = null;
        if (callback != null) {
            Request request = buildRequest(url, params, extras);
            call = client.newCall(request);
            call.enqueue(callback);
        }
        return call;
    }
}
