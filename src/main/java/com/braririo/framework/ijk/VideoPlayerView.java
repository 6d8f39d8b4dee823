/*
 * Wraps an IjkVideoView in a composite view and drives its playback, progress display and touch
 * gestures, forwarding each state change to a ControlCenter that manages the overlay control
 * points. A main-looper Handler carries two messages. Message 1 refreshes the shown progress and
 * reschedules itself until the control center reports isNeedWait. Message 3 performs a seek that a
 * swipe or seek bar has left pending. Touches pass through a GestureDetector: horizontal swipes
 * choose a seek target, while vertical swipes change the music volume on the right half of the
 * screen and the brightness on the left half, and the seek is committed when the finger lifts.
 */
package com.braririo.framework.ijk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.braririo.commons.utils.MediaUtils;
import com.braririo.commons.utils.VideoUtils;
import com.braririo.framework.R;
import com.braririo.framework.ijk.base.IControlScreen;
import com.braririo.framework.ijk.base.IControlVideo;
import com.braririo.framework.ijk.points.AutoHideControlPoint;
import com.braririo.framework.view.CombineView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerView extends CombineView implements IControlVideo {
    public static final String TAG = "Video";
    // 滑动设置新进度
    private long slideNewPosition = -1;
    // 声音管理
    private AudioManager mAudioManager;
    /**
     * Read once in init from STREAM_MUSIC; it stays 0 when the audio service is unavailable.
     */
    private int mMaxVolume;
    /**
     * Volume at the start of the current vertical swipe; -1 makes the next slideForVolume re-read
     * the system volume, and cancelTouch puts -1 back when the finger lifts.
     */
    private int mCurVolume;
    /**
     * Brightness baseline for the current swipe, with the same -1 sentinel as mCurVolume.
     */
    private float mBrightness = -1f; // 亮度
    private GestureDetector mGestureDetector;
    // 是否可以通过手势修改屏幕亮度
    private boolean mSlideBrightEnabled;
    // 是否可以通过手势修改声音
    private boolean mSlideVoiceEnabled;
    private String mMediaUrl;
    private String mAssetsPath;
    private String mVideoTitle;
    private IjkVideoView mVideoView;
    // 控制中心
    private ControlCenter mControlCenter;
    // 是否全屏
    private boolean isFullScreen;
    // 是否保持所有视图
    private boolean keepPoints;
    // 消息
    private Handler mMessageCenter;
    // 自动隐藏控制视图的任务
    private AutoHideRunnable mAutoHideRunnable;
    // 唤醒锁
    private WakeLockUtil mLockUtil;
    // 是否已销毁
    private boolean isDestroy = false;
    private boolean setDelayedPause = false;
    private boolean repeat = false;
    private boolean isAudio;
    /**
     * Set by onResume and cleared by the next buffering-start info event, so only the first
     * buffering event after returning to the foreground is treated differently.
     */
    private boolean isOnResume;  //判断是否是从后台回来的

    public VideoPlayerView(Context context) {
        super(context);
        this.init();
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * Both constructors call this; the handler, control center and player view it creates are used
     * by every other method, and initListener must come last because it registers listeners on
     * mVideoView.
     */
    public void init() {
        inflateView(R.layout.view_video_play);
        mLockUtil = new WakeLockUtil(getContext(), "VideoNew");
        mMessageCenter = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // After onDestroy, messages still queued are dropped so the stopped player is not
                // touched.
                if (isDestroy) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        // When the control center reports isNeedWait, the loop ends; onPrepared,
                        // info codes 3, 334 and 702, startPlay and onSeekProgressFinish start it
                        // again.
                        boolean isPrepared = mControlCenter.isNeedWait();
                        long nextTime = 1000;
                        // Only while playing is the delay shortened so ticks land on whole
                        // seconds: at position 12340 the remainder is 340, so the next tick comes
                        // after 660, at 13000; when paused it polls every 1000.
                        if (mVideoView.isPlaying()) {
                            if (isAudio()) {
                            }
                            // 对齐到下一整秒刷新进度
                            nextTime -= updateProgress() % 1000;
                        }
                        if (!isPrepared) {
                            sendMessageDelayed(this.obtainMessage(1), nextTime);
                        }
                        break;
                    case 3:
                        // Seeks made while dragging are deferred to this message so only the final
                        // target is applied.
                        if (slideNewPosition >= 0) {
                            mVideoView.seekTo((int) slideNewPosition);
                            slideNewPosition = -1;
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        mAutoHideRunnable = new AutoHideRunnable();
        mControlCenter = new ControlCenter();
        mControlCenter.setVideoPoint(this);
        bindAllControlPoint();
        // mInnerView is the layout inflated by inflateView above.
        mVideoView = mInnerView.findViewById(R.id.video_view);
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // If the manager is null, slideForVolume does nothing because it checks for null.
        if (mAudioManager != null) mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initListener();
    }

    public void initListener() {
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Marks the buffer as loaded and starts the progress loop as soon as the source is
                // ready.
                mControlCenter.onBufferLoadSuccess();
                mMessageCenter.sendEmptyMessage(1);
            }
        });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                videoStatusHandler(what);
                // Every info code is reported as handled.
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new VideoGestureListener(getContext()));
        this.mInnerView.setClickable(true);
        this.mInnerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Masking removes the pointer index, so multi-touch actions compare correctly.
                int action = (event.getAction() & MotionEvent.ACTION_MASK);
                if (action == MotionEvent.ACTION_DOWN) {
                    // A new touch cancels the pending auto-hide, and cancelTouch restarts it on
                    // lift.
                    mAutoHideRunnable.stop();
                }
                // When the detector reports an event as handled, the ACTION_UP branch below is
                // skipped for that event.
                if (mGestureDetector.onTouchEvent(event)) return true;
                if (action == MotionEvent.ACTION_UP) {
                    cancelTouch();
                }
                return false;
            }
        });
    }

    private void bindAllControlPoint() {
        mControlCenter.addControlPoint(new AutoHideControlPoint());
    }

    // 初始化音频控制视图
    private void initAudioView() {
    }

    private int backVolume = 0;

    /**
     * 设置音量
     *
     * @param isMuteSystem 是否静音系统
     * @param videoVolume  为 -1 时同时设置系统音量
     */
    public void setVolume(boolean isMuteSystem, int videoVolume) {
        // When muting, the current non-zero volume is saved so it can be restored. Muting at
        // volume 0 keeps any earlier saved value.
        if (isMuteSystem) {
            int vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (vol > 0) backVolume = vol;
        }
        if (videoVolume == -1) {
            // For example, muting at volume 7 saves 7 and sets 0; unmuting then restores 7, or 5
            // if nothing was saved. Any videoVolume other than -1 leaves the system volume
            // unchanged.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, isMuteSystem ? 0 : backVolume != 0 ? backVolume : 5, 0);
        }
        // An unmute call always clears the saved volume, so a later unmute without a mute falls
        // back to 5.
        if (!isMuteSystem) backVolume = 0;
    }

    /**
     * @param repeat true 视频播放完后从头重新播放
     */
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * @return 视频是否正在播放
     */
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * 在触摸结束时调用
     */
    private void cancelTouch() {
        // The auto-hide timer is restarted only if the control points are showing.
        if (mAutoHideRunnable != null && mControlCenter.isPointsShown())
            mAutoHideRunnable.start();
        mCurVolume = -1;
        mBrightness = -1f;
        if (slideNewPosition >= 0) {
            // Removing first leaves at most one seek message queued.
            mMessageCenter.removeMessages(3);
            mMessageCenter.sendEmptyMessage(3);
        }
        mControlCenter.onSlideFinish();
    }

    //--------------------------------empty events--------------------------------//

    @Override
    public void onSeekVoiceFinish() {
    }

    @Override
    public boolean onVideoBackPress() {
        return true;
    }

    //--------------------------------base--------------------------------//

    public void setTitle(String title) {
        mVideoTitle = title;
        mControlCenter.onTitleReceived(mVideoTitle);
    }

    public void turnOnSlideBright() {
        this.mSlideBrightEnabled = true;
    }

    public void turnOffSlideBright() {
        this.mSlideBrightEnabled = false;
    }

    public void turnOnSlideVoice() {
        this.mSlideVoiceEnabled = true;
    }

    public void turnOffSlideVoice() {
        this.mSlideVoiceEnabled = false;
    }

    public void setUrl(String url) {
        this.mMediaUrl = url;
    }

    public void setAssetsFile(String file) {
        this.mAssetsPath = file;
    }

    //手动获取视频播放进度时间
    public long getTime() {
        return mVideoView.getCurrentPosition();
    }

    public void setControlScreen(IControlScreen controlScreen) {
        this.mControlCenter.setScreenControl(controlScreen);
    }

    //--------------------------------Control Public Methods--------------------------------//
    public void start() {
        // Stops any current playback and resets the render before loading the new source; a
        // non-empty URL takes priority over the asset path.
        mVideoView.stopPlayback();
        mVideoView.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
        mControlCenter.onBufferStartLoad();
        isAudio = MediaUtils.isAudioMedia(this.mMediaUrl);
        if (!TextUtils.isEmpty(mMediaUrl))
            mVideoView.setVideoPath(this.mMediaUrl);
        else mVideoView.setVideoAssetPath(getContext(), mAssetsPath);
        showAllPoints();
        if (mAutoHideRunnable != null) mAutoHideRunnable.start();
        if (isAudio) initAudioView();
        startPlay();
    }

    /**
     * keepPoints set to true makes AutoHideRunnable.run do nothing, even though the timer is still
     * started.
     */
    public void keepAllPoints() {
        this.keepPoints = true;
        mControlCenter.setAllPointsVisibility(View.VISIBLE);
        if (mAutoHideRunnable != null) mAutoHideRunnable.start();
    }

    public void showAllPoints() {
        this.keepPoints = false;
        mControlCenter.setAllPointsVisibility(View.VISIBLE);
        if (mAutoHideRunnable != null) mAutoHideRunnable.start();
    }

    public void hideAllPoints() {
        mControlCenter.setAllPointsVisibility(View.GONE);
        if (mAutoHideRunnable != null) mAutoHideRunnable.stop();
    }

    public void onScreenStateChange(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        this.mControlCenter.onScreenStateChange(this.isFullScreen);
    }

    @Override
    public void onViewClick(int viewId) {
        this.mControlCenter.onViewClick(viewId);
    }

    @Override
    public boolean switchPlayStatus() {
        if (mVideoView.isPlaying()) {
            this.pausePlay();
        } else {
            this.startPlay();
        }
        // Returns false in both branches.
        return false;
    }

    @Override
    public void onSeekProgress(float seekRatio) {
        // The seek ratio is a fraction of the duration, e.g. 0.25 of 200000 gives 50000. The
        // progress loop is halted so its ticks do not overwrite the previewed time.
        slideNewPosition = (long) (mVideoView.getDuration() * seekRatio);
        this.mControlCenter.onTimeUpdate(slideNewPosition, mVideoView.getDuration(), true);
        if (mAutoHideRunnable != null) mAutoHideRunnable.stop();
        mMessageCenter.removeMessages(1);
    }

    @Override
    public void onSeekProgressFinish() {
        this.cancelTouch();
        // cancelTouch queues message 3 to apply the seek, and the progress loop then resumes.
        mMessageCenter.sendEmptyMessage(1);
    }

    @Override
    public void replayVideo() {
        mVideoView.stopPlayback();
        mVideoView.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
        this.start();
    }

    @Override
    public boolean isAudio() {
        return this.isAudio;
    }

    @Override
    public void onSeekVoice(int volume) {
        mCurVolume = volume;
    }

    @Override
    public String getCoverUrl() {
        return this.mControlCenter.getCoverUrl();
    }

    public void startPlay() {
        mVideoView.start();
        mControlCenter.onVideoPlaying();
        mControlCenter.onVideoPlay();
        // The screen is kept on while playing. pausePlay and onDestroy release the lock.
        mLockUtil.acquire();
        // Starts the progress loop; pausePlay and onDestroy remove it.
        mMessageCenter.sendEmptyMessage(1);
    }

    public void pausePlay() {
        mVideoView.pause();
        if (isAudio()) {
        }
        mControlCenter.onVideoPause();
        mLockUtil.release();
        mMessageCenter.removeMessages(1);
    }

    public void onPause() {
        MediaUtils.muteAudioFocus(getContext(), true);
        // Saved so that onResume can seek back; a position of 0 skips that seek.
        pausePosition = mVideoView.getCurrentPosition();
        mVideoView.onPause();
    }

    public void onResume() {
        MediaUtils.muteAudioFocus(getContext(), false);
        mVideoView.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
        isOnResume = true;
        mVideoView.onResume();
        if (pausePosition > 0) mVideoView.seekTo(pausePosition);

    }

    private int pausePosition;

    public void onDestroy() {
        mVideoView.stopPlayback();
        // The flag is set after playback stops, and handleMessage checks it.
        isDestroy = true;
        mLockUtil.release();
        mMessageCenter.removeMessages(1);
    }

    //--------------------------------Control Private Methods--------------------------------//
    private void slideForProgress(float scrollPercent) {
        int currentPosition = mVideoView.getCurrentPosition();
        long duration = mVideoView.getDuration();
        // The swipe span is the time remaining after the current position, capped at 100000, and
        // backward swipes use the same span. For example, at position 30000 of 60000, a half-width
        // swipe to the right gives 15000, so the target is 45000.
        long deltaPosition = (long) (Math.min(100000, duration - currentPosition) * scrollPercent);
        slideNewPosition = currentPosition + deltaPosition;
        if (slideNewPosition > duration)
            slideNewPosition = duration;
        else if (slideNewPosition <= 0) {
            slideNewPosition = 0;
            // When the target is clamped to 0, the shown delta becomes the full distance back to
            // the start; clamping to the duration leaves the delta unchanged.
            deltaPosition = -currentPosition;
        }
        // The cast applies before the division, and integer division truncates toward zero, so
        // -1500 shows as "-1". Only positive values get a "+", so zero shows as "0".
        int usedDeltaTime = (int) deltaPosition / 1000;
        this.mControlCenter.onSlideProgress((usedDeltaTime > 0 ? "+" : "") + usedDeltaTime, VideoUtils.generateTime(slideNewPosition), VideoUtils.generateTime(duration));
    }

    private void slideForVolume(float scrollPercent) {
        if (mSlideVoiceEnabled && mAudioManager != null) {
            // The baseline is read once per swipe, because cancelTouch resets it to -1.
            if (mCurVolume == -1) {
                mCurVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (mCurVolume < 0) mCurVolume = 0;
            }
            // A swipe over the full height moves through the whole volume range. For example, with
            // a maximum of 15, a current volume of 5 and a scroll of 0.4, the result is 6 + 5 =
            // 11, clamped to 0 to max.
            int mCurVolumeMax = (int) (mMaxVolume * scrollPercent) + mCurVolume;
            if (mCurVolumeMax > mMaxVolume)
                mCurVolumeMax = mMaxVolume;
            else if (mCurVolumeMax < 0)
                mCurVolumeMax = 0;

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurVolumeMax, 0);
            // For example, 11 of 15 gives 73; a value of 0 is shown as "off" instead of "0%".
            int volumePercent = (int) (mCurVolumeMax * 1.0 / mMaxVolume * 100);
            String volume = volumePercent + "%";
            if (volumePercent == 0) volume = "off";
            this.mControlCenter.onSlideVoice(volume, volumePercent);
        }
    }

    private void slideForBright(float scrollPercent) {
        if (!mSlideBrightEnabled) return;
        // The baseline comes from the control center; a non-positive value falls back to 0.5, and
        // values below 0.01 are raised to 0.01.
        if (mBrightness < 0) {
            mBrightness = this.mControlCenter.getBright();
            if (mBrightness <= 0)
                mBrightness = 0.5f;
            else if (mBrightness < 0.01f)
                mBrightness = 0.01f;
        }
        // The scroll fraction is added directly, so a swipe over the full height spans the whole
        // range from 0.01 to 1.
        float bright = mBrightness + scrollPercent;
        if (bright > 1)
            bright = 1;
        else if (bright < 0.01f)
            bright = 0.01f;
        this.mControlCenter.onBrightChange(bright);
    }

    /**
     * Maps player info codes to control-center events. The first group goes to onErrorOccure,
     * while 3, 334 and 702 end buffering and restart the progress loop. 332 and 701 start
     * buffering and stop the loop.
     */
    private void videoStatusHandler(int what) {
        switch (what) {
            case -10000:
            case -1010:
            case -1007:
            case -1004:
            case -110:
            case 1:
            case 100:
            case 331:
                this.mControlCenter.onErrorOccure(what);
                break;
            case 3:
                this.mControlCenter.onBufferLoadSuccess();
                mControlCenter.onVideoPlay();
                mMessageCenter.sendEmptyMessage(1);
                break;
            case 332:
            case 701:
                // 从后台返回时音频不显示缓冲状态
                if (isOnResume == true) {
                    if (!isAudio) mControlCenter.onBufferStartLoad();
                } else {
                    mControlCenter.onBufferStartLoad();
                }
                // Cleared after the first buffering event, so later ones show buffering again even
                // for audio.
                isOnResume = false;
                mMessageCenter.removeMessages(1);
                break;
            case 334:
            case 702:
                mControlCenter.onBufferLoadSuccess();
                mControlCenter.onVideoPlay();
                mMessageCenter.sendEmptyMessage(1);
                break;
            case IjkVideoView.INFO_PAUSE:
                mControlCenter.onVideoPause();
                break;
            case IjkVideoView.INFO_COMPLETE:
                // 播放完成
                if (!this.mControlCenter.onVideoCompleteScreen())
                    this.mControlCenter.onVideoPlayComplete();
                // With repeat on, playback restarts near the start after the completion callbacks
                // have run.
                if (repeat) {
                    mVideoView.seekTo(1);
                    mVideoView.start();
                }
                break;
        }
    }

    private long updateProgress() {
        long duration = mVideoView.getDuration();
        long position = mVideoView.getCurrentPosition();
        this.mControlCenter.onTimeUpdate(position, duration, false);
        // The returned position lets message 1 align its next tick.
        return position;
    }

    //--------------------------------Listener--------------------------------//
    private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Captured at construction and used to split the screen into a volume half and a
         * brightness half.
         */
        private int mScreenWidth;
        private Context mContext;
        private boolean isTouchDown;
        private boolean isLandscape;
        private boolean isVolume;

        VideoGestureListener(Context context) {
            this.mContext = context;
            this.mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            this.isTouchDown = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float mOldX = e1.getX(), mOldY = e1.getY();
            // Offsets are measured from the gesture's down point rather than from the previous
            // event, so each call sets an absolute offset as a fraction of the video view's size.
            // A positive Y value means the finger moved up.
            float deltaYPerc = (mOldY - e2.getY()) * 1.0f / mVideoView.getHeight();
            float deltaXPerc = (mOldX - e2.getX()) * 1.0f / mVideoView.getWidth();
            if (this.isTouchDown) {
                // Direction and screen half are fixed on the first scroll of each gesture and kept
                // until the next down event.
                this.isLandscape = Math.abs(distanceX) >= Math.abs(distanceY);
                this.isVolume = mOldX > mScreenWidth * 0.5f;
                this.isTouchDown = false;
            }
            // No slide is applied while the view reports that it is not in a playing status.
            if (VideoPlayerView.this.mVideoView.isNotPlayingStatus())
                return super.onScroll(e1, e2, distanceX, distanceY);
            // The X delta is negated so that dragging to the right seeks forward.
            if (this.isLandscape)
                VideoPlayerView.this.slideForProgress(-deltaXPerc);
            else if (this.isVolume)
                VideoPlayerView.this.slideForVolume(deltaYPerc);
            else
                VideoPlayerView.this.slideForBright(deltaYPerc);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            VideoPlayerView.this.mControlCenter.switchScreenStatus();
            return super.onSingleTapUp(e);
        }
    }

    private class AutoHideRunnable implements Runnable {
        private static final long TIME_AUTO_HIDE = 5000;

        @Override
        public void run() {
            // Points are hidden only in full screen and only when keepAllPoints has not pinned
            // them.
            if (!keepPoints && isFullScreen)
                mControlCenter.setAllPointsVisibility(View.GONE);
        }

        public void stop() {
            mMessageCenter.removeCallbacks(this);
        }

        public void start() {
            // Removing the callback first makes repeated start calls restart the 5000 ms delay
            // instead of stacking hides.
            mMessageCenter.removeCallbacks(this);
            mMessageCenter.postDelayed(this, TIME_AUTO_HIDE);
        }
    }
}
