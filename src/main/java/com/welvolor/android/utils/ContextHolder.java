/*
 * Keeps one application-wide Context in a process-wide singleton; init stores it, and getContext
 * returns null until init has been called.
 */
package com.welvolor.android.utils;

import android.content.Context;

/**
 * 持有应用的Context
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();

    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context base) {
        context = base;
    }

    public Context getContext() {
        return context;
    }
}
