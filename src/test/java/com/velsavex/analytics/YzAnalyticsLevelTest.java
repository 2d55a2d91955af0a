/*
 * Checks level timing end to end: after the login reply, a start and a success for level 2 are
 * made just over a second apart. The two requests the test server gets on ae/glevel are then
 * sorted by status and checked.
 */
package com.velsavex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velsavex.configs.LevelStatus;
import com.velsavex.statistics.StatsHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import statsserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class YzAnalyticsLevelTest extends StatsHost {
    // A level's start and its success go to ae/glevel, the success with the level's duration in seconds.
    @Test
    public void levelStartThenSuccessSentWithDuration() throws Exception {
        YzAnalytics analytics = start();
        // Waits until connectSent is set, so both level events are made after the login reply has
        // been handled.
        awaitLogin();
        analytics.eventLevel(2, LevelStatus.START);
        Thread.sleep(1100); // the SDK times levels with the wall clock, in whole seconds
        analytics.eventLevel(2, LevelStatus.SUCCESS);

        JSONObject start = null;
        JSONObject success = null;
        // await blocks until two ae/glevel requests have arrived or 10000 ms pass. Status 1 marks
        // the start, and any other status is kept as the success, which is checked to be 3 below.
        for (StatsServer.Request level : server.await("/ae/glevel", 2, 10000)) {
            assertEquals(2, level.body.getInt("level_id"));
            if (level.body.getInt("status") == 1) {
                start = level.body;
            } else {
                success = level.body;
            }
        }
        // If no request with status 1 came, start is still null and this line throws
        // NullPointerException instead of failing an assertion.
        assertFalse(start.has("duration"));
        assertEquals(3, success.getInt("status"));
        long duration = success.getLong("duration");
        // With the 1100 ms sleep, whole seconds give at least 1. The bound of 60 catches a
        // duration counted in the wrong unit, for example 1100 if it were sent in milliseconds.
        assertTrue("duration " + duration, duration >= 1 && duration < 60);
    }
}
