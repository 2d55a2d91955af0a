// Stand-in for the game SDK framework (not served by any registry): the statistics plug-in interface the host calls.
package com.velsavex.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.LevelStatus;
import com.velsavex.configs.StatisticsConfig;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;

import java.util.Map;

public interface IStatistics {
    void setConfig(StatisticsConfig config);
    void init(Context context, ILoginListeners loginListener);
    void doAttachBaseContext(Context context);
    void doOnConfigurationChanged(Configuration newConfig);
    void doApplication(Context context);
    void doOnTerminate();
    void doOnLowMemory();
    void doOnTrimMemory();
    void doStart();
    void doResume();
    void doPause();
    void doStop();
    void doRestart();
    void doDestroy();
    void doNewIntent(Intent intent);
    void doOnEventObject(String eventName, Map values);
    void eventWithName(String eventName);
    void eventWithNameAndValue(String eventName, String values);
    void eventWithNameAndValue(String eventName, int values);
    void eventWithNameAndValue(String eventName, Map values);
    void eventAd(YouZhiAdType type, YouzhiAdStatus status);
    void eventAdWithObj(YouZhiAdType type, YouzhiAdStatus status, AdEventParameter obj);
    void eventLevel(int type, LevelStatus status);
}
