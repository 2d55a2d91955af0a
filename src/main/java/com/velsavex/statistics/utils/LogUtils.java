/*
 * Passes messages to android.util.Log only while the static isDebug flag is true; it starts true,
 * so logging is on until something clears it.
 */
package com.velsavex.statistics.utils;

import android.util.Log;

public class LogUtils {
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }
}
