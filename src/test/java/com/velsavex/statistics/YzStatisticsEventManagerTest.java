package com.velsavex.statistics;

import static org.junit.Assert.assertEquals;

import com.velsavex.analytics.YzAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import statsserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class YzStatisticsEventManagerTest extends StatsHost {
    private List<String> sentKeys() {
        List<String> keys = new ArrayList<>();
        for (StatsServer.Request event : server.received("/ae/event")) {
            keys.add(event.body.optString("event_key"));
        }
        return keys;
    }

    // After login: an empty name is refused; the same event twice within the request threshold (1 s) goes once;
    // a failed send is queued again and goes with the next processQueue (which the SDK runs after a login).
    @Test
    public void emptyNameRefusedRepeatGoesOnceFailedSendQueuedAgain() throws Exception {
        YzAnalytics analytics = start();
        awaitLogin();
        // Empty names through every call form; none may reach the server.
        analytics.eventWithName("");
        analytics.eventWithNameAndValue("", "v");
        analytics.eventWithNameAndValue("", 1);
        analytics.eventWithNameAndValue("", Collections.singletonMap("k", "v"));
        analytics.eventWithName("tap");
        // Two calls within 1 s, so only one is sent.
        analytics.eventWithName("tap");
        // Waits for the first tap; the list at the end shows there was only one.
        server.await("/ae/event", 10000);

        server.setEventCode(1);
        analytics.eventWithName("retry");
        // The failed send still reaches the server and is recorded, so wait for it there.
        idleUntil(() -> sentKeys().contains("retry"));
        server.setEventCode(0);
        idleUntil(() -> {
            // Called on each pass because the failed event is queued again only after the main
            // looper runs, which idleUntil does between calls.
            YzStatisticsEventManager.processQueue();
            return Collections.frequency(sentKeys(), "retry") == 2;
        });
        // Order: tap once, then retry failed and sent again. No empty name went out.
        assertEquals(Arrays.asList("tap", "retry", "retry"), sentKeys());
    }
}
