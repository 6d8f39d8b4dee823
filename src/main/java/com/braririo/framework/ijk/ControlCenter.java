/*
 * Central hub for a video player's controls. Player and gesture events arrive here and are
 * broadcast to two lists of registered control points, a regular list and a floating list.
 * Screen-level actions such as brightness, full-screen switching and completion are forwarded to a
 * single IControlScreen. Points that are AbsCombinView get the current IControlVideo when they are
 * added, so setVideoPoint has to come before the add calls. A private VideoStatus holds shared
 * state such as the play status code and whether the panel is shown or being dragged. Several
 * overrides are empty.
 */
package com.braririo.framework.ijk;

import android.view.View;

import com.braririo.framework.ijk.base.AbsControlPoint;
import com.braririo.framework.ijk.base.IControlPoint;
import com.braririo.framework.ijk.base.IControlScreen;
import com.braririo.framework.ijk.base.IControlVideo;
import com.braririo.framework.ijk.views.AbsCombinView;

import java.util.ArrayList;
import java.util.List;

public class ControlCenter extends AbsControlPoint {
    /**
     * Receives screen-level calls; while it is null, the null-checked forwarding methods skip the
     * call or return a default.
     */
    private IControlScreen mScreenControl;
    /**
     * Handed to AbsCombinView points only when they are added; a later setVideoPoint does not
     * reach points that were already added.
     */
    private IControlVideo mVideoPoint;

    private VideoStatus mVideoStatus = new VideoStatus();

    private List<IControlPoint> mControlPoints = new ArrayList<>();
    /**
     * Floating points get the same broadcasts as mControlPoints except time updates, and this
     * class never shows or hides them.
     */
    private List<IControlPoint> mFloatingPoints = new ArrayList<>();

    /**
     * The point is bound to the current video point first; adding the same point twice makes it
     * receive each event twice.
     */
    public void addControlPoint(IControlPoint controlPoint) {
        bindVideoPoint(controlPoint);
        mControlPoints.add(controlPoint);
    }

    /**
     * Only AbsCombinView points can take the video point; other IControlPoint types are stored
     * unbound.
     */
    private void bindVideoPoint(IControlPoint controlPoint) {
        if (controlPoint instanceof AbsCombinView) {
            ((AbsCombinView) controlPoint).setControlPoint(mVideoPoint);
        }
    }

    public void addFloatPoint(IControlPoint controlPoint) {
        bindVideoPoint(controlPoint);
        mFloatingPoints.add(controlPoint);
    }


    /**
     * Applies only to regular points that are AbsCombinView; floating points and other types keep
     * their visibility.
     */
    public void setAllPointsVisibility(int visibility) {
        for (IControlPoint controlPoint : mControlPoints) {
            if (controlPoint instanceof AbsCombinView) {
                ((AbsCombinView) controlPoint).setVisibility(visibility);
            }
        }
    }

    public boolean isPointsShown() {
        for (IControlPoint controlPoint : mControlPoints) {

        }
        return false;
    }

    public void switchPointsVisibility() {
        for (IControlPoint controlPoint : mControlPoints) {
            if (controlPoint instanceof AbsCombinView) {
                AbsCombinView controlView = (AbsCombinView) controlPoint;
                // Each view is toggled on its own: GONE becomes VISIBLE, while VISIBLE or
                // INVISIBLE becomes GONE, so views in mixed states stay mixed.
                if (controlView.getVisibility() == View.GONE)
                    controlView.setVisibility(View.VISIBLE);
                else controlView.setVisibility(View.GONE);
            }
        }
    }

    public void setScreenControl(IControlScreen screenControl) {
        this.mScreenControl = screenControl;
    }

    public void setVideoPoint(IControlVideo videoPoint) {
        this.mVideoPoint = videoPoint;
    }

    @Override
    public void switchScreenStatus() {
        if (mScreenControl != null) {
            mScreenControl.switchScreenStatus();
        }
    }

    @Override
    public void replayVideo() {

    }

    @Override
    public void onBrightChange(float bright) {
        // Without a screen control, nothing changes and no slide feedback is sent.
        if (mScreenControl == null) return;
        mScreenControl.onBrightChange(bright);
        // Points get the brightness as a percentage string plus the raw value; for example, 0.5
        // gives (int) 50.0, which becomes "50%".
        onSlideBright((int) (bright * 100) + "%", bright);
    }

    @Override
    public float getBright() {
        // Falls back to 0.0f when no screen control is set.
        return mScreenControl != null ?
                mScreenControl.getBright() : 0.0f;
    }

    @Override
    public boolean isAudio() {
        // Assumes setVideoPoint has been called; the answer comes from the video point, not from
        // VideoStatus.isAudio.
        return mVideoPoint.isAudio();
    }

    @Override
    public boolean onVideoBackPress() {
        return false;
    }

    @Override
    public boolean onVideoCompleteScreen() {
        if (mScreenControl != null) {
            return mScreenControl.onVideoCompleteScreen();
        }
        return false;
    }

    @Override
    public String getCoverUrl() {
        // Assumes a screen control is set, unlike the null-checked forwarding methods.
        return mScreenControl.getCurCoverUrl();
    }

    public boolean isAutoHide() {
        return mVideoStatus.autoHide;
    }

    public boolean isDragging() {
        return mVideoStatus.isDragging;
    }

    public boolean isShowControlPanel() {
        return mVideoStatus.isShowControlPanel;
    }

    /**
     * True while the user drags or the panel is hidden; with the default status (panel shown, not
     * dragging) it is false.
     */
    public boolean isNeedWait() {
        return isDragging() || (!isShowControlPanel());
    }

    public void setVideoStatus(int status) {
        this.mVideoStatus.mVideoStatus = status;
    }

    public int getVideoStatus() {
        return mVideoStatus.mVideoStatus;
    }


    @Override
    public boolean switchPlayStatus() {
        return false;
    }

    @Override
    public String getCurCoverUrl() {
        return null;
    }

    @Override
    public void onTitleReceived(String title) {
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onTitleReceived(title);

        for (IControlPoint controlPoint : mFloatingPoints)
            controlPoint.onTitleReceived(title);
    }

    @Override
    public void onTimeUpdate(long current, long duration) {
        // Only regular points get this two-argument update; floating points and the screen control
        // do not.
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onTimeUpdate(current, duration);

    }

    @Override
    public void onTimeUpdate(long current, long duration, boolean force) {
        // Points get the update without the force flag; only the screen control receives force.
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onTimeUpdate(current, duration);

        if (mScreenControl != null)
            mScreenControl.onTimeUpdate(current, duration, force);
    }

    @Override
    public void onVideoPlayComplete() {
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onVideoPlayComplete();

        for (IControlPoint controlPoint : mFloatingPoints)
            controlPoint.onVideoPlayComplete();
    }

    @Override
    public void onBufferStartLoad() {
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onBufferStartLoad();

        for (IControlPoint controlPoint : mFloatingPoints)
            controlPoint.onBufferStartLoad();
    }

    @Override
    public void onErrorOccure(int type) {

    }

    @Override
    public void onVideoPause() {
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onVideoPause();

        for (IControlPoint controlPoint : mFloatingPoints)
            controlPoint.onVideoPause();

        // The screen control is told only after every point has been paused.
        if (mScreenControl != null)
            mScreenControl.onVideoPause();
    }

    @Override
    public void onVideoPlay() {
        // Playback start goes only to the screen control; points are reached through
        // onVideoPlaying instead.
        if (mScreenControl != null)
            mScreenControl.onVideoPlay();
    }

    @Override
    public void onBufferLoadSuccess() {
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onBufferLoadSuccess();

        for (IControlPoint controlPoint : mFloatingPoints)
            controlPoint.onBufferLoadSuccess();
    }

    @Override
    public void onVideoPlaying() {
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onVideoPlaying();

        for (IControlPoint controlPoint : mFloatingPoints)
            controlPoint.onVideoPlaying();
    }

    @Override
    public void onBackPress() {

    }


    @Override
    public void onSlideProgress(String time, String str, String type) {
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onSlideProgress(time, str, type);

        for (IControlPoint controlPoint : mFloatingPoints)
            controlPoint.onSlideProgress(time, str, type);
    }

    @Override
    public void onSeekProgress(float rate) {

    }

    @Override
    public void onSlideBright(String rateStr, float rate) {
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onSlideBright(rateStr, rate);

        for (IControlPoint controlPoint : mFloatingPoints)
            controlPoint.onSlideBright(rateStr, rate);
    }

    @Override
    public void onSeekProgressFinish() {

    }

    @Override
    public void onSeekVoiceFinish() {

    }

    @Override
    public void onSeekVoice(int rate) {

    }

    @Override
    public void onSlideVoice(String voice, int max) {
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onSlideVoice(voice, max);

        for (IControlPoint controlPoint : mFloatingPoints)
            controlPoint.onSlideVoice(voice, max);
    }

    @Override
    public void onSlideFinish() {
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onSlideFinish();

        for (IControlPoint controlPoint : mFloatingPoints)
            controlPoint.onSlideFinish();
    }

    @Override
    public void onScreenStateChange(boolean isFullScreen) {
        for (IControlPoint controlPoint : mControlPoints)
            controlPoint.onScreenStateChange(isFullScreen);

        for (IControlPoint controlPoint : mFloatingPoints)
            controlPoint.onScreenStateChange(isFullScreen);
    }


    /**
     * Mutable state read by the getters above; the panel counts as shown until changed, the other
     * flags start false, and the status code starts at 0.
     */
    private class VideoStatus {
        boolean isAudio;
        boolean isShowControlPanel = true;
        boolean autoHide;
        boolean isDragging;
        int mVideoStatus;
    }

}
