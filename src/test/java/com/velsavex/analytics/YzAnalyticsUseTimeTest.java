package com.velsavex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velsavex.statistics.StatsHost;
import com.velsavex.statistics.utils.YzStatisticsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YzAnalyticsUseTimeTest extends StatsHost {
    // When the app goes to the background, its use time goes to ae/duration with the session id.
    @Test
    public void backgroundSendsUseTimeWithSessionId() throws Exception {
        start();
        awaitLogin();
        Thread.sleep(1100); // the SDK counts use time with the wall clock, in whole seconds
        // Stopping the activity sends the app to the background, which sends the use time.
        activity.stop();

        JSONObject sent = server.await("/ae/duration", 10000).body;
        // Checked first so that a missing id on both sides cannot pass as equal.
        assertNotNull(YzStatisticsUtils.sessionId);
        assertEquals(YzStatisticsUtils.sessionId, sent.getString("session_id"));
        int duration = sent.getInt("duration");
        // 1.1 s counted in whole seconds gives at least 1. The bound of 60 fails a count in
        // milliseconds.
        assertTrue("duration " + duration, duration >= 1 && duration < 60);
    }
}
