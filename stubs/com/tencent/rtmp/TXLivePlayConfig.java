// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp, no registry serves it): player settings,
// kept as given.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    boolean autoAdjustCacheTime = true;
    float minAutoAdjustCacheTime = 1;
    float maxAutoAdjustCacheTime = 5;
    float cacheTime = 5;
    String cacheFolderPath;
    int maxCacheItems;

    public void setAutoAdjustCacheTime(boolean value) {
        autoAdjustCacheTime = value;
    }

    public void setMinAutoAdjustCacheTime(float value) {
        minAutoAdjustCacheTime = value;
    }

    public void setMaxAutoAdjustCacheTime(float value) {
        maxAutoAdjustCacheTime = value;
    }

    public void setCacheTime(float value) {
        cacheTime = value;
    }

    public void setCacheFolderPath(String value) {
        cacheFolderPath = value;
    }

    public void setMaxCacheItems(int value) {
        maxCacheItems = value;
    }
}
