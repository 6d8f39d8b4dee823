/*
 * Unit tests of the stateless helpers, run under Robolectric because MediaUtils uses Android's
 * TextUtils.
 */
package com.braririo.commons.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void fileNamesTakeTheExtensionWithOrWithoutItsDot() {
        // The dot is added when missing and not doubled when given, and the name part is the
        // millisecond clock.
        assertTrue(FileUtil.generateFileName("/images", "jpg").matches("/images/\\d+\\.jpg"));
        assertTrue(FileUtil.generateFileName("/images", ".jpg").matches("/images/\\d+\\.jpg"));
    }

    @Test
    public void timesShowHoursFromAnHourUp() {
        // 59999 ms truncates to 59 s, and 3599999 ms to 3599 s, which is still under an hour, so
        // neither shows hours.
        assertEquals("00:59", VideoUtils.generateTime(59999));
        assertEquals("59:59", VideoUtils.generateTime(3599999));
        assertEquals("01:00:05", VideoUtils.generateTime(3605000));
    }

    @Test
    public void audioIsToldByThePathEnding() {
        assertFalse(MediaUtils.isAudioMedia(null));
        assertFalse(MediaUtils.isAudioMedia(""));
        // The query is cut off and the path lowercased, so ".MP3?sign=1" still matches.
        assertTrue(MediaUtils.isAudioMedia("http://cdn.example/a.MP3?sign=1"));
        // .mp4 is not among the audio endings.
        assertFalse(MediaUtils.isAudioMedia("http://cdn.example/v.mp4"));
    }
}
