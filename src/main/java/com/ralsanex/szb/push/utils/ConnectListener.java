/*
 * Callback pair for a request: body on success, or error code.
 */
package com.ralsanex.szb.push.utils;

/**
 * 网络请求回调接口
 */
public interface ConnectListener {
    void onSuccess(String response);
    void onError(int code,String response);
}
