// Stand-in for the game SDK framework (not served by any registry): an ad event's details.
package com.velsavex.configs;

public class AdEventParameter {
    private String adId;
    private int code;
    private String msg;
    private String tag;

    public AdEventParameter(String adId, int code, String msg, String tag) {
        this.adId = adId;
        this.code = code;
        this.msg = msg;
        this.tag = tag;
    }

    public String getAdId() {
        return adId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTag() {
        return tag;
    }
}
