package com.velsavex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.velsavex.configs.LevelStatus;
import com.velsavex.statistics.StatsHost;
import com.velsavex.statistics.YzStatisticsEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import statsserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class YzAnalyticsLevelRetryTest extends StatsHost {
    // Beside YzAnalyticsLevelTest (own class: the SDK keeps its state in static fields).
    // A level start and success whose sends fail go again from the queue with the duration measured when made;
    // the replayed start does not restart the level's clock.
    @Test
    public void failedLevelEventsSentAgainWithTheirDuration() throws Exception {
        YzAnalytics analytics = start();
        awaitLogin();
        // From here the server answers with code 1, so these sends fail.
        server.setEventCode(1);
        analytics.eventLevel(2, LevelStatus.START);
        Thread.sleep(1100); // the SDK times levels with the wall clock, in whole seconds
        analytics.eventLevel(2, LevelStatus.SUCCESS);
        // Waits until both first sends have reached the server.
        server.await("/ae/glevel", 2, 10000);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The replies are handled on AsyncTask's pool. Waiting for it to go idle means the failure
        // results have been posted to the main looper before it is run.
        idleUntil(() -> pool.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle(); // both failed sends queued again

        // One more second passes before the resend. A duration worked out again at send time would
        // be 2, not the first 1, and the check at 105 would fail.
        Thread.sleep(1000);
        server.setEventCode(0);
        YzStatisticsEventManager.processQueue();
        // Four: the two failed sends plus their two resends.
        server.await("/ae/glevel", 4, 10000);
        analytics.eventLevel(2, LevelStatus.FAIL);
        List<Long> durations = new ArrayList<>();
        for (StatsServer.Request level : server.await("/ae/glevel", 5, 10000)) {
            // Status 1 is a start, and a start carries no duration.
            if (level.body.getInt("status") != 1) {
                durations.add(level.body.getLong("duration"));
            }
        }
        // The success as first sent, the success as sent again, and the fail.
        assertEquals(3, durations.size());
        assertEquals(durations.get(0), durations.get(1)); // the success as first sent and as sent again
        // The fail comes about 2.1 s after the start (1.1 s + 1 s), so at least 2 shows that the
        // replayed start left the clock alone.
        assertTrue("fail after " + durations.get(2), durations.get(2) >= 2);
    }
}
