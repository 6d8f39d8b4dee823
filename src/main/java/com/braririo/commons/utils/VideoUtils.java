/*
 * Formats a playback time in milliseconds for display.
 */
package com.braririo.commons.utils;

import java.util.Locale;

public class VideoUtils {

    /**
     * Milliseconds as mm:ss, or hh:mm:ss from an hour up.
     */
    public static String generateTime(long time) {
        // Milliseconds below a whole second are dropped, so 3605000 gives 3605 s, then 1 h, 0 min
        // and 5 s, which prints as "01:00:05".
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
