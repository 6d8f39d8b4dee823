package com.braririo.commons.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {

    /**
     * The device's ANDROID_ID: stable for this app on this device.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
