package com.velsavex.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.statistics.StatsHost;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class YzAnalyticsAdEventsRetryTest extends StatsHost {
    // Beside YzAnalyticsAdEventsTest (own class: the SDK's timer lives on the main looper of the first test).
    // A batch whose send fails (server unreachable for one tick) is kept and goes, with the later events, in one
    // batch on a later tick once the server is back.
    @Test
    public void failedBatchSentOnLaterTickOnceServerIsBack() throws Exception {
        YzAnalytics analytics = start();
        awaitLogin();
        // Sends run on AsyncTask's pool, so the count of completed tasks shows when the failing
        // send has finished.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits for login traffic to end so that sends counts only the earlier tasks.
        idleUntil(() -> pool.getActiveCount() == 0);
        long sends = pool.getCompletedTaskCount();
        server.stop();
        analytics.eventAd(YouZhiAdType.VIDEO, YouzhiAdStatus.SHOW);
        // 10 s of looper time brings the timer round once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idleUntil(() -> pool.getCompletedTaskCount() > sends);
        // Runs whatever the failed send posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        server.start();
        analytics.eventAd(YouZhiAdType.VIDEO, YouzhiAdStatus.CLICK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        JSONArray ads = server.await("/ae/ad", 10000).body.getJSONArray("ad_data");
        // Both events arrive in one batch, in order: SHOW (4) then CLICK (5).
        assertEquals(2, ads.length());
        assertEquals(4, ads.getJSONObject(0).getInt("ad_status"));
        assertEquals(5, ads.getJSONObject(1).getInt("ad_status"));
    }
}
