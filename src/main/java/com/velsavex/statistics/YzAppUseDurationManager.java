/*
 * Singleton that accumulates app usage time. saveActiveTs records when a session began, and
 * saveAppUseDuration adds the whole seconds elapsed since then to a total stored under
 * yzAppRunTime and reports that total as the sys_event_duration event.
 */
package com.velsavex.statistics;

import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.utils.LogUtils;

public class YzAppUseDurationManager {
    private static YzAppUseDurationManager instance;
    private String TAG = "YzAppUseDurationManager";
    private DataStore dataStore = null;
    long duration = 0;
    long activeTime = 0;
    long foregroundTs = 0;

    public static synchronized YzAppUseDurationManager getIntance() {
        if (null == instance) {
            instance = new YzAppUseDurationManager();
        }
        return instance;
    }

    /**
     * Must be called before any save method, because those read dataStore without a null check.
     */
    public void init(DataStore sp) {
        LogUtils.d(TAG, "[init]");
        dataStore = sp;
    }

    public void saveAppUseDuration(){
        LogUtils.d(TAG,"saveAppUseDuration :"+activeTime+":"+System.currentTimeMillis()+":"+(System.currentTimeMillis()-activeTime));
        long usedDuration = dataStore.getLong("yzAppRunTime",0);
        // Milliseconds are truncated to whole seconds. For example, an activeTime of 10,000 ms and
        // a current time of 75,500 ms give 65, and a stored total of 100 becomes 165, which is
        // persisted and reported as an int.
        long sessionDuration = (System.currentTimeMillis()-activeTime)/1000;
        long totalUsedDuration = usedDuration + sessionDuration;
        try {
            LogUtils.d(TAG,"usedDuration :"+usedDuration+":"+sessionDuration+":"+sessionDuration/1000);
            LogUtils.d(TAG,"totalUsedDuration :"+totalUsedDuration);
            dataStore.putLong("yzAppRunTime",totalUsedDuration);
            YzStatisticsEventManager.eventWithNameAndValue("sys_event_duration", (int)totalUsedDuration);
        }catch (Exception e){
        }
    }

    /**
     * Only updates the in-memory duration field, from the stored total plus du; nothing is written
     * to the store.
     */
    public void saveDuation(long du){
        duration = dataStore.getLong("yzAppRunTime",0);
        LogUtils.d(TAG,"duration :"+du);
        duration = duration + du;
        LogUtils.d(TAG,"total duration:"+ duration/1000);
    }

    public void saveActiveTs(long active){
        LogUtils.d(TAG,"app activeTime :"+active);
        activeTime = active;
    }

    public void saveForegroundTs(long foreground){
        foregroundTs = foreground;
    }

}
