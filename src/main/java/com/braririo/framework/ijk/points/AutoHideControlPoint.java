/*
 * Concrete control point that fills every method left open by AbsControlPoint with an empty body
 * or a default value. Boolean queries return false, brightness returns 0 and both cover URLs
 * return null, so callers must handle those values. Back press, click and buffer start keep the
 * empty versions inherited from AbsControlPoint.
 */
package com.braririo.framework.ijk.points;

import com.braririo.framework.ijk.base.AbsControlPoint;

public class AutoHideControlPoint extends AbsControlPoint {
    @Override
    public void onSlideProgress(String currentTimeStr, String totalTimeStr, String byDegree) {
    }

    @Override
    public void onSlideVoice(String byDegree, int voice) {

    }

    @Override
    public void onSlideBright(String byDegree, float mBright) {

    }

    @Override
    public void onSlideFinish() {

    }

    @Override
    public void onVideoPlaying() {

    }

    @Override
    public void onVideoPlayComplete() {

    }

    @Override
    public void onErrorOccure(int errorCode) {

    }

    @Override
    public void onBufferLoadSuccess() {

    }

    /**
     * Two-argument variant from IControlPoint; the three-argument IControlScreen variant is at the
     * end of the class.
     */
    @Override
    public void onTimeUpdate(long duration, long curTime) {

    }

    @Override
    public void onScreenStateChange(boolean isFullScreen) {

    }

    /**
     * No-argument IControlScreen variant; the VideoPlayerView overload stays inherited from
     * AbsControlPoint.
     */
    @Override
    public void onBackPress() {

    }

    @Override
    public void onBrightChange(float bright) {

    }

    /**
     * Returning false reports no change in play state to the caller.
     */
    @Override
    public boolean switchPlayStatus() {
        return false;
    }

    @Override
    public void replayVideo() {

    }

    @Override
    public boolean onVideoBackPress() {
        // False here reports that the back press was not consumed.
        return false;
    }

    @Override
    public void onSeekProgress(float seekTime) {

    }

    @Override
    public void onSeekProgressFinish() {

    }

    @Override
    public void onSeekVoice(int voiceProgress) {

    }

    @Override
    public void onSeekVoiceFinish() {

    }

    @Override
    public void onTitleReceived(String title) {

    }

    /**
     * Satisfies onVideoPause from both IControlPoint and IControlScreen at once.
     */
    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public boolean onVideoCompleteScreen() {
        return false;
    }

    @Override
    public float getBright() {
        // A brightness of 0 is reported regardless of the real system setting.
        return 0;
    }

    @Override
    public void switchScreenStatus() {

    }

    @Override
    public String getCurCoverUrl() {
        // Null means no cover URL; callers must check before loading an image.
        return null;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public boolean isAudio() {
        // Always reports the content as not audio-only.
        return false;
    }

    @Override
    public void onTimeUpdate(long duration, long curTime, boolean isFullScreen) {

    }
}
