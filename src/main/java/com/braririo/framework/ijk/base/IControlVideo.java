/*
 * Commands the UI sends to playback: toggle play, replay, back press, seek and volume changes each
 * closed by a finish call, plus cover and audio queries.
 */
package com.braririo.framework.ijk.base;

/**
 * @description: 控制器
 */

public interface IControlVideo {

    /**
     * 点击回调
     */
    void onViewClick(int id);

    //切换播放暂停
    boolean switchPlayStatus();

    void replayVideo();

    //视频返回
    boolean onVideoBackPress();

    void onSeekProgress(float seekTime);

    void onSeekProgressFinish();

    void onSeekVoice(int voiceProgress);

    void onSeekVoiceFinish();

    String getCoverUrl();

    boolean isAudio();
}
