// Stand-in for the QQ SDK's Tencent entry point (the SDK is outside code no registry serves): like the
// SDK, it shares through QQShare and QzoneShare with the token of its app id.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;

public class Tencent {

    private final QQAuth qqAuth;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.qqAuth = QQAuth.createInstance(appId, context);
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        new QQShare(context, qqAuth.getQQToken()).shareToQQ(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        new QzoneShare(context, qqAuth.getQQToken()).shareToQzone(activity, params, listener);
    }
}
