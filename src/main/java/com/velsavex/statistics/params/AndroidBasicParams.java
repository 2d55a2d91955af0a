/*
 * Writes the platform, OS release, model, brand, package name and default-locale language into the
 * given map and returns that same map for the next provider. The language is read on each call, so
 * a locale change shows up in later calls.
 */
package com.velsavex.statistics.params;

import android.content.Context;
import android.os.Build;

import com.velsavex.statistics.params.base.ParamProvider;

import java.util.Locale;
import java.util.Map;

/**
 * The device's basic facts.
 */
public class AndroidBasicParams implements ParamProvider {
    private final Context context;

    public AndroidBasicParams(Context context) {
        this.context = context;
    }

    @Override
    public Map<String, Object> apply(Map<String, Object> dataSet) {
        dataSet.put("platform", "android");
        dataSet.put("os_version", Build.VERSION.RELEASE);
        dataSet.put("model", Build.MODEL);
        dataSet.put("brand", Build.BRAND);
        dataSet.put("package_name", context.getPackageName());
        dataSet.put("language", Locale.getDefault().getLanguage());
        return dataSet;
    }
}
