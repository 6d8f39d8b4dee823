/*
 * Wraps one IMediaPlayer inside a FrameLayout that holds a single render view. setRender adds a
 * SurfaceView or TextureView whose callbacks store the current Surface. openPlayer, called from
 * setVideoPath or setVideoAssetPath, releases any old player, builds a new one, wires its
 * callbacks and hands it that Surface, and prepare then starts async preparation. mCurrentState
 * gates start, pause, seeking and the timing queries. mStartWhenPrepared carries a start request
 * across preparation, so start may come before or after the source is set.
 */
package com.braririo.framework.ijk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The video surface that VideoPlayerView drives. It plays through IMediaPlayer and reports to the
 * OnInfoListener: the player's own info codes as they come, an error by its code (the specific
 * one, such as -1004, where the player gives it), a pause as INFO_PAUSE and the end of playback as
 * INFO_COMPLETE.
 */
public class IjkVideoView extends FrameLayout {
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;
    /**
     * These codes travel through the same OnInfoListener as the player's own info codes, so a
     * listener tells them apart only by value.
     */
    public static final int INFO_PAUSE = 335;
    public static final int INFO_COMPLETE = 336;
    /**
     * Reported when setting the data source or calling prepareAsync throws.
     */
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * The states are ordered so that isInPlaybackState can test >= STATE_PREPARED: PREPARED,
     * PLAYING, PAUSED and COMPLETED count, while ERROR, IDLE and PREPARING do not.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * Null before the first source is set and after release.
     */
    private IMediaPlayer mMediaPlayer;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private int mCurrentState = STATE_IDLE;
    // Whether start() was asked for before the player was prepared.
    private boolean mStartWhenPrepared;
    // Whether the video was to play when onPause paused it, so onResume plays it on.
    private boolean mResumePlaying;
    private int mRender;
    private View mRenderView;
    /**
     * The render view's current surface, kept so that a player opened later still gets it; null
     * while no surface exists.
     */
    private Surface mSurface;

    public IjkVideoView(@NonNull Context context) {
        super(context);
    }

    public IjkVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * RENDER_TEXTURE_VIEW or RENDER_SURFACE_VIEW; the same render again keeps the current view.
     */
    public void setRender(int render) {
        // Asking again for the same kind keeps the existing view, so its surface and the player's
        // binding stay in place.
        if (render == mRender && mRenderView != null) {
            return;
        }
        if (mRenderView != null) {
            removeView(mRenderView);
        }
        mRender = render;
        // Any value other than RENDER_SURFACE_VIEW falls through to a TextureView.
        if (render == RENDER_SURFACE_VIEW) {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // A surface that appears after a player exists is handed to that player at
                    // once through bindSurface.
                    bindSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Clearing the surface keeps the player from drawing into a surface that no
                    // longer exists.
                    bindSurface(null);
                }
            });
            mRenderView = surfaceView;
        } else {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // TextureView supplies a SurfaceTexture, so a Surface is wrapped around it for
                    // the player.
                    bindSurface(new Surface(surface));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    bindSurface(null);
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
            mRenderView = textureView;
        }
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void bindSurface(Surface surface) {
        // The surface is stored even when no player exists, so openPlayer can apply it later.
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public void setVideoPath(String path) {
        // openPlayer first releases any previous player, so each source starts on a fresh player.
        IMediaPlayer player = openPlayer();
        try {
            player.setDataSource(path);
            prepare();
        } catch (Exception e) {
            // A bad path or a failing prepareAsync call ends here and is reported as
            // MEDIA_ERROR_UNKNOWN (1), with the state set to ERROR. Errors during preparation
            // itself arrive through the player's error listener instead.
            onError(MEDIA_ERROR_UNKNOWN);
        }
    }

    public void setVideoAssetPath(Context context, String assetPath) {
        IMediaPlayer player = openPlayer();
        // openFd fails for an asset stored compressed, which also ends in onError;
        // try-with-resources closes the descriptor once the source is set and preparation has
        // begun.
        try (AssetFileDescriptor afd = context.getAssets().openFd(assetPath)) {
            // The offset and length pick the asset's slice inside the file the descriptor points
            // into.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            prepare();
        } catch (Exception e) {
            onError(MEDIA_ERROR_UNKNOWN);
        }
    }

    private IMediaPlayer openPlayer() {
        release();
        mMediaPlayer = new AndroidMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The state is set before the listener runs, so the listener can already seek or
                // read the duration.
                mCurrentState = STATE_PREPARED;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                // A start() made while preparing, or before this source was set, plays now unless
                // pause or stopPlayback cancelled it.
                if (mStartWhenPrepared) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // The player's info codes go straight to the caller's listener, and the listener's
                // answer goes back to the player.
                return report(what, extra);
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mCurrentState = STATE_COMPLETED;
                // Clearing the pending start means an onPause/onResume pair after the end does not
                // replay the video.
                mStartWhenPrepared = false;
                report(INFO_COMPLETE, 0);
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // The specific code in extra is preferred; what is used only when extra is 0.
                IjkVideoView.this.onError(extra != 0 ? extra : what);
                // Returning true marks the error as handled, so the platform player does not also
                // call the completion listener.
                return true;
            }
        });
        // Applies a surface that was bound before this player existed.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        return mMediaPlayer;
    }

    private void prepare() {
        // prepareAsync returns at once; onPrepared later moves the state to PREPARED.
        mMediaPlayer.prepareAsync();
        mCurrentState = STATE_PREPARING;
    }

    private void onError(int what) {
        mCurrentState = STATE_ERROR;
        // Clearing the pending start keeps a later prepare from playing on its own; the code then
        // reaches the listener as what, with extra 0.
        mStartWhenPrepared = false;
        report(what, 0);
    }

    private boolean report(int what, int extra) {
        // Returns false when no listener is set; otherwise returns the listener's answer.
        return mOnInfoListener != null && mOnInfoListener.onInfo(mMediaPlayer, what, extra);
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState >= STATE_PREPARED;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // The flag is set even when playback has already begun, so a later onPause records that
        // the video should resume.
        mStartWhenPrepared = true;
    }

    public void pause() {
        // INFO_PAUSE is reported only when the player was really playing; pausing while preparing
        // just cancels the pending start.
        if (isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            report(INFO_PAUSE, 0);
        }
        mStartWhenPrepared = false;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        // A seek before preparation is ignored and is not remembered for later.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public int getDuration() {
        // Returns 0 until prepared; the player's long value is cast to int.
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * True unless the player is prepared and playing or paused.
     */
    public boolean isNotPlayingStatus() {
        // Unlike isInPlaybackState, PREPARED and COMPLETED count as not playing here.
        return mMediaPlayer == null || (mCurrentState != STATE_PLAYING && mCurrentState != STATE_PAUSED);
    }

    public void stopPlayback() {
        release();
        // After a stop, a later setVideoPath waits for an explicit start() instead of autoplaying.
        mStartWhenPrepared = false;
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The state returns to IDLE even when there was no player.
        mCurrentState = STATE_IDLE;
    }

    public void onPause() {
        // Saves the wish to play rather than the playing flag, so a video that is still preparing
        // also resumes.
        mResumePlaying = mStartWhenPrepared;
        pause();
    }

    public void onResume() {
        // The flag is cleared, so a second onResume without an onPause starts nothing.
        if (mResumePlaying) {
            start();
        }
        mResumePlaying = false;
    }
}
