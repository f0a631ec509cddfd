/*
 * Notifies the start and the end of a seek-bar touch drag.
 */
package com.ralsanex.szb.pull.impl;

/**
 * 功能描述:seekBar监听<br>
 */

public interface ISZBSeekBarListener {
    void startTrackingTouch();

    void onStopTrackingTouch();
}
