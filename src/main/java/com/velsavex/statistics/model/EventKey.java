/*
 * Builds the string keys that identify events. Custom events use form, name length, name and
 * value; ad events use the enum keys; level events use the number and status.
 */
package com.velsavex.statistics.model;

import com.velsavex.statistics.config.AdStatus;
import com.velsavex.statistics.config.AdType;
import com.velsavex.statistics.config.LevelStatus;
import com.velsavex.statistics.config.YzStatisticsConsts;

import java.util.Map;

/**
 * One key per distinct event; keys of system events ("sys_...") carry YzStatisticsConsts.EVENT_SYSTEM_KEY.
 */
public class EventKey {

    private static String key(String form, String name, Object value) {
        // The length keeps names containing colons apart: name a:b with value c gives
        // string:3:a:b:c, while name a with value b:c gives string:1:a:b:c.
        String key = form + ":" + name.length() + ":" + name + ":" + value;
        return name.startsWith("sys_") ? YzStatisticsConsts.EVENT_SYSTEM_KEY + ":" + key : key;
    }

    public static String getEventKey(String eventName) {
        // A name-only event ends in an empty value, so login gives name:5:login:.
        return key("name", eventName, "");
    }

    public static String getEventKey(String eventName, String eventValue) {
        return key("string", eventName, eventValue);
    }

    public static String getEventKey(String eventName, int eventValue) {
        return key("int", eventName, eventValue);
    }

    public static String getEventKey(String eventName, Map<String, Object> eventValue) {
        // The map's own toString becomes the value part of the key.
        return key("json", eventName, eventValue);
    }

    public static String getEventKey(AdType adType, AdStatus adStatus) {
        // VIDEO with SHOW gives ad:3:4.
        return "ad:" + adType.key + ":" + adStatus.key;
    }

    public static String getEventKey(AdType adType, AdStatus adStatus, AdEventParameter parameter) {
        return getEventKey(adType, adStatus) + ":" + parameter;
    }

    public static String getEventKey(int levelNum, LevelStatus levelStatus) {
        // Level 1 with START gives level:1:1.
        return "level:" + levelNum + ":" + levelStatus.key;
    }

    // the duration is no part of the level event's identity: the manager removes it by the two-argument key
    public static String getEventKey(int levelNum, LevelStatus levelStatus, long levelDuration) {
        return getEventKey(levelNum, levelStatus);
    }
}
