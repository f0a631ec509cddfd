// Stand-in for the Weibo SDK's AuthInfo (the SDK is outside code no registry serves): the app key
// the app registers with (the redirect URL and scope are not kept).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
