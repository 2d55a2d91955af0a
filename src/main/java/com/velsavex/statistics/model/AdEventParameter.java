/*
 * Mutable holder of one ad event's id, code, message and tag. toMap gives the fields under
 * snake_case keys. toString is what EventKey appends to an ad key, so two parameters with equal
 * fields produce the same key.
 */
package com.velsavex.statistics.model;

import java.util.HashMap;
import java.util.Map;

public class AdEventParameter {
    private String adId;
    private int code;
    private String msg;
    private String tag;

    /**
     * Code stays 0 and msg and tag stay null, which toMap and toString pass on as they are.
     */
    public AdEventParameter(String adId) {
        this.adId = adId;
    }

    public AdEventParameter(String adId, int code, String msg, String tag) {
        this.adId = adId;
        this.code = code;
        this.msg = msg;
        this.tag = tag;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_id", adId);
        map.put("code", code);
        map.put("msg", msg);
        map.put("tag", tag);
        return map;
    }

    @Override
    public String toString() {
        return "AdEventParameter{adId=" + adId + ", code=" + code + ", msg=" + msg + ", tag=" + tag + "}";
    }
}
