/*
 * Builds YzStatisticsParams directly on the Robolectric application's shared preferences, without
 * StatsHost or the server, and checks the uid that apply puts into a request map.
 */
package com.velsavex.statistics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velsavex.statistics.params.YzStatisticsParams;
import com.velsavex.statistics.store.SharedPrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class YzStatisticsParamsTest {
    // A uid set through setYzReferenceID goes out as the requests' uid.
    @Test
    public void referenceIdSetAsStringIsSentAsUid() {
        Context context = RuntimeEnvironment.getApplication();
        YzStatisticsParams params = new YzStatisticsParams(new SharedPrefsStore(context), context);
        // The id is given as the string "42".
        params.setYzReferenceID("42");
        // The expected 42 is boxed to Integer, so this passes only if apply stores the uid as an
        // Integer, not as a String or a Long.
        assertEquals(42, params.apply(new HashMap<>()).get("uid"));
    }
}
