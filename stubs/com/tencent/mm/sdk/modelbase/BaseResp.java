// Stand-in for the WeChat SDK's BaseResp (the SDK is outside code no registry serves): WeChat's answer
// to a request, read from the extras WeChat starts the app's WXEntryActivity with.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        errStr = bundle.getString("_wxapi_baseresp_errstr");
        transaction = bundle.getString("_wxapi_baseresp_transaction");
    }
}
