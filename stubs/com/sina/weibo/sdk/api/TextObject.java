// Stand-in for the Weibo SDK's TextObject (the SDK is outside code no registry serves): the text of a
// Weibo post and its link.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
    public String actionUrl;
}
