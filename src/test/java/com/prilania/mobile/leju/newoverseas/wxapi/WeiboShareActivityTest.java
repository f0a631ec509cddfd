/*
 * Opens a web page screen, taps its share button and drives the share sheet that appears. Each tap
 * on a channel must close the sheet and hand the page's title, URL and title-plus-URL text to
 * Weibo, WeChat, QQ, Qzone or the SMS composer. WeChat sharing is checked by faking an installed
 * WeChat with a chosen SDK version. Because its request is built only after a thumbnail loads on a
 * worker thread, awaitWeChat polls for it. A second sheet variant, with separate Weibo and WeChat
 * texts, is opened directly through showShareList.
 */
package com.prilania.mobile.leju.newoverseas.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareActivityTest {

    private static final String TITLE = "Page title";
    private static final String URL = "http://localhost/page";
    private static final String TEXT = TITLE + " " + URL;

    private WebViewActivity page;

    /**
     * Runs before each test, so every test begins with the sheet already showing.
     */
    @Before
    public void openSheetFromAPage() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", URL).putExtra("title", TITLE);
        page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        page.findViewById(R.id.web_view_share).performClick();
        assertTrue(sheet().isShowing());
    }

    private PopupWindow sheet() {
        // Returns the newest popup the application has shown, which after showShareList is the
        // sheet that call opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void tap(int id) {
        // Taps inside the page's share layout and requires the sheet to close before anything else
        // is checked.
        page.shareListLayout.findViewById(id).performClick();
        assertFalse(sheet().isShowing());
    }

    /**
     * Registers a fake com.tencent.mm package whose metadata holds the given SDK version. The
     * tests show 0x21020001 allowed for Moments and 0x21020000 refused.
     */
    private void installWeChat(int apiLevel) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", apiLevel);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat gets its request (or the user a toast) after the thumbnail is loaded on a worker thread. */
    private Intent awaitWeChat() throws InterruptedException {
        // Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s in all. It
        // returns the started intent, or null when a toast appears first or time runs out.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(page).getNextStartedActivity();
            if (intent != null || ShadowToast.shownToastCount() > 0) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private void assertWeChatReceived(int scene) throws InterruptedException {
        Intent wechat = awaitWeChat();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals(TITLE, wechat.getStringExtra("_wxobject_title"));
        assertEquals(URL, wechat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(TEXT, wechat.getStringExtra("_wxobject_description"));
        // The thumbnail must have been loaded and encoded, not left empty.
        assertTrue(wechat.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        // The default of -1 tells a missing scene apart from scene 0.
        assertEquals(scene, wechat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void cancelClosesTheSheet() {
        tap(R.id.share_cancel);
        // Cancel must start nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theTwoTextSheetShowsAndSharesItsText() {
        tap(R.id.share_cancel);
        // The two-text form gives Weibo its own text instead of the title-plus-URL description.
        page.showShareList("Weibo text", "WeChat text");
        assertTrue(sheet().isShowing());
        // The button is looked up in the new sheet's content view.
        sheet().getContentView().findViewById(R.id.share_weibo).performClick();
        assertFalse(sheet().isShowing());
        assertEquals("Weibo text", shadowOf(page).getNextStartedActivity().getStringExtra("_weibo_message_text"));
    }

    @Test
    public void weiboReceivesThePage() {
        tap(R.id.share_weibo);
        Intent weibo = shadowOf(page).getNextStartedActivity();
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals(TEXT, weibo.getStringExtra("_weibo_message_text"));
    }

    @Test
    public void weChatFriendReceivesThePage() throws InterruptedException {
        installWeChat(0x21020001);
        tap(R.id.share_weixin);
        assertWeChatReceived(0);
    }

    @Test
    public void weChatMomentsReceivesThePage() throws InterruptedException {
        installWeChat(0x21020001);
        tap(R.id.share_weixin_timeline);
        assertWeChatReceived(1);
    }

    @Test
    public void momentsRefusedByAnOldWeChat() throws InterruptedException {
        installWeChat(0x21020000);
        tap(R.id.share_weixin_timeline);
        // A null here, together with the toast checked next, means the refusal happened without
        // starting WeChat.
        assertNull(awaitWeChat());
        assertEquals("您安装的微信版本不支持分享到朋友圈，请升级您的微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqReceivesThePage() {
        tap(R.id.share_qq);
        Intent qq = shadowOf(page).getNextStartedActivity();
        // QQ is reached through the mqqapi share URI for a friend; Qzone below uses the to_qzone
        // one.
        assertEquals("mqqapi://share/to_fri", qq.getDataString());
        assertEquals(TITLE, qq.getStringExtra("title"));
        assertEquals(URL, qq.getStringExtra("targetUrl"));
        assertEquals(TEXT, qq.getStringExtra("summary"));
        assertEquals("乐居海外", qq.getStringExtra("appName"));
    }

    @Test
    public void qzoneReceivesThePage() {
        tap(R.id.share_qqzone);
        Intent qzone = shadowOf(page).getNextStartedActivity();
        assertEquals("mqqapi://share/to_qzone", qzone.getDataString());
        assertEquals(TITLE, qzone.getStringExtra("title"));
        assertEquals(URL, qzone.getStringExtra("targetUrl"));
        assertEquals(TEXT, qzone.getStringExtra("summary"));
    }

    @Test
    public void smsComposerOpensWithThePage() {
        tap(R.id.share_sms);
        // The SMS composer is a view intent on an empty smsto: address, with the text carried in
        // sms_body.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(TEXT, sms.getStringExtra("sms_body"));
    }
}
