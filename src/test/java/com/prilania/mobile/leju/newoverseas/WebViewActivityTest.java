/*
 * Tests WebViewActivity with Robolectric's shadow WebView, which records loads and reloads instead
 * of rendering. The url and title extras must reach the page and the title bar, and a reload
 * broadcast must reload the page once. A separate test checks that clearLoginState removes the
 * cookies the pages hold.
 */
package com.prilania.mobile.leju.newoverseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsThePageUnderItsTitleAndReloadsAfterALogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:8080/page/n1").putExtra("title", "资讯");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("资讯", ((TextView) activity.findViewById(R.id._title)).getText().toString());
        // The WebView is the first child of the _content container, so it is found by position and
        // then read through its shadow.
        ShadowWebView webView = shadowOf((WebView) ((android.view.ViewGroup) activity.findViewById(R.id._content)).getChildAt(0));
        assertEquals("http://127.0.0.1:8080/page/n1", webView.getLastLoadedUrl());

        // The broadcast is delivered on the main looper, so the looper is idled before the reloads
        // are counted.
        activity.sendBroadcast(new Intent("com.prilania.mobile.leju.newoverseas.webview.reload"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, webView.getReloadInvocations());
    }

    @Test
    public void clearLoginStateDropsThePagesCookies() {
        // A cookie is set first, so the null afterwards shows that clearLoginState removed one,
        // not that none was ever there.
        CookieManager.getInstance().setCookie("http://127.0.0.1:8080/", "uid=10001");
        WebViewActivity.clearLoginState(RuntimeEnvironment.getApplication());
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1:8080/"));
    }
}
