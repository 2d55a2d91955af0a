/*
 * Immutable pair of an advertising id and its limit-ad-tracking flag, filled by PlatformParams
 * from the device's advertising info.
 */
package com.velsavex.statistics.model;

public class AdvertiserInfo {
    public final String advertisingId;
    public final boolean limitAdTracking;

    public AdvertiserInfo(String advertisingId, boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }
}
