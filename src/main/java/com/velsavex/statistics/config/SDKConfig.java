/*
 * Keeps the raw login reply as one string in the store and reparses it on every getter, so each
 * read sees the last initServerConfig. When nothing is stored, the text is not JSON or data is
 * missing, the getters return their defaults: 30 seconds, every switch true and 10000 ms.
 */
package com.velsavex.statistics.config;

import com.velsavex.statistics.store.DataStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login server's reply, kept in the store. Switches are read from the reply's "data":
 * session_continue_seconds, event_ad, event_level, event_custom, event_heartbeat, event_ad_time (ms).
 */
public class SDKConfig {
    private static final String CONFIG_KEY = "yzServerConfig";
    private final DataStore store;

    public SDKConfig(DataStore store) {
        this.store = store;
    }

    public void initServerConfig(String reply) {
        // Replaces any earlier reply stored under the same key.
        store.putString(CONFIG_KEY, reply);
    }

    private JSONObject reply() {
        try {
            return new JSONObject(store.getString(CONFIG_KEY, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private JSONObject data() {
        JSONObject data = reply().optJSONObject("data");
        return data != null ? data : new JSONObject();
    }

    public JSONObject getUserConfig() {
        // Null when app_data is absent or not an object, so callers must check.
        return reply().optJSONObject("app_data");
    }

    public int getSessionContinueSeconds() {
        return data().optInt("session_continue_seconds", 30);
    }

    public boolean IsEventAd() {
        return data().optBoolean("event_ad", true);
    }

    public boolean IsEventLevel() {
        return data().optBoolean("event_level", true);
    }

    public boolean IsEventCustom() {
        return data().optBoolean("event_custom", true);
    }

    public boolean IsEventHeartBeat() {
        return data().optBoolean("event_heartbeat", true);
    }

    public long EventAdTime() {
        return data().optLong("event_ad_time", 10000);
    }
}
