// Stand-in for the Weibo SDK's WeiboMultiMessage (the SDK is outside code no registry serves): the
// text and picture of one Weibo post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
