/*
 * Keeps one count of started activities across the app. Going from 0 to 1 opens a session and
 * saves the active timestamp; dropping back to 0 saves the use duration and the exit time. The
 * constructor hands the store to YzAppUseDurationManager, so it must run before the first
 * callback.
 */
package com.velsavex.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.utils.YzStatisticsUtils;

/**
 * Counts started activities: the first start opens (or continues) a session, the last stop reports the use time.
 */
public class ActivityLifeCycle implements Application.ActivityLifecycleCallbacks {
    private int started = 0;

    public ActivityLifeCycle(DataStore dataStore) {
        YzAppUseDurationManager.getIntance().init(dataStore);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++started == 1) {
            YzStatisticsUtils.createSessionId();
            YzAppUseDurationManager.getIntance().saveActiveTs(System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The started > 0 check keeps the count from going negative when a stop arrives for an
        // activity started before this object was registered.
        if (started > 0 && --started == 0) {
            YzAppUseDurationManager.getIntance().saveAppUseDuration();
            YzStatisticsUtils.updateAppExitTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
