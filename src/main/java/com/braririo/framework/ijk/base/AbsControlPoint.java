/*
 * Base for control points implementing all three control interfaces, with empty defaults for back
 * press, click and buffer start.
 */
package com.braririo.framework.ijk.base;

import com.braririo.framework.ijk.VideoPlayerView;

public abstract class AbsControlPoint implements IControlPoint, IControlVideo, IControlScreen {

    private IControlVideo mControlVideo;

    /**
     * Replaces any controller stored earlier; passing null clears it.
     */
    public void setControlVideo(IControlVideo controlVideo) {
        mControlVideo = controlVideo;
    }

    @Override
    public void onBackPress(VideoPlayerView video) {
        //do nothing
    }

    /**
     * This single empty method satisfies onViewClick from both IControlScreen and IControlVideo.
     */
    @Override
    public void onViewClick(int viewId) {
        //do nothing
    }

    @Override
    public void onBufferStartLoad() {
        //do nothing
    }
}
