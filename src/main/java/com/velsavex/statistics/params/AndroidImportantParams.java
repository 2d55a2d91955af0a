/*
 * Puts the device's ANDROID_ID into the map as android_id and caches it in
 * YzStatisticsUtils.androidId.
 */
package com.velsavex.statistics.params;

import android.content.Context;
import android.provider.Settings;

import com.velsavex.statistics.params.base.ParamProvider;
import com.velsavex.statistics.utils.YzStatisticsUtils;

import java.util.Map;

/**
 * The device's ids.
 */
public class AndroidImportantParams implements ParamProvider {
    private final Context context;

    public AndroidImportantParams(Context context) {
        this.context = context;
    }

    @Override
    public Map<String, Object> apply(Map<String, Object> dataSet) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When the system returns null, the earlier cached value is sent instead, whatever
        // YzStatisticsUtils holds at that time.
        if (androidId != null) {
            YzStatisticsUtils.androidId = androidId;
        }
        dataSet.put("android_id", YzStatisticsUtils.androidId);
        return dataSet;
    }
}
