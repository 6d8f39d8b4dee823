/*
 * Reads the install channel from the application's manifest meta-data through PackageManager and
 * falls back to an empty string, so callers always get a non-null value even when the tag is
 * missing or the lookup fails.
 */
package com.braririo.commons.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {
    public static final String KEY_CHANNEL = "CHANNEL";

    /**
     * The distribution channel, the application's meta-data CHANNEL in the manifest; "" when
     * there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(KEY_CHANNEL) != null) {
                // String.valueOf accepts any stored type, so a numeric channel such as 1001, which
                // the manifest holds as an Integer, comes back as "1001".
                return String.valueOf(info.metaData.get(KEY_CHANNEL));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
