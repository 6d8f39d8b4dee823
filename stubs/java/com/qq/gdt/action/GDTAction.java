// Stand-in for Tencent's ad-action SDK (an ad service, not rebuilt here): it only logs the action.
package com.qq.gdt.action;

import android.util.Log;

public class GDTAction {
    public static final String TAG = "GDTAction";

    public static void logAction(String action) {
        Log.i(TAG, action);
    }
}
