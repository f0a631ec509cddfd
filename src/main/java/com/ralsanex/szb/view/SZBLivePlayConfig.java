package com.ralsanex.szb.view;

import com.tencent.rtmp.TXLivePlayConfig;

/**
 * The player settings the library hands to SZBCloudPlayerView.setConfig.
 */
public class SZBLivePlayConfig extends TXLivePlayConfig {
}
