/*
 * Gives the presenter the SDK video view for camera preview and a Context.
 */
package com.ralsanex.szb.push.impl;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface ILivePushView {

     TXCloudVideoView getTXCloudVideoView();

     Context getLEJUCloudVideoViewContext();
}
