/*
 * Hosts a video player that moves between a black overlay covering root and an inline container
 * that the subclass names through getPlayerAttachLayoutId. initView builds the overlay, creates
 * the player and attaches it to the overlay, so the screen starts in the full-screen state. Clicks
 * on the overlay, the player's switchScreenStatus callback and a delayed handler message all go
 * through switchVideoViewScreen, which flips isFullScreen and moves the player to the other
 * parent. Lifecycle events, back presses and brightness changes pass between the window and the
 * player. startLoadVideo only works after initView has created the player.
 */
package com.braririo.framework.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.braririo.framework.base.BaseActivity;
import com.braririo.framework.ijk.VideoPlayerView;
import com.braririo.framework.ijk.base.IControlScreen;

/**
 * 公用的视频播放Activity
 *
 */

public abstract class CommonVideoPlayActivity extends BaseActivity implements IControlScreen {

    /**
     * Message code for the delayed automatic switch to full screen that requestSwitchScreen
     * queues.
     */
    public static final int MSG_SWITCH_SCREEN = 2;

    /**
     * Black overlay that holds the player in the full-screen state; it is set to GONE while the
     * player is inline.
     */
    private FrameLayout mFullScreenLayout;
    /**
     * Inline container found through getPlayerAttachLayoutId; while it is null, the screen can
     * never be switched.
     */
    private ViewGroup mPlayerParentLayout;
    protected VideoPlayerView mVideoPlayerView;
    private String mCoverUrl;
    protected String mVideoUrl;

    /**
     * True while the player sits in the overlay; attachPlayerView and switchVideoViewScreen are
     * its only writers.
     */
    private boolean isFullScreen;
    private boolean isActivityOnCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before the content view is set, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on the main looper. A message only switches to full screen if the activity is not
     * finishing, the player is still inline and the video is playing, so queued duplicates are
     * skipped once full screen is reached.
     */
    private Handler mSwitchVideoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            if (msg.what == MSG_SWITCH_SCREEN) {
                if (!isFullScreen && mVideoPlayerView.isPlaying()) {
                    // 播放中自动切换到全屏
                    switchScreenStatus();
                }
            }
        }
    };

    private void initPlayerView() {
        mVideoPlayerView = new VideoPlayerView(this);
        mVideoPlayerView.setControlScreen(this);
    }

    private void initFullScreenView() {
        mFullScreenLayout = new FrameLayout(this);
        mFullScreenLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
        // Clicks on the overlay itself toggle the screen state.
        mFullScreenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchVideoViewScreen();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay fills root and covers whatever root already shows.
        root.addView(mFullScreenLayout, params);
    }

    private void attachPlayerView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFullScreenLayout.addView(mVideoPlayerView, params);
        // The posted callback runs after this method returns, by which time isFullScreen is true,
        // so the player is told it is in full screen.
        mFullScreenLayout.post(new Runnable() {
            @Override
            public void run() {
                mVideoPlayerView.onScreenStateChange(isFullScreen);
            }
        });
        mVideoPlayerView.turnOnSlideBright();
        mVideoPlayerView.turnOnSlideVoice();
        isFullScreen = true;
    }

    @Override
    public void initView() {
        mPlayerParentLayout = findViewById(getPlayerAttachLayoutId());
        // The overlay must exist before attachPlayerView runs, because that method adds the player
        // to it.
        initFullScreenView();
        initPlayerView();
        attachPlayerView();
    }

    public abstract int getPlayerAttachLayoutId();

    private void switchVideoViewScreen() {
        // With no inline container there is nowhere to move the player, so the state stays
        // unchanged.
        if (mPlayerParentLayout == null) {
            return;
        }
        isFullScreen = !isFullScreen;
        mFullScreenLayout.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        if (isFullScreen) {
            // Removes every child of the inline container, including the player, because a view
            // can have only one parent.
            mPlayerParentLayout.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFullScreenLayout.addView(mVideoPlayerView, params);
            // 全屏，显示所有组件
            mVideoPlayerView.showAllPoints();
            mVideoPlayerView.turnOnSlideBright();
            mVideoPlayerView.turnOnSlideVoice();
        } else {
            // Empties the overlay first; adding the player to the inline container while it is
            // still attached here would throw.
            mFullScreenLayout.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPlayerParentLayout.addView(mVideoPlayerView, params);

            mVideoPlayerView.keepAllPoints();
            mVideoPlayerView.turnOffSlideVoice();
            mVideoPlayerView.turnOffSlideBright();
        }
        // Runs after the player has been moved, with the new state.
        mVideoPlayerView.onScreenStateChange(isFullScreen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is null until initView runs, so earlier lifecycle calls skip it.
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onResume();
        }
        isActivityOnCreate = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onDestroy();
        }
    }

    public void startLoadVideo(String url, String title) {
        // Ignored before initView has created the player, or when url is null or empty. Otherwise
        // the url is stored and set, playback starts, and the title is applied after start.
        if (mVideoPlayerView == null || TextUtils.isEmpty(url)) {
            return;
        }
        this.mVideoUrl = url;
        mVideoPlayerView.setUrl(url);
        mVideoPlayerView.start();
        mVideoPlayerView.setTitle(title);
    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public boolean onVideoCompleteScreen() {
        return false;
    }


    @Override
    public void onBackPress() {
        if (mVideoPlayerView == null) {
            return;
        }
        // The player handles back first; only when it returns false does the activity's own back
        // handling run.
        if (!mVideoPlayerView.onVideoBackPress()) {
            onBackPressed();
        }
    }

    @Override
    public void switchScreenStatus() {
        switchVideoViewScreen();
    }

    @Override
    public void onBrightChange(float brightnessValue) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightnessValue;
        // Clamps to 0.01..1.0: 1.3 becomes 1.0, while 0.0 and any negative input become 0.01, so
        // the screen is never fully dark.
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        getWindow().setAttributes(lp);
    }

    @Override
    public float getBright() {
        // Returns the raw window value, which stays negative (no override) until onBrightChange
        // sets it.
        return getWindow().getAttributes().screenBrightness;
    }

    @Override
    public String getCurCoverUrl() {
        return mCoverUrl;
    }


    public void requestSwitchScreen() {
        if (isFullScreen) { // 当前为全屏，不需要切换
            return;
        }
        // Every call made while inline queues another message; the handler's own checks decide
        // whether each one switches.
        mSwitchVideoHandler.sendEmptyMessageDelayed(MSG_SWITCH_SCREEN, 5000);
    }

}
