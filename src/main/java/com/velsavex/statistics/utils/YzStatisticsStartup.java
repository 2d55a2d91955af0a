/*
 * Fetches platform parameters on a worker thread and waits for that thread to finish. It then
 * marks startup as complete and passes the result to an optional callback, which must be assigned
 * before doStartup runs. The worker stores its result in a small holder, since the anonymous
 * thread can only capture final locals.
 */
package com.velsavex.statistics.utils;

import android.content.Context;

import com.velsavex.statistics.params.PlatformParams;
import com.velsavex.statistics.store.DataStore;

import java.util.concurrent.atomic.AtomicBoolean;

public class YzStatisticsStartup {
    public String TAG = "YzStatisticsStartup";
    private AtomicBoolean startupComplete = new AtomicBoolean(false);
    private final Context context;
    public StartupCallback callback;

    public YzStatisticsStartup(Context context, DataStore dataStore) {
        this.context = context;
    }

    public void doStartup() {
        final PlatformParameterWrapper wrapper = new PlatformParameterWrapper();

        Thread platformParamsThread = new Thread() {
            @Override
            public void run() {
                LogUtils.d(YzStatisticsStartup.this.TAG, "Starting advertising id retrieval");
                try {
                    PlatformParams params = PlatformParams.GetParamsForPlatform(context);
                    wrapper.setParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtils.d(YzStatisticsStartup.this.TAG, "Completed advertising id retrieval");
            }
        };

        try {
            platformParamsThread.start();
            // The join blocks the caller until retrieval ends, so doStartup is synchronous despite
            // the extra thread; it also makes the worker's write to the wrapper visible here.
            platformParamsThread.join();
        } catch (Exception ex) {
            LogUtils.d(TAG, "Error on retrieving ad id + referral " + ex.getLocalizedMessage());
        }
        LogUtils.d(TAG, "Set complete");
        startupComplete.set(true);
        if (callback != null) {
            // If GetParamsForPlatform threw, the wrapper still holds null and the callback
            // receives null.
            callback.onStartupComplete(wrapper.getParams());
        }
    }

    /**
     * Returns the live flag rather than its current value, so callers can poll it later.
     */
    public AtomicBoolean completed() {
        return startupComplete;
    }

    private class PlatformParameterWrapper {

        PlatformParams params = null;

        public PlatformParams getParams() {
            return params;
        }

        public void setParams(PlatformParams params) {
            this.params = params;
        }
    }

    public interface StartupCallback {
        void onStartupComplete(PlatformParams params);
    }
}
