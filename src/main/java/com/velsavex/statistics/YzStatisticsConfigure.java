/*
 * Checks a Context, app id and channel, then sets up the utility layer, the event manager and the
 * analytics manager in that order. The public preInit ends with YzAnalyticsManager.preInit and the
 * public init with YzAnalyticsManager.init; both log and return at once when any argument is null
 * or empty. The static isInit flag is set only by the two private overloads.
 */
package com.velsavex.statistics;

import android.content.Context;

import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YzStatisticsUtils;

import org.json.JSONObject;

public class YzStatisticsConfigure {
    /**
     * Once true, the private preInit returns at once, while the private init still calls
     * YzAnalyticsManager.init.
     */
    private static boolean isInit = false;
    private static JSONObject localConfig;
    private static String TAG = "YzStatisticsConfigure";

    private static void preInit(Context context) {
        if(isInit) {
            LogUtils.w(TAG, "has inited !!!");
            return;
        }

        if (context == null){
            LogUtils.e(TAG,"context is null !!!");
            return;
        }

        try {
            // Set before the calls, so a failure inside them still blocks a retry through this
            // method.
            isInit = true;
            YzStatisticsUtils.init(context);
            YzStatisticsEventManager.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Neither reads nor sets isInit, so each call repeats the whole setup.
     */
    public static void preInit(Context context, String appId, String channel) {
        if (context == null){
            LogUtils.e(TAG,"context is null !!!");
            return;
        }

        if (YzStatisticsUtils.isNullOrEmpty(appId)) {
            LogUtils.e(TAG, "appId is null !!!");
            return;
        }

        if (YzStatisticsUtils.isNullOrEmpty(channel)) {
            LogUtils.e(TAG, "channel is null !!!");
            return;
        }

        //初始化参数
        YzStatisticsUtils.init(context,appId,channel);
        YzStatisticsEventManager.init(context);
        YzAnalyticsManager.preInit();
    }


    public static void init(Context context, String appId, String channel) {
        // Only warns; it does not return, so a second call runs the setup again.
        if(isInit) {
            LogUtils.w(TAG," has inited !!!");
        }

        if (context == null){
            LogUtils.e(TAG,"context is null !!!");
            return;
        }

        if (YzStatisticsUtils.isNullOrEmpty(appId)){
            LogUtils.e(TAG,"appId is null !!!");
            return;
        }

        if (YzStatisticsUtils.isNullOrEmpty(channel)){
            LogUtils.e(TAG,"channel is null !!!");
            return;
        }

        YzStatisticsUtils.init(context,appId,channel);
        YzStatisticsEventManager.init(context);
        YzAnalyticsManager.init();
    }

    /**
     * Sets up the utility layer only once, yet calls YzAnalyticsManager.init on every call, and
     * passes no app id or channel.
     */
    private static void init(Context context){
        if(!isInit) {
            isInit = true;
            YzStatisticsUtils.init(context);
        }

        YzAnalyticsManager.init();
    }


}
