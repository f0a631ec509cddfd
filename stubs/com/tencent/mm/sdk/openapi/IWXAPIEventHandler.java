// Stand-in for the WeChat SDK's IWXAPIEventHandler (the SDK is outside code no registry serves): gets
// WeChat's requests and responses from IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
