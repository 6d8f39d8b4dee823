/*
 * Player-to-UI callbacks: slide gestures report formatted progress, volume and brightness text,
 * then onSlideFinish; playback, buffering, error, time, screen and title events follow.
 */
package com.braririo.framework.ijk.base;

import com.braririo.framework.ijk.VideoPlayerView;

/**
 * @description: 视频播放回调给界面的接口
 */

public interface IControlPoint {

    void onSlideProgress(String currentTimeStr, String totalTimeStr, String byDegree);

    void onSlideVoice(String byDegree, int voice);

    void onSlideBright(String byDegree, float mBright);

    void onSlideFinish();

    void onVideoPlaying();

    void onVideoPause();

    void onVideoPlayComplete();

    void onErrorOccure(int errorCode);

    void onBufferStartLoad();

    void onBufferLoadSuccess();

    /**
     * Differs from IControlScreen's three-argument onTimeUpdate, which also passes isFullScreen.
     */
    void onTimeUpdate(long duration, long curTime);

    void onScreenStateChange(boolean isFullScreen);

    void onBackPress(VideoPlayerView video);

    void onTitleReceived(String title);
}
