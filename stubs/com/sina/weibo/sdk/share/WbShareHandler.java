// Stand-in for the Weibo SDK's WbShareHandler (the SDK is outside code no registry serves): sends a
// post to the Weibo app (package com.sina.weibo) by starting its share activity with the app key, the
// text, its link and the picture in the extras. No web-page fallback, no result callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity activity;
    private String appKey;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        if (WbSdk.getAuthInfo() == null) {
            return false;
        }
        appKey = WbSdk.getAuthInfo().getAppKey();
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY");
        intent.setPackage("com.sina.weibo");
        intent.putExtra("_weibo_command_type", 1);
        intent.putExtra("_weibo_transaction", String.valueOf(System.currentTimeMillis()));
        intent.putExtra("_weibo_appKey", appKey);
        intent.putExtra("_weibo_appPackage", activity.getPackageName());
        if (message.textObject != null) {
            intent.putExtra("_weibo_message_text", message.textObject.text);
            intent.putExtra("_weibo_message_text_action_url", message.textObject.actionUrl);
        }
        if (message.imageObject != null && message.imageObject.imageData != null) {
            intent.putExtra("_weibo_message_image", message.imageObject.imageData);
        }
        activity.startActivity(intent);
    }
}
