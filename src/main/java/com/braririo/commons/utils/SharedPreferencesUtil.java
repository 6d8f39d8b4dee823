/*
 * Lazily created process-wide wrapper around the "app_config" SharedPreferences file, holding
 * boolean flags.
 */
package com.braririo.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String NAME = "app_config";
    private static SharedPreferencesUtil mInstance;
    private SharedPreferences mPreferences;

    private SharedPreferencesUtil(Context context) {
        // Taking the application context keeps the singleton from holding on to an Activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        // Only the first call's context is used; later contexts are ignored.
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil(context);
        }
        return mInstance;
    }

    public boolean getBoolean(String key) {
        // A key never written reads as false.
        return mPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
