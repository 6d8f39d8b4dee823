/*
 * Routes OkHttp logging-interceptor lines to the Android info log under the tag http.
 */
package com.braririo.framework.network;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

    private static final String TAG = "http";
    @Override
    public void log(String message) {
        Log.i(TAG, message);
    }
}
