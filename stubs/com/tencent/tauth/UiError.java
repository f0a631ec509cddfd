// Stand-in for the QQ SDK's UiError (the SDK is outside code no registry serves): the error a failed QQ
// call reports; none of its members is called.
package com.tencent.tauth;

/**
 * Unlike the SDK's UiError, it has no errorCode or errorMessage.
 */
public class UiError {
}
