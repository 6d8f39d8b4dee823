// Stand-in for ijkplayer's IMediaPlayer (not served by any registry here): only the members that
// IjkVideoView calls. AndroidMediaPlayer plays through android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * ijkplayer's IMediaPlayer also declares stop and reset, which this stub omits.
 */
public interface IMediaPlayer {

    void setDataSource(String path) throws IOException;

    void setDataSource(FileDescriptor fd, long offset, long length) throws IOException;

    void setSurface(Surface surface);

    void prepareAsync();

    void start();

    void pause();

    void seekTo(long msec);

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
