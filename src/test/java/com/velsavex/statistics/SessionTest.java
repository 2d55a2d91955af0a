package com.velsavex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.velsavex.statistics.utils.YzStatisticsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends StatsHost {
    // Back within the session time (30 s by default) keeps the session id; a start after it makes a new one.
    @Test
    public void startWithinSessionTimeKeepsSessionLaterOneMakesNew() {
        start();
        String first = YzStatisticsUtils.sessionId;
        assertNotNull(first);
        // A stop and restart at once, well within the session time.
        activity.stop().restart();
        assertEquals(first, YzStatisticsUtils.sessionId);

        activity.stop();
        // Set after stop, which records the exit time itself, so this is the value restart reads.
        // A minute is past the 30 s default.
        YzStatisticsUtils.updateAppExitTime(System.currentTimeMillis() - 60000); // as if it had left a minute ago
        activity.restart();
        assertNotEquals(first, YzStatisticsUtils.sessionId);
    }
}
