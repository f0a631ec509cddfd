/*
 * Wraps one shared OkHttpClient, with 30-second connect, read and write timeouts, and sends
 * asynchronous GET and POST requests through it. getInstance creates the manager lazily, and only
 * its constructor assigns the static mClient, so get and post must run on an instance obtained
 * from getInstance. Both methods first check for an active network. With none, they report failure
 * to the callback on the caller's thread and return null. Otherwise they copy the RequestParams
 * into query parameters or a form body, enqueue the call with the callback, and return the Call so
 * that cancelRequest can stop it.
 */
package com.ralsanex.app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsanex.chat.R;
import com.ralsanex.comm.LogUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OKHttpClientManager {

	/**
	 * 单例
	 */
	private static OKHttpClientManager mInstance;

	/**
	 * okhttp 客户端对象
	 */
	private static OkHttpClient mClient;

	/**
	 * 连接超时(30s)
	 */
	private static final int CONNECT_TIME_OUT = 30 * 1000;

	/**
	 * 读取超时(30s)
	 */
	private static final int READ_TIME_OUT = 30 * 1000;

	/**
	 * 写入超时(30s)
	 */
	private static final int WRITE_TIME_OUT = 30 * 1000;

	// 构造方法私有化
	private OKHttpClientManager() {
		// 得到 okHttpClient 对象
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		// 设置超时时间(30s)
		builder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
		// The three timeouts are given in milliseconds, so 30 * 1000 with TimeUnit.MILLISECONDS is
		// 30 seconds.
		builder.readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS);
		builder.writeTimeout(WRITE_TIME_OUT, TimeUnit.MILLISECONDS);

		mClient = builder.build();
	}

	/**
	 * 取消当次发送的请求
	 */
	public static void cancelRequest(Call call) {
		// A null call, as returned when there is no network, is ignored.
		if (call != null) {
			call.cancel();
		}
	}

	/**
	 * 得到管理类的一个实例对象
	 */
	public static OKHttpClientManager getInstance() {
		if (mInstance == null) {

			// The second null check, done under the class lock, stops two threads that both passed
			// the first check from each building a client.
			synchronized (OKHttpClientManager.class) {
				if (mInstance == null) {
					mInstance = new OKHttpClientManager();
				}
			}

		}

		return mInstance;
	}

	/**
	 * 判断是否有网络连接
	 */
	private static boolean isNetworkConnect(Context ctx) {
		boolean isActive = false;
		ConnectivityManager connMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// disconnected.
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			isActive = true;
		}
		return isActive;
	}

	/**
	 * get
	 */
	public Call get(Context ctx, String url,
				  RequestParams requestParams, ResponseCallback callback) {

		Call call = null;

		// With no network nothing is sent, and callers get null back instead of a Call.
		if (!isNetworkConnect(ctx)) {
			if (callback != null) {
				callback.onFailure(ResponseCallback.STATUS_UNKNOWN_ERROR,
						ctx.getString(R.string.network_anomaly));
			}
			return call;
		}

		LogUtil.debug("GET - 请求URL:" + url);
		LogUtil.debug("GET - 请求参数:" + requestParams);

		// HttpUrl.parse returns null for a URL it cannot parse, and newBuilder then throws a
		// NullPointerException.
		HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url)
				.newBuilder();

		if (requestParams != null && requestParams.getRequestParams() != null
				&& !requestParams.getRequestParams().isEmpty()) {

			for (Map.Entry<String, String> entry : requestParams
					.getRequestParams().entrySet()) {
				// addQueryParameter percent-encodes names and values, so {a=1, b=x y} becomes
				// ?a=1&b=x%20y.
				httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		httpUrlBuilder.build();
		// 构造Request
		Request.Builder builder = new Request.Builder()
				.url(httpUrlBuilder.build()).get();
		Request request = builder.build();

		// 得到Call对象
		call = mClient.newCall(request);
		// 执行Call
		call.enqueue(callback);

		return call;
	}

	/**
	 * post
	 */
	public Call post(Context ctx, String url,
			RequestParams requestParams, ResponseCallback callback) {
		Call call = null;

		if (!isNetworkConnect(ctx)) {
			if (callback != null) {
				callback.onFailure(ResponseCallback.STATUS_UNKNOWN_ERROR,
						ctx.getString(R.string.network_anomaly));
			}
			return call;
		}

		LogUtil.debug("POST - 请求URL:" + url);
		LogUtil.debug("POST - 请求参数:" + requestParams);

		Request.Builder requestBuilder = new Request.Builder().url(url);

		// With no parameters the request is posted with an empty form body.
		FormBody.Builder bodyBuilder = new FormBody.Builder();
		if (requestParams != null && requestParams.getRequestParams() != null
				&& !requestParams.getRequestParams().isEmpty()) {

			for (Map.Entry<String, String> entry : requestParams
					.getRequestParams().entrySet()) {
				// FormBody.Builder form-encodes each name and value into an
				// application/x-www-form-urlencoded body.
				bodyBuilder.add(entry.getKey(), entry.getValue());
			}
		}

		requestBuilder.post(bodyBuilder.build());

		call = mClient.newCall(requestBuilder.build());
		// 执行Call
		call.enqueue(callback);

		return call;

	}

}
