/*
 * Logging helpers over android.util.Log that tag each entry with the calling file, line, method
 * and WeltaNiaCore's log context. Public calls work out the tag from stack depth 4.
 * dispatchChunked then turns the arguments into text, formats the message and hands it to the
 * chosen Log level in pieces of at most 4000 characters. d and track print only when
 * WeltaNiaCore.isDebug() is true. w and e always send the message and print the throwable's stack
 * trace only in debug.
 */
package com.welvolor.android.utils;

import android.text.TextUtils;
import android.util.Log;

import com.welvolor.android.core.WeltaNiaCore;
import com.welvolor.android.event.BRValueListener;

import java.util.Arrays;
import java.util.Locale;

/**
 * 日志
 */
public final class BRLogger {
    /**
     * Keeps this class's name up to the end of "android", so com.welvolor.android.utils.BRLogger
     * gives com.welvolor.android; only frames whose class starts with it produce a location.
     */
    private static String packagePrefix = BRLogger.class.getName().substring(0, BRLogger.class.getName().indexOf("android") + 7);

    /**
     * Returns the marker "outOfRange" past the end of the stack and "continue" for a frame outside
     * packagePrefix, otherwise text like (BRLogger.java:42)[d,ctx]; callers pass 4 so the frame is
     * the code that called the public logging method.
     */
    private static String callerLocation(final int depth) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (depth >= stackTraceElements.length) return "outOfRange";
        StackTraceElement element = stackTraceElements[depth];
        if (!BRUtils.fmtNull(element.getClassName()).startsWith(packagePrefix)) return "continue";
        String fileName = element.getFileName();
        if (BRUtils.isEmpty(fileName))
            return String.format("(Null:NaN)[null,%s]", WeltaNiaCore.getLogContext());
        return String.format(Locale.getDefault(), "(%s:%d)[%s,%s]", fileName, element.getLineNumber(), element.getMethodName(), WeltaNiaCore.getLogContext());
    }

    private static boolean isSimpleValue(final Object o) {
        return o instanceof String ||
                o instanceof Integer ||
                o instanceof Boolean ||
                o instanceof Double ||
                o instanceof Float ||
                o instanceof Byte ||
                o instanceof Long ||
                o instanceof Short ||
                o instanceof Character;
    }

    /**
     * Rewrites the array in place so String.format gets printable values: empty values become "",
     * arrays become their Arrays.toString text, and other non-simple objects become String.valueOf
     * text, or BRJson output when BRUtils finds no superclass, falling back to String.valueOf if
     * that throws; an array the caller passed in is changed too.
     */
    private static void stringifyArgs(Object... args) {
        if (BRUtils.isNotEmpty(args)) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] == null) continue; // String.format 对任何占位符都把 null 写作 "null"，"" 则会让 %d 抛出异常
                if (BRUtils.isEmpty(args[i])) {
                    args[i] = "";
                } else if (args[i] instanceof Object[]) {
                    args[i] = Arrays.toString((Object[]) args[i]);
                } else if (!isSimpleValue(args[i])) {
                    if (BRUtils.isNotEmpty(args[i].getClass().getSuperclass())) {
                        args[i] = String.valueOf(args[i]);
                    } else {
                        try {
                            args[i] = BRJson.toJson(args[i]);
                        } catch (Throwable ignore) {
                            args[i] = String.valueOf(args[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs the chain of in-package callers, nearest first and each followed by "<", under the tag
     * of the frame at depth 4; frames outside the package are skipped and the walk stops at the
     * first out-of-range depth.
     */
    public static void track() {
        if (!WeltaNiaCore.isDebug()) return;
        StringBuilder sb = new StringBuilder();
        int length = Thread.currentThread().getStackTrace().length;
        for (int i = 4; i < length; i++) {
            String location = callerLocation(i);
            if (TextUtils.equals(location, "continue")) {
                ++length;
                continue;
            }
            if (TextUtils.equals(location, "outOfRange")) break;
            sb.append(location).append("<");
        }
        Log.d(callerLocation(4), sb.toString());
    }

    public static void d(String format, Object... args) {
        if (!WeltaNiaCore.isDebug()) return;
        String callerTag = callerLocation(4);
        // The tag is found here, before the lambda, so depth 4 still counts from this method's
        // caller rather than from inside dispatchChunked.
        dispatchChunked(s -> printDebug(callerTag, s), format, args);
    }

    private static void printDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(Throwable throwable) {
        // Passes an empty format, so the logged text is whatever dispatchChunked's empty-format
        // branch sends.
        logWarn(callerLocation(4), throwable, "");
    }

    public static void w(Throwable throwable, String format, Object... args) {
        logWarn(callerLocation(4), throwable, format, args);
    }

    private static void printWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    private static void logWarn(String callerTag, Throwable throwable, String format, Object... args) {
        dispatchChunked(s -> printWarn(callerTag, s), format, args);
        // The message is logged whatever the debug mode; only the stack trace depends on it.
        if (BRUtils.isNotEmpty(throwable) && WeltaNiaCore.isDebug()) throwable.printStackTrace();
    }

    public static void e(Throwable throwable) {
        logError(callerLocation(4), throwable, "");
    }

    public static void e(Throwable throwable, String format, Object... args) {
        logError(callerLocation(4), throwable, format, args);
    }

    private static void printError(String tag, String msg) {
        Log.e(tag, msg);
    }

    private static void logError(String callerTag, Throwable throwable, String format, Object... args) {
        dispatchChunked(s -> printError(callerTag, s), format, args);
        if (BRUtils.isNotEmpty(throwable) && WeltaNiaCore.isDebug()) throwable.printStackTrace();
    }

    /**
     * Sends "..." when format is empty, otherwise formats once and chunks: a 9500-character
     * message goes out as 0 to 4000, 4000 to 8000, and the rest from 8000 through
     * substring(logIdx).
     */
    private static void dispatchChunked(final BRValueListener<String> callback, String format, Object... args) {
        if (BRUtils.isEmpty(format)) {
            callback.onValue("...");
        } else {
            stringifyArgs(args);
            final String msg = String.format(BRUtils.fmtNull(format), args);
            final int logLen = 4000;
            if (msg.length() <= logLen) {
                callback.onValue(msg);
            } else {
                int logIdx = 0;
                while (logIdx < msg.length()) {
                    int end = logIdx + logLen;
                    if (end < msg.length()) {
                        callback.onValue(msg.substring(logIdx, end));
                    } else {
                        callback.onValue(msg.substring(logIdx));
                    }
                    logIdx += logLen;
                }
            }
        }
    }
}
