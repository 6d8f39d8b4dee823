package com.fc.extension;

import android.app.Activity;
import android.os.Bundle;

import com.fc.extension.constants.AppServer;

/**
 * The launcher: opens the H5 home page in FcWebActivity.
 */
public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FcWebActivity.start(this, AppServer.APP_H5_URL);
        finish();
    }
}
