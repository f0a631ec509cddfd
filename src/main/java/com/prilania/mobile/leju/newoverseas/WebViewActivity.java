package com.prilania.mobile.leju.newoverseas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilania.mobile.leju.newoverseas.wxapi.WeiboShareActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the web page of the extra "url" under the extra "title" (or, without one, the page's own
 * title). Links open in the same view and the back button goes back through them. A login started
 * from a page broadcasts {@link #ACTION_RELOAD} when it is done, and the page reloads with the new
 * login cookies. The share action in the title bar opens the share sheet for the shown page.
 */
public class WebViewActivity extends WeiboShareActivity implements WeiboShareActivity.onShareTypeSelecedtListener {

    /**
     * This is the action the reload receiver listens for. The receiver is registered not exported
     * on API 33 and up, so only this app's broadcasts reach it there.
     */
    public static final String ACTION_RELOAD = "com.prilania.mobile.leju.newoverseas.webview.reload";

    private WebView webView;
    private String title;

    /**
     * Reloading sends the cookies that the finished login has just set.
     */
    private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            webView.reload();
        }
    };

    @Override
    protected View onCreateView() {
        // The view is made here because BaseActivity.onCreate calls onCreateView before init, so
        // webView is set for initView, the receiver and onDestroy.
        webView = new WebView(this);
        return webView;
    }

    @Override
    protected void init() {
        initView();
        // The share button goes into the title bar next to the title; it must exist before the
        // findViewById below.
        getLayoutInflater().inflate(R.layout.web_view_share, (ViewGroup) _baseTitle.getParent());
        findViewById(R.id.web_view_share).setOnClickListener(this);
        IntentFilter filter = new IntentFilter(ACTION_RELOAD);
        // The overload with flags exists from API 33; below that, the receiver is registered
        // without flags.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(reloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(reloadReceiver, filter);
        }
    }

    @Override
    protected void initView() {
        // The title is kept in the field: an empty or missing extra lets onPageFinished show each
        // page's own title.
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitleMsg(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A title from the extra is never replaced; otherwise every finished page sets its
                // own title.
                if (TextUtils.isEmpty(title) && view.getTitle() != null) {
                    setTitleMsg(view.getTitle());
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_view_share) {
            showShareList(this);
            return;
        }
        // Back walks the page history first and only finishes the screen when there is no earlier
        // page.
        if (v.getId() == R.id._back && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onClick(v);
    }

    /** The shown page: its url, its title and, as the text, both. */
    @Override
    public Map<String, String> onShareTypeSelected(int shareType) {
        Map<String, String> content = new HashMap<String, String>();
        content.put("url", webView.getUrl());
        // This is the bar's text, so either the extra title or the last page title set.
        content.put("title", _baseTitle.getText().toString());
        content.put("content", _baseTitle.getText() + " " + webView.getUrl());
        content.put("appname", getString(R.string.app_name));
        return content;
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before destroy, so a late broadcast cannot reload a
        // destroyed view.
        unregisterReceiver(reloadReceiver);
        webView.destroy();
        super.onDestroy();
    }

    /** Drops the web pages' cookies, and with them the login the pages keep. */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // With null, there is no callback when the removal completes; flush writes the change to
        // storage now rather than later.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /** The same as {@link #clearCookies(Context)}: the pages' login lives in their cookies. */
    public static void clearLoginState(Context context) {
        clearCookies(context);
    }
}
