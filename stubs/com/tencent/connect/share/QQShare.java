// Stand-in for the QQ SDK's QQShare (the SDK is outside code no registry serves): shares to a QQ chat
// by starting QQ (package com.tencent.mobileqq) on mqqapi://share/to_fri with the share's fields and
// the app id in the extras, under the SDK's key names. No web-page fallback; the listener gets no
// result, as none comes back to the app here.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QQShare {

    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

    private final QQToken token;

    public QQShare(Context context, QQToken token) {
        this.token = token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "mqqapi://share/to_fri", params, token);
    }

    static void start(Activity activity, String uri, Bundle params, QQToken token) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtras(params);
        intent.putExtra("appId", token.getAppId());
        activity.startActivity(intent);
    }
}
