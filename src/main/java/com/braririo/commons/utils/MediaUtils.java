package com.braririo.commons.utils;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import java.util.Locale;

public class MediaUtils {
    private static final String[] AUDIO_ENDINGS = {".mp3", ".aac", ".m4a", ".wav", ".ogg", ".flac", ".amr"};

    private static final AudioManager.OnAudioFocusChangeListener FOCUS_LISTENER =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };

    /**
     * True when the URL's path ends like an audio file; false for null or empty (an asset plays).
     */
    public static boolean isAudioMedia(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url.split("[?#]")[0].toLowerCase(Locale.US);
        for (String ending : AUDIO_ENDINGS) {
            if (path.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    /**
     * While mute is true this app holds the audio focus, so other players fall silent; false gives
     * it back.
     */
    public static void muteAudioFocus(Context context, boolean mute) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        if (mute) {
            am.requestAudioFocus(FOCUS_LISTENER, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            am.abandonAudioFocus(FOCUS_LISTENER);
        }
    }
}
