/*
 * Base activity that offers a bottom share sheet and routes each choice to WeChat, Weibo, QQ,
 * Qzone, SMS or a collection callback. A subclass opens a sheet through showShareList or
 * showShareListV2 and passes a listener. When an entry is tapped, onShareSelectListener asks that
 * listener for a string map keyed url, title, content, app_icon and appname, and hands the values
 * to ShareUtils or the Tencent SDK. onCreate must run first, because it builds both popup windows,
 * the WeChat API handle and the QQ objects the click handler uses. WeChat and Weibo values are
 * kept in fields, so a share without a fresh map reuses the last ones.
 */
package com.prilania.mobile.leju.newoverseas.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prilania.mobile.leju.newoverseas.BaseActivity;
import com.prilania.mobile.leju.newoverseas.LejuApplication;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.lib.util.Utils;
import com.prilania.mobile.leju.newoverseas.util.ShareUtils;
import com.prilania.mobile.leju.newoverseas.util.ShareUtils.ShareMessage;
import com.prilania.mobile.leju.newoverseas.util.ShareUtils.ShareParams;
import com.prilania.mobile.leju.newoverseas.util.ShareUtils.WXType;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class WeiboShareActivity extends BaseActivity {

    /**
     * Codes passed to onShareTypeSelected so the listener knows which entry was tapped. WeChat
     * friend (2) and timeline (3) share one click branch and are told apart only by these codes.
     */
    public static final int SHARE_TYPE_WEIXIN_FRIEND = 2;
    public static final int SHARE_TYPE_WEIXIN_LINETIME = 3;
    public static final int SHARE_TYPE_QQ = 5;
    public static final int SHARE_TYPE_QQZONE = 6;
    public static final int SHARE_TYPE_WEIMI = 8;
    public static final int SHARE_TYPE_SINA_WEIBO = 1;
    public static final int SHARE_TYPE_COLLECTION = 7;
    public static final int SHARE_TYPE_SMS = 4;
    /**
     * WeChat app id used both to create mApi and to register with WeChat in regToWX.
     */
    public static final String WEIXIN_API_KEY = "WEIXIN_APP_ID_PLACEHOLDER";
    /**
     * Static, so each instance's initQQShare overwrites it and the last activity created wins.
     */
    public static QQAuth mQQAuth;
    public View shareListLayout;
    public ShareUtils shareUtils;

    /**
     * Used for Qzone shares, while QQ friend shares go through mQQShare; both are created in
     * initQQShare.
     */
    private Tencent tencent = null;
    private QQShare mQQShare = null;
    /**
     * Sent as the QQ extra-int parameter; nothing in this class changes it from 0.
     */
    private int mExtraFlag = 0x00;

    private IWXAPI mApi;
    /**
     * Full sheet with all eight share entries plus a cancel button; mShareListWinV2 below holds
     * only Weibo, WeChat and timeline, with no cancel entry.
     */
    private PopupWindow mShareListWin;
    private PopupWindow mShareListWinV2;
    /**
     * Supplies share content on each click. When it is null, the WeChat and Weibo branches reuse
     * stored fields, QQ and Qzone share nothing, and SMS sends a null body.
     */
    private onShareTypeSelecedtListener mShareTypeSelectedListener;
    /**
     * Last Weibo text, set by the Weibo click branch or the deprecated showShareList, and read
     * again by onActivityResult for request 200.
     */
    private String shareToWeiboContent;
    /**
     * This field and the three after it hold the last WeChat description, title, link and
     * thumbnail URL, filled from the listener map or by the deprecated showShareList.
     */
    private String shareToWeiXinContent;
    private String weixinTitle;
    private String weixinUrl;
    private String shareToWeiXinAppUrl;
    private static final String SCREEN_SHOT_FILE_NAME = "shot.jpg";
    /**
     * Static and reset on every onCreate to <external storage>/Android/data/<package>/files/shot/.
     */
    private static String SCREEN_SHOT_FILE_PATH;
    /**
     * 此版本是支持朋友圈API的版本号
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    @Override
    protected void init() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 with non-null result data resends the stored Weibo text; resultCode is
        // not checked, and other request codes are ignored here.
        if (requestCode == 200) {
            if (data != null) {
                ShareMessage message = new ShareMessage();
                message.setText(shareToWeiboContent);
                shareUtils.shareToWeibo(this, message);
            }

        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The V2 sheet wires only its three entries to the shared click handler; it has no cancel
        // button, so it closes through hideShareList or a share tap.
        View shareListLayoutV2 = inflater.inflate(R.layout.pop_share_list_layout_v2, null);
        shareListLayoutV2.findViewById(R.id.share_weibo).setOnClickListener(onShareSelectListener);
        shareListLayoutV2.findViewById(R.id.share_weixin).setOnClickListener(onShareSelectListener);
        shareListLayoutV2.findViewById(R.id.share_weixin_timeline).setOnClickListener(onShareSelectListener);

        // The full sheet wires all eight entries to the same handler, which tells them apart by
        // view id, and wires cancel to a separate listener.
        shareListLayout = inflater.inflate(R.layout.pop_share_list_layout, null);
        shareListLayout.findViewById(R.id.share_weibo).setOnClickListener(onShareSelectListener);
        shareListLayout.findViewById(R.id.share_weixin).setOnClickListener(onShareSelectListener);
        shareListLayout.findViewById(R.id.share_weixin_timeline).setOnClickListener(onShareSelectListener);
        shareListLayout.findViewById(R.id.share_sms).setOnClickListener(onShareSelectListener);
        shareListLayout.findViewById(R.id.share_collection).setOnClickListener(onShareSelectListener);
        shareListLayout.findViewById(R.id.share_qq).setOnClickListener(onShareSelectListener);
        shareListLayout.findViewById(R.id.share_qqzone).setOnClickListener(onShareSelectListener);
        shareListLayout.findViewById(R.id.share_weimi).setOnClickListener(onShareSelectListener);

        shareListLayout.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareList();
            }
        });
        // MATCH_PARENT width with WRAP_CONTENT height makes the sheet span the screen, and
        // showAtLocation with Gravity.BOTTOM later pins it to the bottom edge.
        mShareListWin = new PopupWindow(shareListLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0x90000000 is ARGB black with alpha 0x90, that is 144 of 255, so about 56 percent
        // opaque.
        mShareListWin.setBackgroundDrawable(new ColorDrawable(0x90000000));
        // A focusable popup takes key events, so the back key dismisses the sheet.
        mShareListWin.setFocusable(true);
        mShareListWin.setOutsideTouchable(false);

        mShareListWinV2 = new PopupWindow(shareListLayoutV2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mShareListWinV2.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mShareListWinV2.setFocusable(true);
        mShareListWinV2.setOutsideTouchable(false);
        // Example: a storage root of /storage/emulated/0 and package a.b give
        // /storage/emulated/0/Android/data/a.b/files/shot/.
        SCREEN_SHOT_FILE_PATH = Utils.getExtStorePath() + getImgPath(this) + "shot/";
        // The directory is created only when the storage root is known and the folder does not
        // exist yet.
        if (Utils.getExtStorePath() != null) {
            File f = new File(SCREEN_SHOT_FILE_PATH);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        // Order matters: mApi must exist before regToWX, which does nothing while mApi is null,
        // and initQQShare must run before any QQ or Qzone tap.
        shareUtils = new ShareUtils(this);
        mApi = WXAPIFactory.createWXAPI(this, WEIXIN_API_KEY, true);
        regToWX();
        initQQShare();
    }

    /**
     * Calls regToWX before super.onStart on every start, so the first start after onCreate
     * registers with WeChat a second time.
     */
    @Override
    public void onStart() {
        // 注册到微信
        regToWX();
        super.onStart();
    }

    /**
     * Both SDK objects use the same QQ app id. mQQShare is built only when mQQAuth exists and
     * takes its token; Qzone shares use tencent instead.
     */
    private void initQQShare() {
        mQQAuth = QQAuth.createInstance("QQ_APP_ID_PLACEHOLDER", this);
        tencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", this);
        if (mQQAuth != null) {
            mQQShare = new QQShare(this, mQQAuth.getQQToken());
        }

    }

    /**
     * 向微信注册应用
     */
    private void regToWX() {
        // Does nothing until onCreate has created mApi.
        if (null != mApi) {
            mApi.registerApp(WEIXIN_API_KEY);
        }
    }

    /**
     * 截屏并保存到文件
     */
    private boolean savePic(String filePath) {
        // Captures the window, writes it as PNG, and returns true only when opening, compressing
        // and flushing all succeed. PNG is lossless, so the quality value 90 has no effect.
        Bitmap bitmap = takeScreenShot();
        boolean ret = false;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            if (fileOutputStream != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
                ret = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycling frees the screenshot's pixel memory whether or not the write succeeded, so
            // the bitmap cannot be used after this method.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return ret;
    }

    /**
     * Enables and builds the decor view's drawing cache, then crops it to the visible display
     * frame below the status bar.
     */
    private Bitmap takeScreenShot() {
        // 先设置DecorView可以cache
        getWindow().getDecorView().setDrawingCacheEnabled(true);
        getWindow().getDecorView().buildDrawingCache();
        // 获取屏幕快照
        Bitmap bitmap = getWindow().getDecorView().getDrawingCache();
        Rect frame = new Rect();
        // 获取状态栏高度
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height, and that many rows are
        // cut from the top of the cache.
        int statusBarHeight = frame.top;
        // 获取屏幕长和高
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, frame.right - frame.left, frame.bottom - statusBarHeight);
        // 销毁cache
        getWindow().getDecorView().destroyDrawingCache();
        return newBitmap;
    }

    /**
     * Builds a relative path with a separator at both ends, so it fits between a storage root and
     * a subfolder name. Example: package a.b gives /Android/data/a.b/files/.
     */
    public String getImgPath(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(File.separator);
        sb.append("Android");
        sb.append(File.separator);
        sb.append("data");
        sb.append(File.separator);
        sb.append(context.getPackageName());
        sb.append(File.separator);
        sb.append("files");
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * Dismisses whichever of the two sheets is showing, and does nothing when neither is open.
     */
    protected void hideShareList() {
        if (null != mShareListWin && mShareListWin.isShowing()) {
            mShareListWin.dismiss();
        }
        if (mShareListWinV2 != null && mShareListWinV2.isShowing()) {
            mShareListWinV2.dismiss();
        }
    }

    /**
     * Shared callback for QQ and Qzone shares: only completion shows a thank-you toast, and errors
     * and cancellations pass silently.
     */
    IUiListener listener = new IUiListener() {

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {

            showToast("发送成功，谢谢您的支持!");

        }
    };

    /**
     * Every branch except collection hides the sheets first, then asks the listener for a map for
     * its share type and sends the result.
     */
    public View.OnClickListener onShareSelectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Map<String, String> content = null;
            switch (v.getId()) {
                // The timeline case is empty and falls through into the friend case, which tells
                // the two apart again by view id.
                case R.id.share_weixin_timeline: {
                }
                case R.id.share_weixin: {
                    hideShareList();
                    if (mShareTypeSelectedListener != null) {
                        // A friend tap asks for SHARE_TYPE_WEIXIN_FRIEND (2) and a timeline tap
                        // asks for SHARE_TYPE_WEIXIN_LINETIME (3).
                        content = mShareTypeSelectedListener
                                .onShareTypeSelected(v.getId() == R.id.share_weixin ? WeiboShareActivity.SHARE_TYPE_WEIXIN_FRIEND : WeiboShareActivity.SHARE_TYPE_WEIXIN_LINETIME);
                        // Only a non-null map overwrites the four WeChat fields, and a key missing
                        // from it sets its field to null. A null map or no listener leaves the
                        // earlier values, such as those set by the deprecated showShareList.
                        if (content != null) {
                            weixinUrl = content.get("url");
                            weixinTitle = content.get("title");
                            shareToWeiXinContent = content.get("content");
                            shareToWeiXinAppUrl = content.get("app_icon");
                        }
                    }
                    // Starts as a share to friends and switches to the friend circle only for the
                    // timeline button.
                    ShareParams params = new ShareParams(WXType.TO_FRIENDS);
                    // 分享到朋友圈
                    if (v.getId() == R.id.share_weixin_timeline) {
                        params.setWxType(WXType.TO_FRIEND_CIRCLE);
                    }
                    params.setTitle(weixinTitle);
                    params.setUrl(weixinUrl);
                    params.setDescription(shareToWeiXinContent);
                    // The thumbnail is set only when app_icon is non-empty; otherwise the params
                    // keep whatever ShareParams holds by default.
                    if (!TextUtils.isEmpty(shareToWeiXinAppUrl)) {
                        params.setThumbUrl(shareToWeiXinAppUrl);
                    }
                    shareUtils.shareToWeChatNotifyFirst(WeiboShareActivity.this, params);
                    break;
                }
                // Only the content key is read, because ShareMessage carries text alone; the
                // stored text is sent even when the listener gives no map.
                case R.id.share_weibo: {
                    hideShareList();
                    if (mShareTypeSelectedListener != null) {
                        content = mShareTypeSelectedListener.onShareTypeSelected(SHARE_TYPE_SINA_WEIBO);
                        if (content != null) {
                            shareToWeiboContent = content.get("content");
                        }
                    }
                    ShareMessage message = new ShareMessage();
                    message.setText(shareToWeiboContent);
                    shareUtils.shareToWeibo(WeiboShareActivity.this, message);
                    break;
                }
                // Nothing is shared without a listener and a non-null map. The Qzone share is
                // image-and-text, with one image: app_icon, or a fallback file in the public
                // Downloads folder.
                case R.id.share_qqzone:
                    hideShareList();
                    if (mShareTypeSelectedListener != null) {
                        content = mShareTypeSelectedListener.onShareTypeSelected(SHARE_TYPE_QQZONE);
                        if (content != null) {
                            Bundle params = new Bundle();
                            params.putInt(QzoneShare.SHARE_TO_QQ_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
                            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, content.get("title"));
                            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content.get("content"));
                            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, content.get("url"));
                            ArrayList<String> imageUrls = new ArrayList<String>();
                            String shareImgUrl = content.get("app_icon");
                            if (!TextUtils.isEmpty(shareImgUrl)) {
                                imageUrls.add(shareImgUrl);
                            } else {
                                // Example: a Downloads folder at /storage/emulated/0/Download and
                                // an iconName of icon.png give
                                // /storage/emulated/0/Download/icon.png.
                                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + LejuApplication.iconName;
                                imageUrls.add(path);
                            }
                            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
                            tencent.shareToQzone(WeiboShareActivity.this, params, listener);
                        }
                    }
                    break;
                // Like Qzone, this needs a listener and a map. It also reads appname and sends the
                // default QQ share type with mExtraFlag as the extra int.
                case R.id.share_qq:
                    hideShareList();
                    if (mShareTypeSelectedListener != null) {
                        content = mShareTypeSelectedListener.onShareTypeSelected(SHARE_TYPE_QQ);
                        if (content != null) {
                            Bundle params = new Bundle();
                            params.putString(QQShare.SHARE_TO_QQ_TITLE, content.get("title"));
                            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, content.get("url"));
                            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.get("content"));
                            String shareQQImgUrl = content.get("app_icon");
                            if (!TextUtils.isEmpty(shareQQImgUrl)) {
                                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareQQImgUrl);
                            } else {
                                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + LejuApplication.iconName;
                                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, path);
                            }
                            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, content.get("appname"));
                            params.putInt(QzoneShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                            params.putInt(QzoneShare.SHARE_TO_QQ_EXT_INT, mExtraFlag);
                            mQQShare.shareToQQ(WeiboShareActivity.this, params, listener);
                        }
                    }
                    break;
                // Sent even without a listener or map, in which case the body is null; the
                // recipient argument is null.
                case R.id.share_sms:
                    hideShareList();
                    String smsContent = null;
                    if (mShareTypeSelectedListener != null) {
                        content = mShareTypeSelectedListener.onShareTypeSelected(SHARE_TYPE_SMS);
                        if (content != null) {
                            smsContent = content.get("content");
                        }
                    }
                    ShareUtils.sendSms(getApplicationContext(), null, smsContent);
                    break;
                // Only notifies the listener: the returned map is ignored, and the sheet is not
                // hidden here.
                case R.id.share_collection:
                    if (mShareTypeSelectedListener != null) {
                        mShareTypeSelectedListener.onShareTypeSelected(SHARE_TYPE_COLLECTION);
                    }
                    break;
            }
        }
    };

    /**
     * Stores the listener without showing a sheet; any later show call replaces it.
     */
    protected void setShareTypeSelectedListener(onShareTypeSelecedtListener listener) {
        mShareTypeSelectedListener = listener;
    }

    /**
     * Shows the full sheet only for a non-null listener; passing null clears the stored listener
     * and shows nothing.
     */
    protected void showShareList(onShareTypeSelecedtListener listener) {
        mShareTypeSelectedListener = listener;
        if (mShareTypeSelectedListener != null) {
            mShareListWin.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    // TODO: 新版本分享弹框中，只实现了微博和微信两种分享
    @Deprecated
    protected void showShareList(String shareToWeiboContent, String shareToWeiXinContent) {

        // Returns when V2 is already showing; otherwise stores the content and shows the V2 sheet,
        // with no listener to replace that content.
        if (mShareListWinV2 == null || mShareListWinV2.isShowing()) {
            return;
        }
        // Clearing the listener makes the click handler send the fields set here instead of asking
        // for a map.
        mShareTypeSelectedListener = null;
        this.shareToWeiboContent = shareToWeiboContent;
        this.shareToWeiXinContent = shareToWeiXinContent;
        // Title and link come from fixed string resources, so every share from this path points to
        // the same page.
        weixinTitle = getString(R.string.share_to_weibo_title);
        weixinUrl = getString(R.string.share_url_community_to_weixin);
        mShareListWinV2.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    // TODO: 新版本分享弹出框，目前只实现了微博和微信两种分享
    protected void showShareListV2(onShareTypeSelecedtListener listener) {
        // Same as the one-argument showShareList but opens the three-entry sheet, and it does not
        // check whether that sheet is already showing.
        mShareTypeSelectedListener = listener;
        if (mShareTypeSelectedListener != null) {
            mShareListWinV2.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Implemented by subclasses. The return value is the share map keyed url, title, content,
     * app_icon and appname, or null to skip QQ and Qzone and reuse stored values for WeChat and
     * Weibo.
     */
    public interface onShareTypeSelecedtListener {
        // 当点击某一分享类型时，通过返回字典内容分享内容
        Map<String, String> onShareTypeSelected(int shareType);
    }
}
