package com.braririo.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key-value store. MMKV's native library cannot load on the JVM that hosts the app
 * here, so the values are kept in SharedPreferences.
 */
public class MMKVUtil {
    private static final String NAME = "mmkv";

    private static SharedPreferences preferences() {
        return ContextUtil.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void write(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String readString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }
}
