/*
 * On creation, stores the application instance in a static field and passes it to
 * ContextUtil.init, so getContext can return it from anywhere in the process.
 */
package com.braririo.framework;

import android.app.Application;
import android.content.Context;

import com.braririo.commons.utils.ContextUtil;

public class BaseApplication extends Application {
    private static Context mContext;


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        ContextUtil.init(mContext);
    }


    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }


}
