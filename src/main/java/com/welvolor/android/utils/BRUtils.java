/*
 * Static helpers used across the SDK: emptiness checks, network and device queries through the
 * context from BRAppContext, MD5 hashing, screen metrics, and running work on the main thread.
 * Worker wraps a task so any Throwable it throws goes to onFailure, which logs it by default.
 * mainThread, runDelayed and shortToast all run Workers through one Handler bound to the main
 * looper.
 */
package com.welvolor.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welvolor.android.core.BRAppContext;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Map;

/**
 * 工具方法
 */
public final class BRUtils {
    /**
     * Bound to the main looper, so every posted Worker runs on the UI thread whichever thread
     * posts it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * null、空字符串、空集合、空Map和空数组都算空
     */
    public static boolean isEmpty(Object value) {
        if (value == null) return true;
        if (value instanceof CharSequence) return ((CharSequence) value).length() == 0;
        if (value instanceof Collection) return ((Collection<?>) value).isEmpty();
        if (value instanceof Map) return ((Map<?, ?>) value).isEmpty();
        // Any other type, for example an Integer, counts as non-empty; primitive arrays are
        // measured too, through reflection.
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static String fmtNull(String value) {
        return value == null ? "" : value;
    }

    private static Context getContext() {
        return BRAppContext.getContext();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, which counts as disconnected
        // here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 在主线程执行，已在主线程时立即执行
     */
    public static void mainThread(Worker worker) {
        // Runs inline when already on the main thread, so the work is done before this returns;
        // from any other thread it runs later, after the caller has moved on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            worker.run();
        } else {
            handler.post(worker);
        }
    }

    public static void runDelayed(Worker worker, long delayMillis) {
        handler.postDelayed(worker, delayMillis);
    }

    public static void printContent(String content) {
        BRLogger.d("%s", content);
    }

    public static void shortToast(final String message) {
        mainThread(new Worker() {
            @Override
            protected void onRunning() {
                // A Toast needs a looper thread, which is why it goes through mainThread.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 最内层原因的信息
     */
    public static String getErrorMessage(Throwable e) {
        // Walks to the innermost cause; a null or empty message falls back to the class name, so a
        // bare NullPointerException yields NullPointerException.
        while (e.getCause() != null) {
            e = e.getCause();
        }
        return isNotEmpty(e.getMessage()) ? e.getMessage() : e.getClass().getSimpleName();
    }

    public static String getLongMd5(String value) {
        try {
            // Signum 1 keeps the digest positive, and %032x pads the hex to 32 digits because
            // BigInteger drops leading zero bytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 and UTF-8 are always available on Android, so the checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, and so 5.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    public static boolean isPortrait() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 捕获异常的任务
     */
    public abstract static class Worker implements Runnable {

        protected abstract void onRunning() throws Throwable;

        protected void onFailure(Throwable e) {
            BRLogger.w(e);
        }

        /**
         * Final so subclasses cannot bypass the catch; every Throwable, errors included, goes to
         * onFailure instead of reaching the posting thread.
         */
        @Override
        public final void run() {
            try {
                onRunning();
            } catch (Throwable e) {
                onFailure(e);
            }
        }
    }
}
