/*
 * Checks what the remote config getters fall back to for a key the config does not hold. This is
 * checked twice: with the server stopped before any config is known, and after a login whose
 * app_data lacks the key.
 */
package com.velsavex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.velsavex.analytics.YzAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigDefaultsTest extends StatsHost {
    /**
     * Both phases of the test check the same six lookups. Note that the int getter falls back to
     * -1, not 0.
     */
    private static void assertDefaults(String key) {
        assertEquals("", YzAnalyticsManager.getConfigStrValue(key));
        assertFalse(YzAnalyticsManager.getConfigBoolValue(key));
        assertEquals(-1, YzAnalyticsManager.getConfigIntValue(key));
        assertNull(YzAnalyticsManager.getConfigObjValue(key));
        assertNull(YzAnalyticsManager.getConfigJSONArrayValue(key));
        assertFalse(YzAnalyticsManager.checkConfigKey(key));
    }

    // A key the config lacks gives each getter's default: offline before any config is known, and after login.
    @Test
    public void missingKeyGivesEachGettersDefault() throws Exception {
        // Stops the server that @Before started, before create runs, so the login that
        // doApplication makes cannot reach it.
        server.stop(); // a first start offline: no config known
        YzAnalytics analytics = create("app1", "vivo");
        assertDefaults("retry");
        assertFalse(YzAnalyticsManager.checkConfigIsNull("retry"));

        server.setAppData(new JSONObject().put("other", 1));
        // Restarts the same server object, which stopServer in @After stops again at the end.
        server.start();
        // Calls init on the same YzAnalytics made offline, so this time its login reaches the
        // server.
        init(analytics);
        awaitLogin();
        // Proves the new app_data arrived, so the second assertDefaults checks a loaded config
        // rather than an empty one.
        assertEquals(1, YzAnalyticsManager.getConfigIntValue("other"));
        assertDefaults("retry");
    }
}
