/*
 * At startup, after base setup, points the network layer at the fc.baseUrl system property, or the
 * built-in server when it is unset.
 */
package com.fc.extension;

import com.braririo.framework.BaseApplication;
import com.braririo.framework.network.NetworkManager;
import com.fc.extension.constants.AppServer;

public class ApplicationExtension extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        NetworkManager.getInstance().init(System.getProperty(AppServer.KEY_BASE_URL, AppServer.APP_BASE_URL));
    }
}
