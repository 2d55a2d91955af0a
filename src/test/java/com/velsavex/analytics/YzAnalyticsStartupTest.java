/*
 * Starts the SDK as StatsHost does, with app id app1 and channel vivo. It checks each request
 * received on as/login for those ids and for the device fields, then checks that a later custom
 * event carries the uid from the login reply.
 */
package com.velsavex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velsavex.statistics.StatsHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import statsserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class YzAnalyticsStartupTest extends StatsHost {
    // doApplication and init log in with the device's params; later requests carry the server's uid.
    @Test
    public void startupLogsInAndLaterRequestsCarryServersUid() throws Exception {
        YzAnalytics analytics = start();
        awaitLogin();
        Set<Integer> loginTypes = new HashSet<>();
        for (StatsServer.Request login : server.received("/as/login")) {
            JSONObject body = login.body;
            loginTypes.add(body.getInt("login_type"));
            assertEquals("app1", body.getString("app_id"));
            assertEquals("vivo", body.getString("channel"));
            // Only the presence of each field is checked, since the values come from the device
            // that Robolectric simulates.
            for (String key : new String[] {"uuid", "sdk_version", "app_version", "platform", "os_version", "model"}) {
                assertTrue(key + " in " + body, body.has(key));
            }
        }
        // A set cannot show how many logins of each type came. It only shows that type 0 and type
        // 1 both appeared and that no other type did.
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), loginTypes); // doApplication's pre-init login, init's login

        analytics.eventWithName("after_login");
        // await returns the first ae/event request within 10000 ms. after_login is the only custom
        // event made, so it is that request.
        assertEquals(1, server.await("/ae/event", 10000).body.getInt("uid")); // the uid the server gave this device
    }
}
