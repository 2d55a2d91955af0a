/*
 * Static entry point for the statistics SDK: it sets up parameter providers, a
 * SharedPreferences-backed store and SDK config, registers an activity lifecycle listener, then
 * posts a login request to a stats server and exposes the returned user config through typed
 * getters. preInit sends an early login with a reduced parameter set and, on code 0, loads the
 * server config. init runs a startup step on a background thread while holding startupLock, then
 * calls connect, which launches at most one AsyncConnect at a time. AsyncConnect waits on the same
 * lock, posts the full tracking parameters and saves the returned uid. All state is static and
 * shared between the calling thread and these background tasks.
 */
package com.velsavex.statistics;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.velsavex.statistics.config.SDKConfig;
import com.velsavex.statistics.config.YzStatisticsConsts;
import com.velsavex.statistics.params.AndroidBasicParams;
import com.velsavex.statistics.params.AndroidImportantParams;
import com.velsavex.statistics.params.PlatformParams;
import com.velsavex.statistics.params.YzStatisticsParams;
import com.velsavex.statistics.params.base.ParamProvider;
import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.store.SharedPrefsStore;
import com.velsavex.statistics.utils.HttpConnection;
import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YzStatisticsStartup;
import com.velsavex.statistics.utils.YzStatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class YzAnalyticsManager {
    static String TAG = YzAnalyticsManager.class.getSimpleName();
    private static SDKConfig sdkConfig;
    private static List<ParamProvider> paramProviders = null;
    private static DataStore dataStore;
    /**
     * Created in init. The startup runnable and AsyncConnect both synchronize on it, so the
     * connect request cannot build its parameters until doStartup has returned. While it is still
     * null, entering the synchronized block throws, and AsyncConnect's catch turns that into a
     * failed connect.
     */
    private static Object startupLock;
    /**
     * Set in onPostExecute to whether the last connect succeeded.
     */
    public static final AtomicBoolean connectSent = new AtomicBoolean(false);
    public static boolean isPreInit = false;
    private static YzStatisticsStartup startup;
    public static String wrapperVersion = "2.0.5";
    private static Context context;
    /**
     * Non-null while an AsyncConnect is pending or running; connect uses it to drop duplicate
     * calls, and onPostExecute clears it.
     */
    public static AsyncTask connectTask = null;
    /**
     * Holds the latest callback passed to getSDKConfig until a user config exists; it is cleared
     * after it is invoked.
     */
    private static Callback callback;
    private static boolean isRegisterListener = false;
    private static boolean isInit = false;
    /**
     * Set to 1 when the preInit response contains app_data, and sent as is_param by AsyncConnect.
     */
    private static int isParam = 0;

    public static void init() {
        LogUtils.w(TAG, " init !!!");
        // isInit is set before the startup work begins, so a second call returns here even while
        // the first startup is still running.
        if (isInit) {
            LogUtils.w(TAG, "has inited !!!");
            return;
        }
        // Returning here leaves isInit false, so init can be retried once a context is set.
        if (YzStatisticsUtils.context == null) {
            LogUtils.e(TAG, "YzStatisticsConfigure init erro , context is Null !!");
            return;
        }

        context = YzStatisticsUtils.context;

        isInit = true;

        startupLock = new Object();

        // The null checks reuse the providers, store and config that preInit created. startupLock,
        // however, is always replaced.
        if (paramProviders == null) {
            paramProviders = getStandardParams(context);
        }

        if (dataStore == null) {
            dataStore = new SharedPrefsStore(context);
        }

        if (sdkConfig == null) {
            sdkConfig = new SDKConfig(dataStore);
        }

        YzStatisticsEventManager.setSdkConfig(sdkConfig);

        // preInit and init can both reach this point; the flag keeps the lifecycle listener from
        // being registered twice.
        if (!isRegisterListener) {
            registerActivityLifecycleCallbacks(context);
        }

        startup();
    }

    public static void preInit() {
        // Unlike init, this overwrites the providers, store and config unconditionally and does
        // not set isInit, so each call rebuilds them and sends another request.
        if (isInit) {
            return;
        }
        LogUtils.e(TAG, "PreInit!!");
        // YzStatisticsUtils.context is dereferenced without a null check, so calling preInit
        // before it is set throws.
        context = YzStatisticsUtils.context.getApplicationContext();
        paramProviders = getStandardParams(context);

        dataStore = new SharedPrefsStore(context);

        sdkConfig = new SDKConfig(dataStore);

        if (!isRegisterListener) {
            registerActivityLifecycleCallbacks(context);
        }

        new AsyncPreInitConnect().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Three providers, applied in this order by applyTrackingParams. startup's callback may append
     * a PlatformParams provider to this list.
     */
    private static List<ParamProvider> getStandardParams(Context context) {
        List<ParamProvider> res = new ArrayList<>();
        res.add(new AndroidBasicParams(context));
        res.add(new AndroidImportantParams(context));
        res.add(new YzStatisticsParams(new SharedPrefsStore(context), context));
        return res;
    }

    private static List<ParamProvider> getAgainParams(Context context) {
        List<ParamProvider> res = new ArrayList<>();
        res.add(new AndroidImportantParams(context));
        res.add(new YzStatisticsParams(new SharedPrefsStore(context), context));
        return res;
    }

    private static void registerActivityLifecycleCallbacks(Context context) {
        isRegisterListener = true;
        LogUtils.e(TAG, "registerActivityLifecycleCallbacks , context=" + context);

        // ActivityLifeCycle receives the shared dataStore. Both callers create the store before
        // registering, so it is never null here.
        YzStatisticsUtils.getApplication().registerActivityLifecycleCallbacks(new ActivityLifeCycle(dataStore));
    }

    public static void setDebug(boolean bo) {
        LogUtils.isDebug = bo;
    }

    private static void startup() {
        startup = new YzStatisticsStartup(context, new SharedPrefsStore(context));
        startup.callback = new YzStatisticsStartup.StartupCallback() {
            @Override
            public void onStartupComplete(PlatformParams paramProvider) {
                LogUtils.d("YzStatisticsStartup", "Startup completed");
                if (paramProvider != null) {
                    // The platform provider is included in every getParams call made after it is
                    // added.
                    paramProviders.add(paramProvider);
                }
            }
        };

        YzStatisticsUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // The lock is held across doStartup and connect. connect only schedules
                // AsyncConnect, whose background thread then blocks on this lock until this
                // runnable exits.
                synchronized (startupLock) {
                    startup.doStartup();
                    LogUtils.d(TAG, "Releasing startup lock");
                    connect();
                }
            }
        });
    }

    public static void connect() {
        LogUtils.d(TAG, "Connecting...");
        // A new task starts only when no connect request is being processed and no earlier
        // AsyncConnect is still pending.
        if (!YzStatisticsEventManager.requestIsProcessing("connect") && connectTask == null) {
            connectTask = new AsyncConnect().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        LogUtils.d(TAG, "Dropping duplicate connect call");
    }

    /**
     * Only used for logging; it does not gate the connect.
     */
    private static boolean isReadyToConnect() {
        if (startup == null) {
            return false;
        }

        return startup.completed().get();
    }

    public static Map<String, Object> getParams() {
        return getParams(new HashMap<>());
    }

    /**
     * An exception from any provider is printed and swallowed, so the caller may get a partly
     * filled map.
     */
    private static Map<String, Object> getParams(Map<String, Object> params) {
        try {
            applyTrackingParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return params;
    }

    public static Map<String, Object> getStaticParams() {
        return getStaticParams(new HashMap<>());
    }

    private static Map<String, Object> getStaticParams(Map<String, Object> params) {
        try {
            applyStaticParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return params;
    }

    private static void applyTrackingParams(Map<String, Object> params) {
        for (ParamProvider paramProvider : paramProviders) {
            paramProvider.apply(params);
        }
    }

    /**
     * Only YzStatisticsParams is applied, built over a fresh store, so static params never include
     * device or platform providers.
     */
    private static void applyStaticParams(Map<String, Object> params) {
        List<ParamProvider> res = new ArrayList<>();
        res.add(new YzStatisticsParams(new SharedPrefsStore(context), context));
        for (ParamProvider paramProvider : res) {
            paramProvider.apply(params);
        }
    }

    /**
     * If the user config is already loaded, the callback runs at once and is cleared. Otherwise it
     * is kept and invoked by whichever async task loads the config next. A later call replaces an
     * earlier one that is still waiting.
     */
    public static void getSDKConfig(Callback callback) {
        LogUtils.d(TAG, "getSDKConfig");
        YzAnalyticsManager.callback = callback;
        if (callback != null && sdkConfig != null && sdkConfig.getUserConfig() != null) {
            YzAnalyticsManager.callback.onSuccess(sdkConfig.getUserConfig());
            YzAnalyticsManager.callback = null;
        }
    }

    /**
     * Returns "" when the config is not loaded, the key is absent, or getString fails.
     */
    public static String getConfigStrValue(String key){
        try {
            if(YzAnalyticsManager.checkConfigKey(key)){
                return sdkConfig.getUserConfig().getString(key);
            }else{
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns false when the key is absent or the value cannot be read as a boolean.
     */
    public static boolean getConfigBoolValue(String key){
        try {
            if(YzAnalyticsManager.checkConfigKey(key)){
                return sdkConfig.getUserConfig().getBoolean(key);
            }else{
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns -1 when the key is absent or unreadable, which a caller cannot tell apart from a
     * stored -1.
     */
    public static int getConfigIntValue(String key){
        try {
            if(YzAnalyticsManager.checkConfigKey(key)){
                return sdkConfig.getUserConfig().getInt(key);
            }else{
                return -1;
            }
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    public static Object getConfigObjValue(String key){
        try {
            if(YzAnalyticsManager.checkConfigKey(key)){
                return sdkConfig.getUserConfig().get(key);
            }else{
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A value that is not a JSON array is wrapped as a one-element array of its string form; for
     * example, "a" becomes ["a"] and 5 becomes ["5"].
     */
    public static JSONArray getConfigJSONArrayValue(String key){
        try {
            if(YzAnalyticsManager.checkConfigKey(key)){
                JSONArray array = sdkConfig.getUserConfig().optJSONArray(key);
                if(array == null){
                    String value = sdkConfig.getUserConfig().getString(key);
                    if(value != null){
                        array = new JSONArray().put(value);
                    }
                }
                return array;
            }else{
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static boolean checkConfigKey(String key){
        if (sdkConfig != null && sdkConfig.getUserConfig() != null) {
            return sdkConfig.getUserConfig().has(key);
        }
        return false;
    }

    /**
     * org.json's isNull is true for both an absent key and an explicit JSON null; this returns
     * false while no user config is loaded.
     */
    public static boolean checkConfigIsNull(String key){
        if (sdkConfig != null && sdkConfig.getUserConfig() != null) {
            return sdkConfig.getUserConfig().isNull(key);
        }
        return false;
    }

    /**
     * Early login that uses only YzStatisticsParams and AndroidBasicParams and marks the request
     * with LOGIN_INITIAL.
     */
    private static class AsyncPreInitConnect extends AsyncTask<Void, Void, Boolean> {
        private Map<String, Object> postParams;

        @Override
        protected Boolean doInBackground(Void... params) {
            LogUtils.d(YzAnalyticsManager.TAG, "Again connect task");
            boolean managerHasStartedSuccessfully = false;
            try {
                // Basic auth header whose credential is the appId, Base64-encoded in URL-safe form
                // without line breaks.
                String auth_str = "Basic " + Base64.encodeToString(YzStatisticsUtils.appId.getBytes(),
                        Base64.NO_WRAP | Base64.URL_SAFE);
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", auth_str);
                postParams = new HashMap<>();

                List<ParamProvider> paramProviders = new ArrayList<>();
                paramProviders.add(new YzStatisticsParams(dataStore, context));
                paramProviders.add(new AndroidBasicParams(context));

                for (ParamProvider paramProvider : paramProviders) {
                    paramProvider.apply(postParams);
                }

                // -1 is the default for a missing key, so init is sent only after an earlier
                // preInit stored 0.
                if (dataStore.getInt("yzServerInit", -1) > -1) {
                    postParams.put("init", dataStore.getInt("yzServerInit", -1));
                }

                postParams.put("login_type", YzStatisticsConsts.LOGIN_INITIAL);

                // Two channel values use one host and every other channel uses the other; a null
                // channel throws and the outer catch ends the task as failed.
                String url = (YzStatisticsUtils.channel.equals("huaweihy") || YzStatisticsUtils.channel.equals("googleplay")) ?
                        "https://hyr.statsserver.example/as/login" : "https://e.statsserver.example/as/login";
                HttpConnection httpConnection = new HttpConnection();
                String result = httpConnection.init(url, postParams, header);

                LogUtils.d(YzAnalyticsManager.TAG, "PreInit result >>>" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any response that carries a code counts as success, but only code 0 persists
                    // yzServerInit and loads the server config.
                    if (jsonObject != null && jsonObject.has("code")) {
                        YzStatisticsUtils.initCode = jsonObject.getInt("code");

                        if (jsonObject.has("app_data")) {
                            YzAnalyticsManager.isParam = 1;
                        }

                        if (YzStatisticsUtils.initCode == 0) {
                            dataStore.putInt("yzServerInit", 0);
                            sdkConfig.initServerConfig(result);
                            if (callback != null) {
                                getSDKConfig(callback);
                            }
                        }
                        managerHasStartedSuccessfully = true;
                    }
                } catch (Exception e) {
                    // A response that cannot be parsed as JSON marks the task as failed.
                    managerHasStartedSuccessfully = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return managerHasStartedSuccessfully;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            LogUtils.d(TAG, "preInit onPostExecute " + (success ? "success" : "fail"));
        }
    }

    /**
     * Main login: it sends all tracking parameters plus init, is_first and is_param, and stores
     * the uid returned by the server.
     */
    private static class AsyncConnect extends AsyncTask<Void, Void, Boolean> {
        private Map<String, Object> postParams;

        @Override
        protected Boolean doInBackground(Void... params) {
            LogUtils.d(TAG, "Starting connect task");
            boolean managerHasStartedSuccessfully = false;
            try {
                String auth_str = "Basic " + Base64.encodeToString(YzStatisticsUtils.appId.getBytes(),
                        Base64.NO_WRAP | Base64.URL_SAFE);
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", auth_str);

                // This value is only logged; the synchronized block below is what does the
                // waiting.
                LogUtils.d(TAG, "Ready to connect - lock available? " + isReadyToConnect());
                synchronized (startupLock) {
                    LogUtils.d(TAG, "Acquired startup lock, sending connect.");

                    postParams = YzAnalyticsManager.getParams();
                    // Carries the code that preInit received, so the server can see the outcome of
                    // the early login.
                    postParams.put("init", YzStatisticsUtils.initCode);
                    postParams.put("login_type", YzStatisticsConsts.LOGIN_OFFICIAL);
                    // The stored flag defaults to true, so the first login sends is_first 0 and
                    // later logins send 1. onPostExecute clears the flag only after a successful
                    // connect.
                    if (dataStore.getBoolean("is_first_login", true)) {
                        postParams.put("is_first", 0);
                    } else {
                        postParams.put("is_first", 1);
                    }

                    postParams.put("is_param", isParam);

                    String url = (YzStatisticsUtils.channel.equals("huaweihy") || YzStatisticsUtils.channel.equals("googleplay")) ?
                            "https://hyr.statsserver.example/as/login" : "https://e.statsserver.example/as/login";
                    HttpConnection httpConnection = new HttpConnection();
                    String result = httpConnection.init(url, postParams, header);
                    if (result != null) {
                        LogUtils.d(YzAnalyticsManager.TAG, "get user result >>>" + result);
                        JSONObject jsonObject = new JSONObject(result);

                        // When initCode is -1, the config is loaded from this response instead of
                        // from preInit's.
                        if (YzStatisticsUtils.initCode == -1) {
                            sdkConfig.initServerConfig(result);
                            if (callback != null) {
                                getSDKConfig(callback);
                            }
                        }

                        if (jsonObject != null && jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            // Success requires code 0 and a data object with a uid; the uid is
                            // saved as YzReferenceId.
                            if (code == 0 && jsonObject.has("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.has("uid")) {
                                    int uid = data.getInt("uid");
                                    dataStore.putInt("YzReferenceId", uid);
                                    managerHasStartedSuccessfully = true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return managerHasStartedSuccessfully;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            LogUtils.d(TAG, "onPostExecute success=" + success);
            // Clearing connectTask lets a later connect call start a new task. isPreInit becomes
            // true whether or not the connect succeeded.
            connectTask = null;
            isPreInit = true;
            synchronized (connectSent) {
                connectSent.set(success);
            }
            // The queue is processed and the timer task started only after a successful connect.
            if (success) {
                dataStore.putBoolean("is_first_login", false);
                YzStatisticsEventManager.processQueue();
                YzStatisticsEventManager.initEventAdTimeTask();
            }
        }
    }
}
