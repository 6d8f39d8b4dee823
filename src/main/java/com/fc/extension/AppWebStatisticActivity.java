/*
 * Web screen that reports usage: onCreate makes sure an objectId is stored before reporting the
 * first open, and each onPause reports how long the screen was visible since the last onResume.
 */
package com.fc.extension;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.braririo.framework.activity.CommonWebViewActivity;
import com.braririo.framework.network.NetworkCallback;
import com.fc.extension.network.RequestUtil;

/**
 * The web screen that reports the app's statistics: the device's objectId (asked for once and
 * kept), the day's activation, and the time the screen was shown.
 */
public abstract class AppWebStatisticActivity extends CommonWebViewActivity {
    private long mResumeTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With an objectId already kept, the first open is reported without a network round trip.
        if (!TextUtils.isEmpty(AppManager.getInstance().getObjectId())) {
            RequestUtil.firstOpenActivity();
            return;
        }
        RequestUtil.requestObjectId(new NetworkCallback<String>() {
            @Override
            public void onSuccess(String objectId) {
                // The id is stored before the report, so the report can use it and later launches
                // skip the request.
                AppManager.getInstance().setObjectId(objectId);
                RequestUtil.firstOpenActivity();
            }

            @Override
            public void onFail(int code, String message, Object e) {
                // On failure only a log line is written: no first open is reported, and the next
                // creation asks for the id again.
                Log.i(TAG, "requestObjectId failed: " + code + " " + message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // elapsedRealtime is monotonic and keeps counting during deep sleep, so changes to the
        // wall clock do not skew the duration.
        mResumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resume time subtracted from pause time gives the milliseconds the screen was shown.
        RequestUtil.requestAppStatistic(SystemClock.elapsedRealtime() - mResumeTime);
    }
}
