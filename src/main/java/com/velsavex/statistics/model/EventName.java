/*
 * Holds one pending event in one of several shapes: a bare name, a name with a string, int or map
 * value, an ad type and status with or without a parameter, or a level number and status with an
 * optional duration. The constructor used fixes the type tag, and nothing changes it later. A
 * reader branches on getType() and reads only the fields that shape fills. Every other field stays
 * null, or 0 for the numbers.
 */
package com.velsavex.statistics.model;

import com.velsavex.statistics.config.AdStatus;
import com.velsavex.statistics.config.AdType;
import com.velsavex.statistics.config.LevelStatus;
import com.velsavex.statistics.config.YzStatisticsConsts;

import java.util.Map;

/**
 * A queued event; getType() is one of the YzStatisticsConsts value types.
 */
public class EventName {
    /**
     * Set once by each constructor; it is the only way a reader can tell which of the other fields
     * carry data.
     */
    private final String type;
    private String name;
    private String value;
    private int intValue;
    private Map<String, Object> objValue;
    private AdType adType;
    private AdStatus adStatus;
    private AdEventParameter adEventParameter;
    private int levelNum;
    private LevelStatus levelStatus;
    private long levelDuration;

    public EventName(String name) {
        type = YzStatisticsConsts.VALUE_TYPE_NAME;
        this.name = name;
    }

    public EventName(String name, String value) {
        type = YzStatisticsConsts.VALUE_TYPE_STRING_VALUE;
        this.name = name;
        this.value = value;
    }

    public EventName(String name, int intValue) {
        type = YzStatisticsConsts.VALUE_TYPE_INT_VALUE;
        this.name = name;
        this.intValue = intValue;
    }

    public EventName(String name, Map<String, Object> objValue) {
        type = YzStatisticsConsts.VALUE_TYPE_OBJ_VALUE;
        this.name = name;
        this.objValue = objValue;
    }

    /**
     * Tagged EVENT_AD, unlike the three-argument form below, so the tag alone says whether a
     * parameter was supplied, even when that parameter is null.
     */
    public EventName(AdType adType, AdStatus adStatus) {
        type = YzStatisticsConsts.EVENT_AD;
        this.adType = adType;
        this.adStatus = adStatus;
    }

    public EventName(AdType adType, AdStatus adStatus, AdEventParameter adEventParameter) {
        type = YzStatisticsConsts.EVENT_AD_OBJ_VALUE;
        this.adType = adType;
        this.adStatus = adStatus;
        this.adEventParameter = adEventParameter;
    }

    public EventName(int levelNum, LevelStatus levelStatus) {
        type = YzStatisticsConsts.EVENT_LEVEL;
        this.levelNum = levelNum;
        this.levelStatus = levelStatus;
    }

    // the duration as measured when the level event was made: a queued level event is sent again with it
    public EventName(int levelNum, LevelStatus levelStatus, long levelDuration) {
        // Chains to the two-argument form, so both level shapes share the EVENT_LEVEL tag; an
        // event built without a duration reports 0.
        this(levelNum, levelStatus);
        this.levelDuration = levelDuration;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getIntValue() {
        // Returns 0 for events not built by the int constructor, so a 0 here does not by itself
        // mean an int event.
        return intValue;
    }

    public Map<String, Object> getObjValue() {
        return objValue;
    }

    public AdType getAdType() {
        return adType;
    }

    public AdStatus getAdStatus() {
        return adStatus;
    }

    public AdEventParameter getAdEventParameter() {
        return adEventParameter;
    }

    public int getLevelNum() {
        return levelNum;
    }

    public LevelStatus getLevelStatus() {
        return levelStatus;
    }

    public long getLevelDuration() {
        return levelDuration;
    }
}
