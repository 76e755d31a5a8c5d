/*
 * Gives the context held by ContextHolder and the splash listener. The listener is the application
 * itself when it implements SplashListener, otherwise a no-op, so callers never get null.
 */
package com.welvolor.android.core;

import android.content.Context;

import com.welvolor.android.utils.ContextHolder;

/**
 * 应用的Context和闪屏监听
 */
public final class BRAppContext {

    /**
     * 由Application实现时，闪屏关闭后收到通知
     */
    public interface SplashListener {
        void onSplashClosed();
    }

    public static Context getContext() {
        return ContextHolder.getInstance().getContext();
    }

    public static SplashListener getSplashListener() {
        Context application = getContext().getApplicationContext();
        return application instanceof SplashListener ? (SplashListener) application : () -> {
        };
    }
}
