/*
 * Posts work to this thread's own looper through a Handler made on the first post. start() must
 * come before the first post, since getLooper returns null for a thread that has not started.
 */
package com.velsavex.statistics.utils.threading;

import android.os.Handler;
import android.os.HandlerThread;

public class YzStatisticsHandlerThread extends HandlerThread implements IThreading {
    private Handler handler;

    public YzStatisticsHandlerThread(String name) {
        super(name);
    }

    @Override
    public synchronized void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        handler.post(runnable);
    }
}
