// Stand-in for the Tencent LiteAV SDK's SdkInitializer (no registry serves it): the real one loads
// the native engine; there is none here.
package com.tencent.liteav.basic.util;

public class SdkInitializer {
    public static void init() {
    }
}
