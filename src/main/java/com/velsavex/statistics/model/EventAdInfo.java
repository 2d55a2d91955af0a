/*
 * Builds the JSON object sent for one ad event from an ad type, an ad status and an optional
 * parameter. The type and status go in as their keys. A parameter adds its id and an ad_info
 * object holding code, msg and tag.
 */
package com.velsavex.statistics.model;

import com.velsavex.statistics.config.AdStatus;
import com.velsavex.statistics.config.AdType;

import org.json.JSONException;
import org.json.JSONObject;

public class EventAdInfo {
    private final AdType adType;
    private final AdStatus adStatus;
    private final AdEventParameter parameter;

    public EventAdInfo(AdType adType, AdStatus adStatus) {
        // The null parameter makes toJsonData send an empty ad_id and leave out ad_info.
        this(adType, adStatus, null);
    }

    public EventAdInfo(AdType adType, AdStatus adStatus, AdEventParameter parameter) {
        this.adType = adType;
        this.adStatus = adStatus;
        this.parameter = parameter;
    }

    public JSONObject toJsonData() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ad_type", adType.key);
        json.put("ad_status", adStatus.key);
        // ad_id is always present, as an empty string when there is no parameter or the parameter
        // has no id; ad_info is added only when a parameter exists.
        json.put("ad_id", parameter != null && parameter.getAdId() != null ? parameter.getAdId() : "");
        if (parameter != null) {
            JSONObject info = new JSONObject();
            info.put("code", parameter.getCode());
            info.put("msg", parameter.getMsg());
            info.put("tag", parameter.getTag());
            json.put("ad_info", info);
        }
        return json;
    }
}
