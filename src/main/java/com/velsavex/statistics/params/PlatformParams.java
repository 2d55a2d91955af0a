/*
 * Looks up the advertising id through reflection, so the code runs whether or not Play services'
 * AdvertisingIdClient is on the classpath. GetParamsForPlatform stores the result in
 * YzStatisticsUtils.googleAdInfoObject and wraps it in a provider. Any failure along the way gives
 * null, so callers check for null before apply.
 */
package com.velsavex.statistics.params;

import android.content.Context;

import com.velsavex.statistics.model.AdvertiserInfo;
import com.velsavex.statistics.params.base.ParamProvider;
import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YzStatisticsUtils;

import java.util.Map;

/**
 * The advertising id, where Play services' AdvertisingIdClient is present.
 */
public class PlatformParams implements ParamProvider {
    private final AdvertiserInfo info;

    private PlatformParams(AdvertiserInfo info) {
        this.info = info;
    }

    /**
     * @return the params, or null when the device has no advertising id client
     */
    public static PlatformParams GetParamsForPlatform(Context context) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            // invoke(null, ...) because getAdvertisingIdInfo is static. The Play services call
            // must not run on the main thread; if it throws, the catch below returns null.
            Object adInfo = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            String id = (String) adInfo.getClass().getMethod("getId").invoke(adInfo);
            boolean limited = (Boolean) adInfo.getClass().getMethod("isLimitAdTrackingEnabled").invoke(adInfo);
            YzStatisticsUtils.googleAdInfoObject = new AdvertiserInfo(id, limited);
            return new PlatformParams(YzStatisticsUtils.googleAdInfoObject);
        } catch (Exception e) {
            LogUtils.d("PlatformParams", "no advertising id: " + e);
            return null;
        }
    }

    @Override
    public Map<String, Object> apply(Map<String, Object> dataSet) {
        dataSet.put("gaid", info.advertisingId);
        dataSet.put("limit_ad_tracking", info.limitAdTracking);
        return dataSet;
    }
}
