/*
 * Supplies the presenter's render and log target, and the Context used to create its player.
 */
package com.ralsanex.szb.pull.impl;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 功能描述:isView<br>
 */

public interface ILivePullView {
    TXCloudVideoView getTXCloudVideoView();
    Context getLEJUCloudVideoViewContext();
}
