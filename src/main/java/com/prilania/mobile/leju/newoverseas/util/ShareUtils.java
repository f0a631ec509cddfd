/*
 * Shares content to WeChat, QQ and Weibo through their SDKs, and opens a prefilled SMS. The
 * constructor registers the WeChat API, installs the Weibo SDK and creates a Tencent instance that
 * all objects share through a static field. WeChat sharing loads an optional thumbnail with Glide
 * on a new thread, then passes it through a Handler back to the calling thread, which builds a
 * web-page message and sends it. QQ sharing posts to the SDK's main-thread handler, and Weibo
 * sharing sends a text-plus-image message at once. Results reach qqCallback and wxCallback only
 * when those are non-null.
 */
package com.prilania.mobile.leju.newoverseas.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.ShareDialogFragment;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareUtils{

    /**
     * Static, so every ShareUtils shares one Tencent instance. It is created only by an
     * initTencent call that finds it null.
     */
    public static Tencent tencent;

    public void initTencent(Context context) {
        String qqappid = "YOUR_QQ_APP_ID";
        // Skips creation when an instance already exists or the app id is empty, so later
        // constructions reuse the first instance.
        if (tencent == null && !TextUtils.isEmpty(qqappid)) {
            tencent = Tencent.createInstance(qqappid, context);
        }
    }


    /**
     * app内置的分享参数
     */
    public static class ShareMessage {

        /**
         * Sent as the Weibo image object; createImageObject reads it directly.
         */
        private Bitmap image;

        /**
         * Text and action URL are copied into the Weibo text object by createTextObject.
         */
        private String text;

        private String actionUrl;

        public String getActionUrl() {
            return actionUrl;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Outcome listener for QQ and WeChat shares. onFailure covers cancellation, errors, a missing
     * app, an unsupported timeline version and a rejected request.
     */
    public interface ShareCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Used for toasts, Glide loading and the fallback thumbnail. It is the constructor's context,
     * not the Activity passed to each share call.
     */
    private Context context;

    /**
     * Sets up all three SDKs, so every instance starts with wxApi assigned.
     */
    public ShareUtils(Context context){
        this.context=context;
        registerWeChat(context);
        initWeibo(context);
        initTencent(context);
    }



    /**
     * May be null; each use is guarded.
     */
    private ShareCallback wxCallback;
    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI wxApi;

    /**
     * Receives QQ results forwarded by qqListener; may be null, and each use is guarded.
     */
    private ShareCallback qqCallback;
    private QQShare qqShare = null;


    /**
     * Replaced with a new handler on each shareToWeibo call.
     */
    private WbShareHandler weiboHandler;


    /**
     * Composites one colour channel over white: the channel keeps a/255 of its value and white
     * fills the rest. With dst 200, alpha 255 gives 200 and alpha 0 gives 255. Alpha 128 gives
     * 200*128/255 = 100 (integer division), plus 127, which is 227.
     */
    private static int blendChannel(int dst, int srcAlpha) {
        // 按透明度把颜色分量与白色背景混合：dst * a / 255 + 255 - a
        int ret = dst * srcAlpha / 255 + 255 - srcAlpha;
        return ret > 255 ? 255 : ret;
    }

    /**
     * Blends red, green and blue separately with the source alpha. Color.rgb returns a fully
     * opaque colour.
     */
    private static int blendWithWhite(int color) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.rgb(blendChannel(r, a), blendChannel(g, a), blendChannel(b, a));
    }

    // 将每个像素与白色背景混合，得到不透明的位图
    public static Bitmap lightenBitmap(Bitmap origin) {
        // A null bitmap, such as a failed resource decode, returns null without an exception.
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        // Pixels are stored row by row at index i * width + j, the layout createBitmap expects for
        // this array.
        int[] curPix = new int[width * height];
        int m = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // getPixel is called once per pixel (x = j, y = i), so the cost grows with width ×
                // height.
                curPix[m++] = blendWithWhite(origin.getPixel(j, i));
            }
        }

        // Builds a new ARGB_8888 bitmap and leaves origin unchanged.
        return Bitmap.createBitmap(curPix, width, height, Bitmap.Config.ARGB_8888);
    }


    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject createTextObject(ShareMessage msg) {
        TextObject textObject = new TextObject();
        // Either value may be null if the message never received it.
        textObject.text = msg.getText();
        textObject.actionUrl = msg.getActionUrl();
        return textObject;
    }

    public static void sendSms(Context context, String mobile, String message) {
        // Does nothing when context is null or message is empty.
        if (context != null && !TextUtils.isEmpty(message)) {
            // A null mobile becomes an empty recipient, so the URI is just "smsto:".
            Uri uri = Uri.parse("smsto:" + (mobile == null ? "" : mobile));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets a non-Activity context start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("sms_body", message);
            context.startActivity(intent);
        }
    }


    /**
     * 创建图片消息对象。
     */
    private ImageObject createImageObject(ShareMessage msg) {
        ImageObject image = new ImageObject();
        // The image is null if setImage was never called.
        image.setImageObject(msg.image);
        return image;
    }


    /**
     * 分享到微信的网页参数
     */
    public static class ShareParams {


        /*微信 分享到朋友圈 和 分享给微信朋友*/
        private WXType wxType;

        /**
         * The URL, title and description become the fields of the WeChat web-page message in the
         * share handlers.
         */
        private String url;

        private String description;

        /**
         * Thumbnail address, read back through getImageUrl by the loader thread. When it is empty,
         * the bundled fallback thumbnail is used.
         */
        private String thumbUrl;

        private String title;

        /**
         * @param wxType 分享到微信的类型
         */
        public ShareParams(WXType wxType) {
            this.wxType = wxType;
        }

        /**
         * 缩略图url
         *
         * @return
         */
        public String getImageUrl() {
            return thumbUrl;
        }

        /**
         * 分享到微信的类型
         *
         * @param wxType
         */
        public void setWxType(WXType wxType) {
            this.wxType = wxType;
        }


        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public WXType getWxType() {
            return wxType;
        }
    }


    /**
     * 微信分享的目标：好友或朋友圈
     */
    public enum WXType {
        /**
         * The share handlers map TO_FRIENDS to the session scene and TO_FRIEND_CIRCLE to the
         * timeline scene.
         */
        TO_FRIENDS, TO_FRIEND_CIRCLE
    }


    public void shareToQQ(Activity activity, Bundle params) {
        // Proceeds only when the QQ package is reported installed. Otherwise it shows a toast and
        // notifies no callback.
        if (ShareDialogFragment.isAppInstalled(activity, "com.tencent.mobileqq")) {
            // The share call runs on the SDK's main-thread handler and uses the static tencent
            // instance.
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    tencent.shareToQQ(activity, params, qqListener);
                }
            });

        } else {
            ToastHelper.getInstance().showToast(activity, "未安装此应用");
        }

    }

    /**
     * Forwards QQ results to qqCallback: completion becomes onSuccess, and cancel and error both
     * become onFailure. The response and error details are dropped.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (qqCallback != null) {
                qqCallback.onFailure();
            }
        }

        @Override
        public void onComplete(Object response) {
            if (qqCallback != null) {
                qqCallback.onSuccess();
            }
        }

        @Override
        public void onError(UiError e) {

            if (qqCallback != null) {
                qqCallback.onFailure();
            }
        }
    };


    public void shareToWeibo(Activity activity, ShareMessage params) {
        // A new handler is created and registered for the given activity on each call.
        weiboHandler = new WbShareHandler(activity);
        weiboHandler.registerApp();

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // With null params, the message goes out with no text or image object.
        if (params != null) {
            // 文本消息和图片消息
            weiboMessage.textObject = createTextObject(params);
            weiboMessage.imageObject = createImageObject(params);
        }
        // No callback is notified here; the result is left to the SDK.
        weiboHandler.shareMessage(weiboMessage, false);
    }


    /**
     * Checks that WeChat is installed, then starts a thread to load the thumbnail. The message is
     * built and sent later, when the handler receives the result, so this must be called on a
     * thread with a Looper.
     */
    public void shareToWeChat(Activity activity, ShareParams params) {
        // Runs on the thread that created it. For each share it receives one message, whose obj is
        // the loaded thumbnail or null.
        class WxShareResultHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bitmap thumb = null;
                try {
                    // If obj is not a Bitmap, the caught cast failure leaves thumb null.
                    thumb = (Bitmap) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing thumbnail falls back to the bundled weixin_thumb image, flattened onto
                // white by lightenBitmap.
                if (thumb == null) {
                    thumb = lightenBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.weixin_thumb));
                }
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = params.getUrl();
                WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
                mediaMessage.title = params.getTitle();
                mediaMessage.description = params.getDescription();
                mediaMessage.setThumbImage(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = mediaMessage;
                // transaction字段用于唯一标识一个请求
                req.transaction = String.valueOf(System.currentTimeMillis());
                // For the timeline, a reported support level below 0x21020001 shows a toast, calls
                // onFailure and returns without sending. A null wxType matches neither branch and
                // leaves scene unset.
                if (WXType.TO_FRIEND_CIRCLE == params.getWxType()) {
                    if (wxApi.getWXAppSupportAPI() < 0x21020001) {
                        Toast.makeText(context, "您安装的微信版本不支持分享到朋友圈，请升级您的微信", Toast.LENGTH_SHORT).show();
                        if (wxCallback != null) {
                            wxCallback.onFailure();
                        }
                        return;
                    }

                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else if (WXType.TO_FRIENDS == params.getWxType()) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                // When sendReq returns false, onFailure and a toast follow; a true result notifies
                // no callback here.
                boolean result = wxApi.sendReq(req);
                if (!result) {
                    if (wxCallback != null) {
                        wxCallback.onFailure();
                    }
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Created on the calling thread, so messages from the loader thread are handled back on
        // it.
        final WxShareResultHandler handler = new WxShareResultHandler();
        // Registers with the activity if wxApi is missing.
        if (wxApi == null) {

            registerWeChat(activity);
        }

        if (wxApi.isWXAppInstalled()) {
            // Sends one message: null for an empty URL or any load failure, otherwise the loaded
            // bitmap.
            class ThumbLoadTask implements Runnable {
                @Override
                public void run() {
                    String url = params.getImageUrl();
                    if (TextUtils.isEmpty(url)) {
                        Message msg = new Message();
                        msg.obj = null;
                        handler.sendMessage(msg);
                    } else {
                        try {
                            // Glide's get() blocks until the image is decoded and centre-cropped
                            // to 122 × 122, which is why this runs on its own thread.
                            Bitmap thumb = Glide.with(context).load(url).asBitmap().centerCrop().into(122, 122).get();
                            Message msg = new Message();
                            msg.obj = thumb;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.obj = null;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
            ThumbLoadTask task = new ThumbLoadTask();
            // Starts a new thread for each share.
            new Thread(task).start();
        } else {
            // When WeChat is absent, onFailure is called before the toast.
            if (wxCallback != null) {
                wxCallback.onFailure();
            }
            Toast.makeText(context, "未安装微信，请先安装", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 分享到微信
     * @param activity
     * @param params 分享参数
     */
    public void shareToWeChatNotifyFirst(Activity activity, ShareParams params) {
        // Builds and sends the message the same way shareToWeChat does; only the order of the
        // not-installed toast and onFailure differs.
        class WxShareResultHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bitmap thumb = null;
                try {
                    thumb = (Bitmap) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (thumb == null) {
                    thumb = lightenBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.weixin_thumb));
                }
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = params.getUrl();
                WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
                mediaMessage.title = params.getTitle();
                mediaMessage.description = params.getDescription();
                mediaMessage.setThumbImage(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = mediaMessage;
                // transaction字段用于唯一标识一个请求
                req.transaction = String.valueOf(System.currentTimeMillis());

                if (WXType.TO_FRIEND_CIRCLE == params.getWxType()) {
                    if (wxApi.getWXAppSupportAPI() < 0x21020001) {
                        Toast.makeText(context, "您安装的微信版本不支持分享到朋友圈，请升级您的微信", Toast.LENGTH_SHORT).show();
                        if (wxCallback != null) {
                            wxCallback.onFailure();
                        }
                        return;
                    }

                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else if (WXType.TO_FRIENDS == params.getWxType()) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                boolean result = wxApi.sendReq(req);
                if (!result) {
                    if (wxCallback != null) {
                        wxCallback.onFailure();
                    }
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }

            }
        }
        // Bound to the calling thread, which therefore needs a Looper.
        final WxShareResultHandler handler = new WxShareResultHandler();
        if (wxApi == null) {
            registerWeChat(activity);

        }
        if (wxApi.isWXAppInstalled()) {
            class ThumbLoadTask implements Runnable {
                @Override
                public void run() {
                    String url = params.getImageUrl();
                    if (TextUtils.isEmpty(url)) {
                        Message msg = new Message();
                        msg.obj = null;
                        handler.sendMessage(msg);
                    } else {
                        try {
                            Bitmap thumb = Glide.with(context).load(url).asBitmap().centerCrop().into(122, 122).get();

                            Message msg = new Message();
                            msg.obj = thumb;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            Message msg = new Message();
                            msg.obj = null;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
            ThumbLoadTask task = new ThumbLoadTask();
            new Thread(task).start();
        } else {
            // The toast comes first and onFailure second, the reverse of shareToWeChat.
            Toast.makeText(context, "未安装微信，请先安装", Toast.LENGTH_SHORT).show();
            if (wxCallback != null) {
                wxCallback.onFailure();
            }
        }
    }

    /**
     * 首先初始化微信API
     *
     * @param context 当前应用界面的Context
     */
    public void registerWeChat(Context context) {
        // Replaces wxApi on every call, so a call with an activity swaps out the constructor's
        // instance. createWXAPI and registerApp use the same app id.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 初始化微博SDK
     *
     * @param context
     */
    public void initWeibo(Context context) {

        // Installs the Weibo SDK with an app key, a redirect URL and a comma-separated list of
        // permission scopes. This runs on every construction.
        WbSdk.install(context, new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://m.example",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write"));
    }
}
