/*
 * Wraps android.util.Log, replacing a null tag with a default and a null message with the text
 * null. log and debug write at debug level, info at info, error at error and verbose at verbose.
 */
package com.obsavel.videoeditor.tool;

import android.util.Log;

/** Logging with a default tag when the caller gives none. */
public class LogUtil {
    private static final String DEFAULT_TAG = "VideoEditor";

    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), text(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), text(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    /**
     * The long names only forward to the short ones, so both pairs log the same way.
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag(tag), text(msg));
    }
}
