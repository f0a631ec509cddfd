/*
 * Lets callers show and hide a loading view.
 */
package com.ralsanex.szb.pull.impl;

/**
 * 功能描述:卡顿view<br>
 */

public interface StuckViewListener {
    void showLoadingView();
    void hideLoadingView();
}
