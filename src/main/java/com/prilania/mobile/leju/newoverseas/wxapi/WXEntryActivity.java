/*
 * Receives WeChat SDK results delivered by intent, both at launch and on later intents to the
 * running activity, and closes after each one. onCreate creates the API handle that onNewIntent
 * reuses, so it must run first. onResp turns the error code into a localized message.
 * Authorization responses close without showing it, while other responses log it and show it as a
 * toast.
 */
package com.prilania.mobile.leju.newoverseas.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.lib.util.Logger;
import com.prilania.mobile.leju.newoverseas.util.ToastHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * WeChat app id passed to the API factory; WeiboShareActivity declares the same value for its
     * own API handle.
     */
    public static final String WEIXIN_API_KEY = "WEIXIN_APP_ID_PLACEHOLDER";
    private IWXAPI api;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The true flag asks the SDK to check the app signature; handleIntent then parses the
        // launch intent and calls back onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, WEIXIN_API_KEY, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Resources res = getResources();
        String result = null;
        // Codes 0, -2 and -4 have their own messages. Any other code, for example -3, gets the
        // unknown-error string and does not finish inside the switch.
        switch (resp.errCode) {
            case 0:
                result = res.getString(R.string.errcode_success);
                break;
            case -2:
                result = res.getString(R.string.errcode_cancel);
                if (resp instanceof SendAuth.Resp) {
                    // 用户取消授权登陆【微信授权登陆】
                }
                finish();
                break;
            case -4:
                result = res.getString(R.string.errcode_deny);
                if (resp instanceof SendAuth.Resp) {
                    // 用户拒绝授权登陆【微信授权登陆】
                }
                finish();
                break;
            default:
                result = res.getString(R.string.errcode_unknown);
                break;
        }
        if (resp instanceof SendAuth.Resp) {
            final SendAuth.Resp response = (SendAuth.Resp) resp;
            String state = response.state;
            String code = response.code;
            // The code and grant_type pair is built but not sent anywhere; the activity finishes
            // with or without a code.
            if (!TextUtils.isEmpty(code)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("code", code);
                params.put("grant_type", "authorization_code");
            }
            finish();
        } else {
            Logger.e("----------------123" + result);
            // A non-empty message is shown as a toast through the shared ToastHelper before the
            // activity closes.
            if (result != null && !TextUtils.isEmpty(result)) {
                ToastHelper.getInstance().showToast(mContext, result);
            }
            finish();
        }

    }
}
