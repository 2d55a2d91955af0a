package com.velsavex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velsavex.analytics.YzAnalytics;
import com.velsavex.configs.LevelStatus;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginSwitchesTest extends StatsHost {
    // The login reply's event_ad, event_level and event_custom switches stop those events; system events still go.
    @Test
    public void loginReplySwitchesTurnAdLevelAndCustomEventsOff() throws Exception {
        // Set before start so the login reply carries the switches.
        server.setLoginData("event_ad", false);
        server.setLoginData("event_level", false);
        server.setLoginData("event_custom", false);
        YzAnalytics analytics = start();
        awaitLogin();
        analytics.eventWithName("custom");
        analytics.eventLevel(1, LevelStatus.START);
        analytics.eventAd(YouZhiAdType.VIDEO, YouzhiAdStatus.SHOW);
        // idleFor moves the main looper's clock, not the wall clock, so a timed ad send would run
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the ad timer's turn
        activity.stop(); // sys_event_duration: a system event

        // Shows that sending still works, so the zero below is not a dead connection.
        assertNotNull(server.await("/ae/duration", 10000));
        server.await("/ae/event", 500); // a short wait: a wrongly sent event would have arrived by now
        // None of the three switched-off kinds reached the server.
        assertEquals(0, server.received("/ae/event").size() + server.received("/ae/glevel").size()
                + server.received("/ae/ad").size());
    }
}
