/*
 * Robolectric tests of the video screen through a minimal subclass. They play a stubbed 60 s media
 * file, drive the player view with synthetic touch drags, and advance the main looper's clock.
 * They check the switch between the full-screen layer and an embedded slot, seek, volume and
 * brightness gestures, repeat, pause and resume, and the wake lock.
 */
package com.braririo.framework.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.braririo.framework.R;
import com.braririo.framework.ijk.VideoPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonVideoPlayActivityTest {
    private static final String URL = "http://video.example/lesson.mp4";

    /**
     * A caller of the library: the embedded slot is the camera layout's view.
     */
    public static class VideoActivity extends CommonVideoPlayActivity {
        @Override
        public int getLayoutId() {
            return R.layout.activity_camera;
        }

        @Override
        public void handleData() {
        }

        @Override
        public int getPlayerAttachLayoutId() {
            return R.id.jcameraview;
        }

        @Override
        public void onViewClick(int id) {
        }

        @Override
        public void onTimeUpdate(long duration, long curTime, boolean isFullScreen) {
        }
    }

    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;
    private VideoPlayerView player;

    @Before
    public void setUp() {
        // Registers the URL with a 60000 ms duration and a preparation delay of 0, so preparation
        // finishes on the first idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // setup() takes the activity through create, start and resume before the video is loaded.
        controller = Robolectric.buildActivity(VideoActivity.class).setup();
        activity = controller.get();
        player = activity.mVideoPlayerView;
        activity.startLoadVideo(URL, "lesson");
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        // Runs tasks due within the given time on the paused main looper, advancing its clock;
        // ZERO runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private void touch(float x1, float y1, float x2, float y2) {
        // Events go to the player's first child, where the gestures are handled.
        View inner = player.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        inner.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Four move steps at quarter intervals turn the start and end points into a drag; with
        // equal points the sequence is a tap.
        for (int step = 1; step <= 4; step++) {
            inner.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * step / 4, y1 + (y2 - y1) * step / 4, 0));
        }
        inner.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x2, y2, 0));
        idle(Duration.ZERO);
    }

    @Test
    public void playsAndTapSwitchesToTheEmbeddedSlotAndBack() {
        assertTrue(player.isPlaying());
        ViewGroup slot = activity.findViewById(R.id.jcameraview);
        ViewGroup root = (ViewGroup) slot.getParent();
        // The slot's parent is expected to hold the slot and one full-screen layer, at index 1,
        // where the player starts.
        assertEquals("one full-screen layer", 2, root.getChildCount());
        View layer = root.getChildAt(1);

        // The first tap moves the player into the embedded slot and hides the layer.
        touch(100, 100, 100, 100);
        assertSame(slot, player.getParent());
        assertEquals(View.GONE, layer.getVisibility());
        assertTrue(player.isShown());

        // The second tap moves it back to the now-visible layer.
        touch(100, 100, 100, 100);
        assertSame(layer, player.getParent());
        assertEquals(View.VISIBLE, layer.getVisibility());
    }

    @Test
    public void requestSwitchScreenGoesFullScreenAfterFiveSeconds() {
        // Puts the player in the slot first, so the delayed request has something to switch.
        activity.switchScreenStatus();
        ViewGroup slot = activity.findViewById(R.id.jcameraview);
        assertSame(slot, player.getParent());
        activity.requestSwitchScreen();
        // At 4900 ms the switch has not happened yet.
        idle(Duration.ofMillis(4900));
        assertSame(slot, player.getParent());
        // By 5100 ms in total the player sits in the full-screen layer.
        idle(Duration.ofMillis(200));
        assertSame(((ViewGroup) slot.getParent()).getChildAt(1), player.getParent());
    }

    @Test
    public void gesturesSeekSetVolumeAndClampBrightness() {
        int width = player.getWidth();
        int height = player.getHeight();
        // Dragging across half the width, from 25 % to 75 %, on a 60000 ms video is expected to
        // move the position by about half the duration, to between 29 and 32 seconds.
        touch(width * 0.25f, height / 2f, width * 0.75f, height / 2f);
        assertTrue(player.getTime() >= 29000 && player.getTime() < 32000);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // On the right edge, dragging up by half the height from volume 0 should reach half the
        // maximum volume, with integer division.
        touch(width * 0.9f, height * 0.75f, width * 0.9f, height * 0.25f);
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // On the left edge, dragging up from the starting brightness should leave it at the top
        // value, 1.0.
        touch(width * 0.1f, height * 0.9f, width * 0.1f, height * 0.1f);
        assertEquals(1.0f, activity.getBright(), 0.001f);
        activity.onBrightChange(0.3f);
        // Dragging down by 80 % of the height from 0.3 should stop at the lower bound of 0.01, not
        // at 0 or below.
        touch(width * 0.1f, height * 0.1f, width * 0.1f, height * 0.9f);
        assertEquals(0.01f, activity.getBright(), 0.001f);
        // A direct value above 1 is clamped to 1.0.
        activity.onBrightChange(1.3f);
        assertEquals(1.0f, activity.getBright(), 0.001f);
    }

    @Test
    public void repeatPauseResumeAndDestroy() {
        player.setRepeat(true);
        // With repeat on, 61 s of play passes the 60 s end and playback continues.
        idle(Duration.ofSeconds(61));
        assertTrue(player.isPlaying());
        player.setRepeat(false);
        // With repeat off, the next end stops playback.
        idle(Duration.ofSeconds(61));
        assertFalse(player.isPlaying());

        activity.startLoadVideo(URL, "lesson");
        idle(Duration.ofSeconds(10));
        // Pausing the activity stops playback, and resuming continues from at least the paused
        // position.
        controller.pause();
        assertFalse(player.isPlaying());
        long paused = player.getTime();
        controller.resume();
        idle(Duration.ZERO);
        assertTrue(player.isPlaying());
        assertTrue(player.getTime() >= paused);

        // A wake lock is held while the video plays.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Destroying the activity should release the lock, stop the player and reset the position
        // to 0.
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(player.isPlaying());
        assertEquals(0, player.getTime());
    }
}
