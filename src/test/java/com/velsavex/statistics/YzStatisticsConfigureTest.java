/*
 * Runs StatsHost's create and init once without a channel and once without an app id, and collects
 * what was logged under the YzStatisticsConfigure tag from Robolectric's ShadowLog. It then makes
 * a full start and checks the logins it sends.
 */
package com.velsavex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velsavex.analytics.YzAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import statsserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class YzStatisticsConfigureTest extends StatsHost {
    // A missing channel or app id is refused with a log line and keeps nothing: a right start afterwards logs in.
    @Test
    public void missingAppIdOrChannelIsRefused() throws Exception {
        // create writes the channel into JNIHelper's SDK config before doApplication, so null here
        // reaches the SDK as a missing channel.
        init(create("app1", null));
        // This create writes vivo back into the channel, so only the app id is missing in this
        // start.
        init(create(null, "vivo"));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YzStatisticsConfigure")) {
            logged.add(item.msg);
        }
        // contains matches the whole message text, so any change in the log wording fails this
        // check.
        assertTrue(logged.toString(), logged.contains("channel is null !!!") && logged.contains("appId is null !!!"));

        YzAnalytics analytics = create("app1", "vivo");
        init(analytics);
        awaitLogin();
        // Every login received, including any sent by the refused starts, must carry app1 and
        // vivo. This is how the test shows that nothing from those starts was kept.
        for (StatsServer.Request login : server.received("/as/login")) {
            assertEquals("app1", login.body.getString("app_id"));
            assertEquals("vivo", login.body.getString("channel"));
        }
    }
}
