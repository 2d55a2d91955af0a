/*
 * Fills a request parameter map with the fields that server calls carry: the SDK version, a stored
 * user id, a persistent device uuid, the host app's version name, and the app id, channel and
 * country held in static fields of YzStatisticsUtils. The uid and uuid are read through the
 * injected DataStore, so they survive across launches. The app id, channel and country are only as
 * current as whatever was assigned to those static fields before apply runs.
 */
package com.velsavex.statistics.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velsavex.statistics.YzAnalyticsManager;
import com.velsavex.statistics.config.YzStatisticsConsts;
import com.velsavex.statistics.params.base.AParamProvider;
import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.utils.YzStatisticsUtils;

import java.util.Map;

/**
 * SDK请求带入默认参数
 * 用于所有项目的安卓端初始化参数
 *
 */
public class YzStatisticsParams extends AParamProvider {
    private final DataStore store;
    private final Context context;

    public YzStatisticsParams(DataStore store, Context context) {
        super();
        this.store = store;
        this.context = context;
    }

    /**
     * 预处理通用服务器api参数
     * @param dataSet
     * @return
     */
    @Override
    public Map<String, Object> apply(Map<String, Object> dataSet) {
        // The passed map is changed in place and the same instance is returned, so any keys
        // already present under these names are overwritten.
        dataSet.put("sdk_version", getSdkVersion());
        dataSet.put("uid", getYzReferenceID());
        dataSet.put("uuid", getAndroidLocalUUID());
        dataSet.put("app_version", getAppVersion());
        dataSet.put("app_id", YzStatisticsUtils.appId);
        dataSet.put("channel",YzStatisticsUtils.channel);
        dataSet.put("country",YzStatisticsUtils.country);

        return dataSet;
    }

    /**
     * @return 服务器登陆请求参数uid，未设置时为-1
     */
    private int getYzReferenceID() {
        // Until setYzReferenceID has stored a value, -1 is returned.
        return store.getInt(YzStatisticsConsts.YZ_REFERENCE_ID, -1);
    }

    /**
     * 设置uid
     */
    public void setYzReferenceID(String uid) {
        // Integer.parseInt throws NumberFormatException for text that is not numeric or is outside
        // the int range, and nothing is stored in that case.
        store.putInt(YzStatisticsConsts.YZ_REFERENCE_ID, Integer.parseInt(uid));
    }

    /**
     * 获取设备唯一标识uuid
     *
     * @return AndroidLocalUUID
     */
    public String getAndroidLocalUUID() {
        String result = store.getString(YzStatisticsConsts.YZ_ANDROID_LOCAL_UUID, null);
        // The uuid is created on first read and written back, so later calls and later launches
        // return the same value until the store is cleared.
        if (YzStatisticsUtils.isNullOrEmpty(result)) {
            result = YzStatisticsUtils.getUUID();
            store.putString(YzStatisticsConsts.YZ_ANDROID_LOCAL_UUID, result);
        }
        return result;
    }

    /**
     * 返回SDK版本号
     * @return
     */
    public String getSdkVersion() {
        if (YzAnalyticsManager.wrapperVersion!=null && !YzAnalyticsManager.wrapperVersion.isEmpty()) {
            return String.format("%s", YzAnalyticsManager.wrapperVersion);
        } else {
            return "1.0.0";
        }
    }

    /**
     * Reads versionName of this app's own package; a NameNotFoundException is printed and an empty
     * version is returned.
     */
    private String getAppVersion() {
        try {
            PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
