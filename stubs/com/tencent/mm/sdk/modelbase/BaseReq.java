// Stand-in for the WeChat SDK's BaseReq (the SDK is outside code no registry serves): a request an app
// sends to WeChat; toBundle writes it into the extras WeChat is started with.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }
}
