package com.velsavex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velsavex.jni.JNIHelper;
import com.velsavex.statistics.StatsHost;
import com.velsavex.statistics.YzAnalyticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import statsserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class YzAnalyticsEventsTest extends StatsHost {
    // Custom events made before the login reply are queued, then sent to ae/event with the server's uid;
    // user_active (handed on by JNIHelper) is sent under its event_type.
    @Test
    public void customEventsQueuedUntilLoginThenSent() throws Exception {
        YzAnalytics analytics = start();
        JNIHelper.addStatistics(analytics);
        analytics.eventWithName("open_shop");
        analytics.eventWithNameAndValue("pick", "sword");
        analytics.eventWithNameAndValue("score", 7);
        analytics.eventWithNameAndValue("buy", Collections.singletonMap("item", "gem"));
        JNIHelper.doOnEventObject("user_active", Collections.singletonMap("event_type", "daily_login"));
        assertFalse(YzAnalyticsManager.connectSent.get()); // the login reply has not been handled yet

        // Five sends: the four custom events and user_active. idleUntil runs the main looper,
        // which is where the replies are handled.
        idleUntil(() -> server.received("/ae/event").size() >= 5);
        Map<String, String> sent = new HashMap<>();
        for (StatsServer.Request event : server.received("/ae/event")) {
            // optString gives "" for a missing event_value, which is what open_shop expects. It
            // also turns a number into its text, so 7 matches "7".
            sent.put(event.body.getString("event_key"), event.body.optString("event_value"));
            // optInt gives 0 for a missing uid, so an event sent from the queue without the
            // server's uid fails here.
            assertEquals(1, event.body.optInt("uid")); // sent after the login reply
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("open_shop", "");
        expected.put("pick", "sword");
        expected.put("score", "7");
        // A map value is sent as its JSON text.
        expected.put("buy", "{\"item\":\"gem\"}");
        // user_active is keyed by its event_type and carries the whole map as its value.
        expected.put("daily_login", "{\"event_type\":\"daily_login\"}");
        assertEquals(expected, sent);
    }
}
