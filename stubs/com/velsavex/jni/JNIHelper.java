// Stand-in for the game SDK framework (not served by any registry): the host's static helper that plug-ins read config and context from.
package com.velsavex.jni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.velsavex.sdk.IStatistics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JNIHelper {
    public static class SdkConfig {
        public String adName;
        public String channel;
    }

    public static boolean sdk_init = false;
    public static boolean is_splash_market = false;

    private static final SdkConfig sdkConfig = new SdkConfig();
    private static final List<IStatistics> statistics = new ArrayList<>();
    private static JSONObject localConfig = new JSONObject();
    private static Context context;

    // host side
    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    public static void setLocalConfig(JSONObject config) {
        localConfig = config;
    }

    public static void addStatistics(IStatistics s) {
        statistics.add(s);
    }

    // plug-in side
    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public static String getLocalConfigStr(String key) {
        return localConfig.optString(key);
    }

    public static int getLocalConfigInt(String key) {
        return localConfig.optInt(key);
    }

    public static boolean getLocalConfigBool(String key) {
        return localConfig.optBoolean(key);
    }

    public static JSONArray getLocalConfigJSONArray(String key) {
        return localConfig.optJSONArray(key);
    }

    public static boolean isLocalConfigKey(String key) {
        return localConfig.has(key);
    }

    public static boolean localConfigIsNull(String key) {
        return localConfig.isNull(key);
    }

    public static void doOnEventObject(String name, Map values) {
        for (IStatistics s : statistics) {
            s.doOnEventObject(name, values);
        }
    }

    public static boolean isNetworkAvailable() {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setNetworkMethod() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getScreenOrientation(Context c) {
        return c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static void curActivityToActivity(Activity activity, String className) {
        activity.startActivity(new Intent().setClassName(activity, className));
        activity.finish();
    }
}
