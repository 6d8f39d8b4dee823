package com.braririo.commons.utils;

import android.content.Context;

/**
 * Holds the application context for code that has no Activity at hand.
 */
public class ContextUtil {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }
}
