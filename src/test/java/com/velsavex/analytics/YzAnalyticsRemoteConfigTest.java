/*
 * Sends a known app_data object through the login reply and checks it in three places: the
 * getSDKConfig callback, the typed getters, and what a new SDKConfig reads back from
 * SharedPrefsStore.
 */
package com.velsavex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velsavex.statistics.StatsHost;
import com.velsavex.statistics.YzAnalyticsManager;
import com.velsavex.statistics.config.SDKConfig;
import com.velsavex.statistics.store.SharedPrefsStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class YzAnalyticsRemoteConfigTest extends StatsHost {
    // The login reply's app_data reaches getSDKConfig's callback and the getters, and is stored.
    @Test
    public void loginReplyAppDataServesConfigAndIsStored() throws Exception {
        // Holds a string, a boolean, a number and an array, so each typed getter has a key of its
        // own type to read.
        JSONObject appData = new JSONObject().put("banner_pos", "top").put("show_ads", true).put("retry", 3)
                .put("ids", new JSONArray().put("a").put("b"));
        // Set before start, because the login that start makes is the one whose reply carries
        // app_data.
        server.setAppData(appData);
        start();
        AtomicReference<JSONObject> answered = new AtomicReference<>();
        // The callback is registered before the login has been handled. The test then runs the
        // main looper until the callback is called, so it does not depend on the callback coming
        // at once.
        YzAnalyticsManager.getSDKConfig(answered::set);
        awaitLogin();
        idleUntil(() -> answered.get() != null);

        // JSONObject does not override equals, so the two objects are compared by their text.
        assertEquals(appData.toString(), answered.get().toString());
        assertEquals("top", YzAnalyticsManager.getConfigStrValue("banner_pos"));
        assertTrue(YzAnalyticsManager.getConfigBoolValue("show_ads"));
        assertEquals(3, YzAnalyticsManager.getConfigIntValue("retry"));
        // The expected 3 is boxed to Integer, so this passes only if the raw value is an Integer
        // and not a Long or Double.
        assertEquals(3, YzAnalyticsManager.getConfigObjValue("retry"));
        assertEquals("[\"a\",\"b\"]", YzAnalyticsManager.getConfigJSONArrayValue("ids").toString());
        assertTrue(YzAnalyticsManager.checkConfigKey("ids"));
        // what the next start reads back from the store
        SDKConfig nextStart = new SDKConfig(new SharedPrefsStore(RuntimeEnvironment.getApplication()));
        assertEquals(appData.toString(), nextStart.getUserConfig().toString());
    }
}
