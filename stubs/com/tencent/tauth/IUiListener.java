// Stand-in for the QQ SDK's IUiListener (the SDK is outside code no registry serves): the outcome of
// a QQ call.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
