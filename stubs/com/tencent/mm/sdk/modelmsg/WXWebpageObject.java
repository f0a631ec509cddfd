// Stand-in for the WeChat SDK's WXWebpageObject (the SDK is outside code no registry serves): the link
// of a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
