/*
 * Holds the fixed strings and ints the statistics code shares, so each key is written in one
 * place. They cover preference and cache keys for first launch, last exit, run time, session id
 * and install settings; built-in event names, where the crash name is the one crash handling
 * sends; default and overseas server hosts with relative API paths for login, events, ads, levels,
 * crash logs and durations; tags for how an event value is typed; and login-mode flags. Each host
 * ends in a slash and no path starts with one, so joining host and path gives a single separator.
 */
package com.velsavex.statistics.config;

/**
 * 统计SDK常量
 *
 */
public class YzStatisticsConsts {

    /**
     * App第一次启动时间 key
     */
    public static final String FIRST_LAUNCH_TIME_KEY = "yzReporFirstLaunchTimeKey";

    /**
     * App前一次退出时间 key
     */
    public static final String APP_EXIT_TIME_KEY = "yzReporAppExitTimeKey";
    /**
     * App 应用累计运行时间
     */
    public static final String APP_RUN_TIME_KEY = "yzAppRunTime";
    /**
     * App session_id，用于应用有效启动断定，按应用启动间隔时间与session有效时间判断
     */
    public static final String APP_SESSION_ID_KEY = "yzReporAppSessionIdKey";

    public static final String APP_DATA_CACHE_KEY = "yzReporAppSessionIdKey";

    /**
     * Unlike the stored keys above, it has no yzRepor or yz prefix, and it differs from the
     * sys_event_ built-in event names.
     */
    public static final String EVENT_SYSTEM_KEY = "sysytemKey";

    /**
     *  App 启动应用时第一次登陆到服务器业务缓存参数
     *  用于请求server初始化基本信息
     */
    public static final String SERVER_INIT_KEY = "yzServerInit";
    /**
     * App 应用启动上报应用时长key
     */
    public static final String EVENT_APP_DURATION_KEY = "sys_event_duration";
    /**
     * App应用crash事件Key
     */
    public static final String EVENT_APP_CRASH_KEY = "sys_event_crash";

    /**
     * App安装配置缓存key
     */
    public static final String INSTALL_PREFERENCE = "yzReporInstallPreferences";

    /**
     * 默认上报接口地址域名
     */
    public static final String DEFAULT_REPORT_DOMAIN_NAME = "http://e.stats.example/";

    /**
     * 服务器地址登陆地段域名默认地址路径
     */
    public static final String DEFAULT_LOGIN_DOMAIN_NAME = "http://as.stats.example/";

    /**
     * 海外默认环境SDK上报地址
     */
    public static final String HY_REPORT_DOMAIN_NAME = "http://hyr.stats.example/";
    /**
     * 海外默认登陆地址路径
     */
    public static final String HY_LOGIN_DOMAIN_NAME = "http://hya.stats.example/";


    /**
     * App登陆服务器api调用地段URL
     */
    public static final String LOGIN_URL = "as/login";

    /**
     * App agg统计服务器api调用地段时间事件模块URL
     */
    public static final String EVENT_URL = "ae/event";
    /**
     * App agg统计服务器api调用地段广告数据模块URL
     */
    public static final String EVENT_AD_URL = "ae/ad";
    /**
     * App agg统计服务器api调用地段级别事件模块URL
     */
    public static final String EVENT_LEVEL_URL = "ae/glevel";
    /**
     * App agg统计服务器api调用地段应用crash模块URL
     */
    public static final String EVENT_CRASH_URL = "ae/elog";
    /**
     * App agg统计服务器api调用地段应用时长URL
     */
    public static final String EVENT_DURATION_URL = "ae/duration";

    /**
     * 使用默认事件值调用key
     */
    public static final String VALUE_TYPE_NAME = "0";
    /**
     * 使用整型事件值调用key
     */
    public static final String VALUE_TYPE_INT_VALUE = "int";
    /**
     * 使用字符串事件值调用key
     */
    public static final String VALUE_TYPE_STRING_VALUE = "string";
    /**
     * 使用对象JSON事件值调用key
     */
    public static final String VALUE_TYPE_OBJ_VALUE = "json";

    /**
     * 事件广告
     */
    public static final String EVENT_AD = "eventAd";

    /**
     * 事件广告-带有对象值
     */
    public static final String EVENT_AD_OBJ_VALUE = "eventAdWithObjValue";

    /**
     * 等级事件
     */
    public static final String EVENT_LEVEL = "eventLevel";
    /**
     * 统计logv tag
     */
    public static final String LOG_TAG = "YzStatisticsSDK";

    /**
     * SD卡存放路径
     */
    public static final String SDCARD_STORAGE_PATH_LOG = "";

    /**
     * 默认使用均使用默认登陆
     */
    public static final int LOGIN_INITIAL = 0;
    /**
     * 使用正式登陆
     */
    public static final int LOGIN_OFFICIAL = 1;

    /**
     * android guid，根据rfc4122(a Universally Unique Identifier (UUID) URN Namespace)标准来进行定义
     */
    public static final String YZ_ANDROID_LOCAL_UUID = "YzAndroidLocalUUID";
    /**
     * 服务器检验guid uid
     */
    public static final String YZ_REFERENCE_ID = "YzReferenceId";
}
