/*
 * Media controller overlay bound to an Android MediaController.MediaPlayerControl and anchored to
 * a view, offering timed, one-time and normal showing.
 */
package com.braririo.framework.ijk.base;

import android.view.View;
import android.widget.MediaController;

/**
 * @description: 控制器接口
 */

public interface IMediaController {

    void show();

    void showOnce(View peekAnchorView);

    void hide();

    boolean isShowing();

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(View view);

    void show(int timeout);

    void setEnabled(boolean enabled);
}
