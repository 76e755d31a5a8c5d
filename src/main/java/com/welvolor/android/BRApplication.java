/*
 * Application entry point that hands the app context to the SDK. attachBaseContext stores the raw
 * context and lets WeltaNiaApi supply the one actually attached. onCreate and configuration
 * changes are forwarded, and three helpers read SDK settings, falling back to a caller-given
 * default.
 */
package com.welvolor.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welvolor.android.core.WeltaNiaApi;
import com.welvolor.android.core.WeltaNiaCore;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.ContextHolder;

public class BRApplication extends Application {

    public BRApplication() {
    }

    public BRApplication(int i) {
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The holder is filled before onAttach is called, so it already holds the context while
        // onAttach runs.
        ContextHolder.getInstance().init(base);
        super.attachBaseContext(WeltaNiaApi.getInstance().onAttach(base));
    }

    protected <T> T getSdkConfig(String key, T defVal) {
        return WeltaNiaCore.getSdkConfig(key, defVal);
    }

    protected <T> T getSdkChannel(String key, T defVal) {
        return WeltaNiaCore.getSdkChannel(key, defVal);
    }

    protected <T> T getEnvironment(String key, T defVal) {
        return WeltaNiaCore.getEnvironment(key, defVal);
    }

    @Override
    public void onCreate() {
        WeltaNiaApi.getInstance().onAppCreate(this);
        super.onCreate();
        BRLogger.d("");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WeltaNiaApi.getInstance().onConfiguration(newConfig);
        super.onConfigurationChanged(newConfig);

    }
}
