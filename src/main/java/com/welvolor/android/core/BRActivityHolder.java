/*
 * Keeps, in a static field, the activity most recently created, started or resumed, for code that
 * needs a current activity, such as the SDK's dialogs and floating button. It gets events only
 * after WeltaNiaApi.onAppCreate registers it.
 */
package com.welvolor.android.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录当前的Activity
 */
public class BRActivityHolder implements Application.ActivityLifecycleCallbacks {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BRActivityHolder.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRActivityHolder.activity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRActivityHolder.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the field only when the destroyed activity is the one held, so destroying an
        // older activity after a newer one resumed keeps the newer one.
        if (BRActivityHolder.activity == activity) {
            BRActivityHolder.activity = null;
        }
    }
}
