package com.velsavex.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.LevelStatus;
import com.velsavex.configs.StatisticsConfig;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;
import com.velsavex.sdk.ILoginListeners;
import com.velsavex.sdk.IStatistics;
import com.velsavex.statistics.YzCrashExceptionManager;
import com.velsavex.statistics.YzStatisticsConfigure;
import com.velsavex.statistics.YzStatisticsEventManager;
import com.velsavex.statistics.config.AdStatus;
import com.velsavex.statistics.config.AdType;

import java.util.Map;

/**
 * Bridges the IStatistics interface to the YzStatistics managers. setConfig must run before
 * doApplication or init, since both read config.id without a null check.
 */
public class YzAnalytics implements IStatistics {
    private Context _app;
    StatisticsConfig config;
    public YzAnalytics(){
        _app = null;
        config = null;
    }
    @Override
    public void setConfig(StatisticsConfig config) {
       this.config = config;
    }
    @Override
    public void init(Context context, ILoginListeners loginListener) {
        _app = context;
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"init YzAnalytics  YzId="+config);
        // Uses the activity or app context passed in. doApplication has already run preInit with
        // the application context.
        YzStatisticsConfigure.init(_app,this.config.id,JNIHelper.getSdkConfig().channel);
    }

    @Override
    public void doAttachBaseContext(Context context) {
    }
    @Override
    public void doOnConfigurationChanged(Configuration newConfig) {
    }
    @Override
    public void doApplication(Context context) {
        // The crash manager gets the application context so it does not hold on to an activity.
        YzCrashExceptionManager.getIntance().init(context.getApplicationContext());
        YzStatisticsConfigure.preInit(context,this.config.id,JNIHelper.getSdkConfig().channel);
    }
    @Override
    public void doOnTerminate() {
    }
    @Override
    public void doOnLowMemory() {
    }
    @Override
    public void doOnTrimMemory() {
    }
    @Override
    public void doStart() {
    }
    @Override
    public void doResume() {
    }
    @Override
    public void doPause() {
    }
    @Override
    public void doStop() {
    }
    @Override
    public void doRestart() {
    }
    @Override
    public void doDestroy() {
    }
    @Override
    public void doNewIntent(Intent intent) {
    }


    @Override
    public void doOnEventObject(String eventName, Map values){
        try {
            // "user_active" is not sent under its own name. It is re-sent under the name held in
            // values["event_type"]. If values is null or has no "event_type", nothing is sent.
            if (!TextUtils.isEmpty(eventName) && eventName.equals("user_active")) {
                if(values != null){
                    if (values.containsKey("event_type")) {
                        YzStatisticsEventManager.eventWithNameAndValue(values.get("event_type").toString(), values);
                    }
                }
            } else {
                YzStatisticsEventManager.eventWithNameAndValue(eventName, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void eventWithName(String eventName) {
        YzStatisticsEventManager.eventWithName(eventName);
    }
    @Override
    public void eventWithNameAndValue(String eventName, String values) {
        YzStatisticsEventManager.eventWithNameAndValue(eventName,values);
    }
    @Override
    public void eventWithNameAndValue(String eventName, int values) {
        YzStatisticsEventManager.eventWithNameAndValue(eventName,values);
    }
    @Override
    public void eventWithNameAndValue(String eventName, Map values) {
        YzStatisticsEventManager.eventWithNameAndValue(eventName,values);
    }
    @Override
    public void eventAd(YouZhiAdType type, YouzhiAdStatus status) {
        // type.key is 1-based against AdType's declaration order. A key outside
        // 1..AdType.values().length throws.
        AdType adType = AdType.values()[type.key-1];
        int statusIndex = 0;
        // If no AdStatus key matches, index 0 is used. If several match, the last one wins.
        for(int k=0; k< AdStatus.values().length; k++){
            if(AdStatus.values()[k].key == status.key){
                statusIndex = k;
            }
        }
        YzStatisticsEventManager.eventAd(adType,AdStatus.values()[statusIndex]);
    }
    @Override
    public void eventAdWithObj(YouZhiAdType type, YouzhiAdStatus status, AdEventParameter obj) {
        AdType adType = AdType.values()[type.key-1];
        int statusIndex = 0;
        for(int k=0; k< AdStatus.values().length; k++){
            if(AdStatus.values()[k].key == status.key){
                statusIndex = k;
            }
        }
        YzStatisticsEventManager.eventAdWithObj(adType,AdStatus.values()[statusIndex],new com.velsavex.statistics.model.AdEventParameter(obj.getAdId(),obj.getCode(),obj.getMsg(),obj.getTag()));
    }
    @Override
    public void eventLevel(int type, LevelStatus status) {
        // status.key is 1-based against the statistics LevelStatus order. Key 1 maps to
        // values()[0].
        YzStatisticsEventManager.eventLevel(type, com.velsavex.statistics.config.LevelStatus.values()[status.key-1]);
    }
}
