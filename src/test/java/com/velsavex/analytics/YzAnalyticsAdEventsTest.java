/*
 * Sends two ad events through YzAnalytics after login and checks that they arrive together, in
 * call order, in the ad_data array of a single request to /ae/ad. The request goes out once the
 * main looper is advanced 10 seconds. StatsHost supplies start, awaitLogin and the recording
 * server.
 */
package com.velsavex.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.statistics.StatsHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YzAnalyticsAdEventsTest extends StatsHost {
    // Ad events are kept and sent together to ae/ad when the timer (EventAdTime, 10 s) comes round.
    @Test
    public void adEventsSentAsOneBatchOnTimer() throws Exception {
        YzAnalytics analytics = start();
        awaitLogin();
        analytics.eventAd(YouZhiAdType.VIDEO, YouzhiAdStatus.SHOW);
        analytics.eventAdWithObj(YouZhiAdType.BANNER, YouzhiAdStatus.LOAD_FAIL,
                new AdEventParameter("pos1", 40001, "no fill", "home"));
        // Advancing the looper lets the batching timer fire, and it sends both events in one
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // Waits up to 10000 for a request to that path and reads its ad_data array.
        JSONArray ads = server.await("/ae/ad", 10000).body.getJSONArray("ad_data");
        assertEquals(2, ads.length());
        JSONObject video = ads.getJSONObject(0);
        // The test pins the numeric keys: VIDEO is 3, SHOW is 4, BANNER is 1, LOAD_FAIL is 3; the
        // parameter becomes ad_id and an ad_info object with code, msg and tag.
        assertEquals(3, video.getInt("ad_type"));
        assertEquals(4, video.getInt("ad_status"));
        JSONObject banner = ads.getJSONObject(1);
        assertEquals(1, banner.getInt("ad_type"));
        assertEquals(3, banner.getInt("ad_status"));
        assertEquals("pos1", banner.getString("ad_id"));
        assertEquals("{\"code\":40001,\"msg\":\"no fill\",\"tag\":\"home\"}", banner.getJSONObject("ad_info").toString());
    }
}
