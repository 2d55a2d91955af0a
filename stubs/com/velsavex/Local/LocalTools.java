// Stand-in for the game SDK framework (not served by any registry): local key-value data on SharedPreferences of the context the host gave JNIHelper.
package com.velsavex.Local;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsavex.jni.JNIHelper;

public class LocalTools {
    private static SharedPreferences prefs() {
        return JNIHelper.getContext().getSharedPreferences("local_data", Context.MODE_PRIVATE);
    }

    public static String getLocalDataStr(String key) {
        return prefs().getString(key, "");
    }

    public static void setLocalDataStr(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static Long getLocalDataLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void setLocalDataLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
