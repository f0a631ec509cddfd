/*
 * Playback controls implemented by LivePullPresenter. setPlayerURL must come before startPlay,
 * because startPlay validates the stored URL and derives the stream type from it.
 */
package com.ralsanex.szb.pull.impl;

/**
 * 功能描述:pull接口设定<br>
 */

public interface PullViewListener {
    boolean isPlay();

    void stopPlayer();

    void onResume();

    void onPause();

    void startPlay();

    void pausePlay();

    void restartPlay(String playUrl);

    void startTrackingTouch();

    void onStopTrackingTouch(int progress);

    void seekTo(int progress);

    void resetLoad();

    long getVpDuration();

    void videoPlayEnd();

    void setPlayerURL(String playUrl, boolean isLive);
}
