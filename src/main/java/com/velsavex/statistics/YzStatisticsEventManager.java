/*
 * Collects analytics events in static state and sends them over HTTP, holding them back until
 * YzAnalyticsManager reports that its connect has been sent. Named, valued and level events each
 * get a key from EventKey and are filtered by the remote SDKConfig flags and by a short repeat
 * window in requestProcessingQueue. They are then either parked in requestQueue or posted at once
 * by an AsyncEvent on the thread pool. Ad events instead join eventAdInfoList, which a Handler
 * loop uploads in batches through AsyncEventAdConnect. init must run before the cache methods,
 * which save pending events through a DataStore and replay them through the same public entry
 * points.
 */
package com.velsavex.statistics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.velsavex.statistics.config.AdStatus;
import com.velsavex.statistics.config.AdType;
import com.velsavex.statistics.config.LevelStatus;
import com.velsavex.statistics.config.SDKConfig;
import com.velsavex.statistics.model.AdEventParameter;
import com.velsavex.statistics.model.EventAdInfo;
import com.velsavex.statistics.model.EventKey;
import com.velsavex.statistics.model.EventName;
import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.store.SharedPrefsStore;
import com.velsavex.statistics.utils.HttpConnection;
import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YzStatisticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供事件处理功能与方法
 *
 */
public class YzStatisticsEventManager {
    static private String TAG = "YzStatisticsEventManager";
    /**
     * Set by the first init call before its context check, so every later call returns early even
     * when that first context was null.
     */
    static private boolean isInit = false;
    /**
     * Maps an event key to the wall-clock millis at which it was marked in flight;
     * requestIsProcessing reads it to drop repeats inside the threshold window, and a successful
     * AsyncEvent removes the key.
     */
    static private Map<String, Long> requestProcessingQueue = Collections.synchronizedMap(new LinkedHashMap<String, Long>());    // 正在处理的所有请求队列
    /**
     * Insertion-ordered, so processQueue and saveEventDataCache walk parked events in arrival
     * order; because keys come from EventKey, an identical event arriving while one is parked is
     * not stored twice.
     */
    static private Map<String, Object> requestQueue = Collections.synchronizedMap(new LinkedHashMap<String, Object>());    // 请求参数集，当还未收到connect请求的200回应时，所有进入的请求都将被队列特保存到这里。
    /**
     * Holds the first time each key was reported. addRequestTime never overwrites an entry, so a
     * retried event is still sent with the time of its first call; the entry is dropped only after
     * a successful post.
     */
    static private Map<String, Long> requestTimes = Collections.synchronizedMap(new LinkedHashMap<String, Long>()); //请求时间集合
    /**
     * Pending ad events for the next batch upload. The ad entry points empty it once it holds more
     * than 150 items, and removeTaskList trims it from the front after a successful batch.
     */
    private static final List<EventAdInfo> eventAdInfoList = Collections.synchronizedList(new ArrayList<EventAdInfo>());
    private static final List<EventAdInfo> recordEventList = Collections.synchronizedList(new ArrayList<EventAdInfo>());
    /**
     * Number of ad items captured by the last batch snapshot. removeTaskList drops that many from
     * the front so items added during the upload stay queued; it is reset to zero whenever the
     * list is emptied by the size cap.
     */
    private static int requestAdTaskIndex = 0;
    /**
     * Created during class initialisation with the no-argument constructor, so it binds to the
     * Looper of the thread that first touches this class; the ad batch loop reposts itself on it.
     */
    private static Handler taskHandler = new Handler();
    private static boolean taskIsRunning = false;
    /**
     * While this is null, every check method allows every event category.
     */
    private static SDKConfig sdkConfig = null;// 远程获取到的SDKCongig
    /**
     * Assigned only by init when given a non-null context, so the disk-cache methods depend on
     * init having run first.
     */
    private static DataStore dataStore = null;

    // 在已有请求的处理队列中，请求完成所需要的时间阀值，到了这个值，无论服务器是否有回应，这个请求都将被删除。 单位 (ms)
    private static long connectThreshold = 30 * 1000;// 单位 (ms)
    /**
     * Repeat window for every key other than "connect": a second identical event within 1000 ms of
     * the first is dropped unless it is already parked in requestQueue.
     */
    private static long requestThreshold = 1000;// 1 * 1000;// 单位 (ms)

    /**
     * Millis of the most recent START level event. It is a single value shared by all level
     * numbers, and later level events measure their duration from it.
     */
    private static long startLevelTime = 0;
    private static Context context = null;
    /**
     * Keeps a new ad batch from starting while one is in flight; it is cleared when there is
     * nothing to send, when the upload fails, or after removeTaskList trims the list.
     */
    private static boolean processTaskListIsConnect = false;//是否在请求事件上报

    /**
     * Passing null here switches every config check back to allowing all events.
     */
    public static void setSdkConfig(SDKConfig config) {
        sdkConfig = config;
    }

    public static void init(Context cont) {
        LogUtils.d(TAG, "init !!!");
        if (isInit) {
            return;
        }
        isInit = true;
        // A null context leaves dataStore unset while isInit is already true, so a later call with
        // a valid context does not repair it.
        if (cont == null) {
            LogUtils.e(TAG, "Context is null !!!");
            return;
        }
        context = cont;
        dataStore = new SharedPrefsStore(context);
    }

    /**
     * Re-parks a failed AsyncEvent by dispatching on its type tag to the matching overload; an
     * unknown tag adds nothing and returns false.
     */
    private static boolean addRequestQueue(AsyncEvent asyncTask) {
        String type = asyncTask.type;
        if (type.equals("0")) {
            return addRequestQueue(asyncTask.name);
        } else if (type.equals("string")) {
            return addRequestQueue(asyncTask.name, asyncTask.value);
        } else if (type.equals("int")) {
            return addRequestQueue(asyncTask.name, asyncTask.intValue);
        } else if (type.equals("json")) {
            return addRequestQueue(asyncTask.name, asyncTask.objValue);
        } else if (type.equals("eventAd")) {
            return addRequestQueue(asyncTask.adType, asyncTask.adStatus);
        } else if (type.equals("eventAdWithObjValue")) {
            return addRequestQueue(asyncTask.adType, asyncTask.adStatus, asyncTask.adEventParameter);
        } else if (type.equals("eventLevel")) {
            return addRequestQueue(asyncTask.levelNum, asyncTask.levelStatus, asyncTask.levelDuration);
        }
        return false;
    }

    // 无参数事件
    private static boolean addRequestQueue(String eventName) {
        LogUtils.d(TAG, "addRequestQueue EventName");
        // Each overload checks and inserts while holding the map's own lock so two threads cannot
        // both find the key absent; a key already present returns false and keeps the earlier
        // entry.
        synchronized (requestQueue) {
            String key = EventKey.getEventKey(eventName);
            if (requestQueue.containsKey(key)) {
                return false;
            }
            EventName event = new EventName(eventName);
            requestQueue.put(key, event);
            return true;
        }
    }

    // 字符串参数
    private static boolean addRequestQueue(String eventName, String eventValue) {
        synchronized (requestQueue) {
            String key = EventKey.getEventKey(eventName, eventValue);
            if (requestQueue.containsKey(key)) {
                return false;
            }
            EventName event = new EventName(eventName, eventValue);
            requestQueue.put(key, event);
            return true;
        }
    }

    // 整型参数
    private static boolean addRequestQueue(String eventName, int eventValue) {
        synchronized (requestQueue) {
            String key = EventKey.getEventKey(eventName, eventValue);
            if (requestQueue.containsKey(key)) {
                return false;
            }
            EventName event = new EventName(eventName, eventValue);
            requestQueue.put(key, event);
            return true;
        }
    }

    // Json对象
    private static boolean addRequestQueue(String eventName, Map<String, Object> eventValue) {
        synchronized (requestQueue) {
            String key = EventKey.getEventKey(eventName, eventValue);
            if (requestQueue.containsKey(key)) {
                return false;
            }

            EventName event = new EventName(eventName, eventValue);
            requestQueue.put(key, event);
            return true;
        }
    }

    private static boolean addRequestQueue(AdType adType, AdStatus adStatus) {
        synchronized (requestQueue) {
            String key = EventKey.getEventKey(adType, adStatus);
            if (requestQueue.containsKey(key)) {
                return false;
            }

            EventName event = new EventName(adType, adStatus);
            requestQueue.put(key, event);
            return true;
        }
    }

    /**
     * Key includes the parameter object, so the same ad type and status with different parameters
     * are parked as separate entries.
     */
    private static boolean addRequestQueue(AdType adType, AdStatus adStatus, AdEventParameter adEventParameter) {
        synchronized (requestQueue) {
            String key = EventKey.getEventKey(adType, adStatus, adEventParameter);
            if (requestQueue.containsKey(key)) {
                return false;
            }

            EventName event = new EventName(adType, adStatus, adEventParameter);
            requestQueue.put(key, event);
            return true;
        }

    }


    // 无参数事件
    public static void eventWithName(String eventName) {
        LogUtils.i(TAG, "eventWithName: #name=" + eventName);
        if (!TextUtils.isEmpty(eventName)) {
            String key = EventKey.getEventKey(eventName);
            // The first-seen time is stored before the config check, so even an event the config
            // filters out leaves its entry in requestTimes.
            addRequestTime(key);
            // Events disabled by the remote config are dropped without a log line.
            if (!checkEventCustom(key)) {
                return;
            }
            // requestIsProcessing also marks the key in flight when it was unmarked. With the 1000
            // ms window: a call at t=0 marks the key and continues; a repeat at t=400 is dropped;
            // a repeat at t=1200 clears the stale mark and continues. A key already parked in
            // requestQueue passes this check, and addRequestQueue then ignores the duplicate.
            if (requestIsProcessing(key) && !inRequestQueue(key)) {
                return;
            }

            // Before the connect has been sent the event is parked for processQueue; afterwards
            // each call posts its own request on the shared thread pool.
            if (!YzAnalyticsManager.connectSent.get()) {
                addRequestQueue(eventName);
            } else {
                (new AsyncEvent(eventName)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            LogUtils.d(TAG, "YzStatistics WARNING: Your event was not sent because the eventName was not valid.");
        }
    }


    // 字符串参数
    public static void eventWithNameAndValue(String eventName, String eventValue) {
        LogUtils.i(TAG, "eventWithNameAndStringValue #name=" + eventName);
        // Both the name and the string value must be non-empty; an empty value is rejected with
        // the warning below.
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventValue)) {
            String key = EventKey.getEventKey(eventName, eventValue);
            addRequestTime(key);
            if (!checkEventCustom(key)) {
                return;
            }
            if (requestIsProcessing(key) && !inRequestQueue(key)) {
                return;
            }

            if (!YzAnalyticsManager.connectSent.get()) {
                addRequestQueue(eventName, eventValue);
            } else {
                (new AsyncEvent(eventName, eventValue)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {
            LogUtils.d(TAG,
                    "YzStatistics WARNING: Your event was not sent because the eventName or eventValue was not valid.");
        }
    }

    // 整型参数
    public static void eventWithNameAndValue(String eventName, int eventValue) {
        LogUtils.i(TAG, "eventWithNameAndIntValue: #name=" + eventName);
        // Only the name is checked, so any int is accepted, including zero, although AsyncEvent
        // sends no event_value when the int is zero.
        if (!TextUtils.isEmpty(eventName)) {
            String key = EventKey.getEventKey(eventName, eventValue);
            addRequestTime(key);
            if (!checkEventCustom(key)) {
                return;
            }
            if (requestIsProcessing(key) && !inRequestQueue(key)) {
                return;
            }

            if (!YzAnalyticsManager.connectSent.get()) {
                addRequestQueue(eventName, eventValue);
            } else {
                (new AsyncEvent(eventName, eventValue)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {
            LogUtils.d(TAG,
                    "YzStatistics WARNING: Your event was not sent because the eventName or eventValue is not valid.");
        }
    }

    // Json对象
    public static void eventWithNameAndValue(String eventName, Map<String, Object> eventValue) {
        LogUtils.i(TAG, "eventWithNameAndObjValue #name=" + eventName);
        if (!TextUtils.isEmpty(eventName)) {
            // AsyncEvent keeps this map by reference, so changes the caller makes before the post
            // runs can show up in what is sent.
            String key = EventKey.getEventKey(eventName, eventValue);
            addRequestTime(key);
            if (!checkEventCustom(key)) {
                return;
            }
            if (requestIsProcessing(key) && !inRequestQueue(key)) {
                return;
            }

            if (!YzAnalyticsManager.connectSent.get()) {
                addRequestQueue(eventName, eventValue);
            } else {
                (new AsyncEvent(eventName, eventValue)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {
            LogUtils.d(TAG,
                    "YzStatistics WARNING: Your event was not sent because the eventName or eventValue is not valid.");
        }
    }

    /**
     * 广告事件
     *
     * @param adType   广告类型
     * @param adStatus 广告状态
     */
    public static void eventAd(AdType adType, AdStatus adStatus) {
        // Ad events bypass the key, repeat window and connect checks; they only join the batch
        // list that the timer loop uploads.
        LogUtils.i(TAG, "eventAd:  #adType=" + adType.key + "  #adStatus=" + adStatus.key);
        if (!checkEventAd()) {
            return;
        }
        // Once the list holds more than 150 items it is emptied, losing those unsent events, and
        // the batch index is reset so removeTaskList does not trim the items added afterwards.
        if (eventAdInfoList.size() > 150) {
            eventAdInfoList.clear();
            requestAdTaskIndex = 0;
        }
        eventAdInfoList.add(new EventAdInfo(adType, adStatus));

    }

    /**
     * event Ad with AdEventParameter
     *
     * @param adType           广告类型
     * @param adStatus         广告状态
     * @param adEventParameter 具体参数信息
     */
    public static void eventAdWithObj(AdType adType, AdStatus adStatus, AdEventParameter adEventParameter) {
        // adEventParameter must be non-null here because the log line calls toString on it.
        LogUtils.i(TAG, "eventAdWithObj:  #adType=" + adType.key + "  #adStatus=" + adStatus.key + " #adEventParameter=" +  adEventParameter.toString());
        if (!checkEventAd()) {
            return;
        }
        if (eventAdInfoList.size() > 150) {
            eventAdInfoList.clear();
            requestAdTaskIndex = 0;
        }
        eventAdInfoList.add(new EventAdInfo(adType, adStatus, adEventParameter));
    }

    /**
     * event Level 上报
     *
     * @param levelNum    关卡Id
     * @param levelStatus 关卡状态
     */
    public static void eventLevel(int levelNum, LevelStatus levelStatus) {
        LogUtils.i(TAG, "eventLevel:  #levelNum=" + levelNum + "  #levelStatus=" + levelStatus);

        // The key is built from level number and status only, so the repeat window applies to that
        // pair whatever the duration.
        String key = EventKey.getEventKey(levelNum, levelStatus);
        addRequestTime(key);

        if (!checkEventLevel()) {
            return;
        }
        if (requestIsProcessing(key) && !inRequestQueue(key)) {
            return;
        }

        long levelDuration = 0;
        long currTime = System.currentTimeMillis();
        // Example: START at 10,000 ms and then SUCCESS at 75,500 ms gives (75,500 - 10,000) / 1000
        // = 65 seconds, truncated by integer division; START itself carries a duration of 0.
        if (levelStatus == LevelStatus.START) {
            startLevelTime = currTime;
        } else {
            levelDuration = (currTime - startLevelTime) / 1000;
        }
        // Parked level events keep the duration computed here, so processQueue can resend it
        // without measuring again.
        if (!YzAnalyticsManager.connectSent.get()) {
            addRequestQueue(levelNum, levelStatus, levelDuration);
        } else {
            (new AsyncEvent(levelNum, levelStatus, levelDuration)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /*添加不带参数的关卡*/
    private static boolean addRequestQueue(int levelNum, LevelStatus levelStatus) {
        synchronized (requestQueue) {
            String key = EventKey.getEventKey(levelNum, levelStatus);
            if (requestQueue.containsKey(key)) {
                return false;
            }

            EventName event = new EventName(levelNum, levelStatus);
            requestQueue.put(key, event);
            return true;
        }
    }

    /*添加带参的关卡*/
    private static boolean addRequestQueue(int levelNum, LevelStatus levelStatus, long levelDuration) {
        synchronized (requestQueue) {
            String key = EventKey.getEventKey(levelNum, levelStatus, levelDuration);
            if (requestQueue.containsKey(key)) {
                return false;
            }

            EventName event = new EventName(levelNum, levelStatus, levelDuration);
            requestQueue.put(key, event);
            return true;
        }
    }

    // 根据key删除 请求队列
    private static boolean removeRequestQueue(String key) {
        // Reports whether the key was present; AsyncEvent.onPostExecute calls it after a
        // successful post.
        if (requestQueue.containsKey(key)) {
            requestQueue.remove(key);
            return true;
        }
        return false;
    }

    private static boolean inRequestQueue(String key) {
        if (requestQueue.containsKey(key)) {
            return true;
        }
        return false;
    }

    // 判断是否在处理中, 并且如果处理中 是否已经超过了阀值  如果是已经超过了 则自动删除请求
    public static boolean requestIsProcessing(String key) {
        if (requestProcessingQueue.containsKey(key)) {
            long time = (new Date()).getTime();
            long last = requestProcessingQueue.get(key);
            // The key "connect" gets the 30 s window and every other key gets 1 s. Example: a key
            // marked at 5,000 and checked at 5,900 gives 900 < 1000, so it still counts as
            // processing.
            if (time - last < (key.equals("connect") ? connectThreshold : requestThreshold)) {
                // 正常等待还没到时间
                return true;
            } else {
                // 已经超过了时间， 但是还存在某个的请求
                removeProcessingRequest(key);
                return false;
            }
        } else {
            queueProcessingEvent(key);
            return false;
        }
    }

    // 添加某个key 到 处理队列
    public static boolean queueProcessingEvent(String key) {
        // Overwrites any earlier mark, which restarts the window for that key.
        long time = (new Date()).getTime();
        requestProcessingQueue.put(key, time);
        return true;
    }

    // 删除某个key 从 处理队列
    public static boolean removeProcessingRequest(String key) {
        if (requestProcessingQueue.containsKey(key)) {
            requestProcessingQueue.remove(key);
            return true;
        }
        return false;
    }

    /**
     * Resends every queued request, then clears the queue.
     */
    public static void processQueue() {
        LogUtils.i(TAG, "processQueue");
        // Iterating a synchronizedMap needs its lock held by hand; the nested addRequestQueue
        // calls take the same lock again, which Java's reentrant monitors allow.
        synchronized (requestQueue) {
            Iterator<Map.Entry<String, Object>> iter = requestQueue.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                EventName name = (EventName) entry.getValue();
                String type = name.getType();
                if (type.equals("0")) {
                    removeProcessingRequest(EventKey.getEventKey(name.getName()));
                    eventWithName(name.getName());
                } else if (type.equals("string")) {
                    removeProcessingRequest(EventKey.getEventKey(name.getName(), name.getValue()));
                    eventWithNameAndValue(name.getName(), name.getValue());
                } else if (type.equals("int")) {
                    removeProcessingRequest(EventKey.getEventKey(name.getName(), name.getIntValue()));
                    eventWithNameAndValue(name.getName(), name.getIntValue());
                } else if (type.equals("json")) {
                    removeProcessingRequest(EventKey.getEventKey(name.getName()));
                    eventWithNameAndValue(name.getName(), name.getObjValue());
                } else if (type.equals("eventAd")) {
                    removeProcessingRequest(EventKey.getEventKey(name.getAdType(), name.getAdStatus()));
                    eventAd(name.getAdType(), name.getAdStatus());
                } else if (type.equals("eventAdWithObjValue")) {
                    removeProcessingRequest(EventKey.getEventKey(name.getAdType(), name.getAdStatus(), name.getAdEventParameter()));
                    eventAdWithObj(name.getAdType(), name.getAdStatus(), name.getAdEventParameter());
                } else if (type.equals("eventLevel")) {
                    // Level events are sent inline rather than through eventLevel, so the stored
                    // duration is reused instead of being measured again from startLevelTime.
                    String levelKey = EventKey.getEventKey(name.getLevelNum(), name.getLevelStatus());
                    removeProcessingRequest(levelKey);
                    addRequestTime(levelKey);
                    if (checkEventLevel() && !requestIsProcessing(levelKey)) {
                        (new AsyncEvent(name.getLevelNum(), name.getLevelStatus(), name.getLevelDuration())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

            }
            // Cleared once after the loop so the iterator stays valid; a replay that fails is
            // parked again by AsyncEvent.onPostExecute, which cannot touch the map until this lock
            // is released.
            requestQueue.clear();
        }
    }


    /*处理请求参数上报*/
    private static void processTaskList() {
        if (processTaskListIsConnect) {
            return;
        }
        processTaskListIsConnect = true;
        if (YzAnalyticsManager.connectSent.get() && eventAdInfoList.size() > 0) {
            (new AsyncEventAdConnect()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            processTaskListIsConnect = false;
        }
    }

    /**
     * Drops from the front exactly the items the finished batch sent. Example: the batch snapshots
     * 3 items and 2 more arrive during the upload, so a list of 5 becomes the 2 new ones. If the
     * size cap emptied the list meanwhile, it runs short, reports a named custom event and stops.
     */
    private static void removeTaskList() {
        synchronized (eventAdInfoList) {
            for (int i = 0; i < requestAdTaskIndex; i++) {
                if (eventAdInfoList.size() > 0) {
                    eventAdInfoList.remove(0);
                } else {
                    eventWithName("移除广告上报的数据异常：数组越界！");
                    break;
                }
            }
            processTaskListIsConnect = false;
        }

    }

    /*检查事件是否需要统计，根据远程配置*/
    private static boolean checkEventAd() {
        // With no remote config, each category check returns true.
        if (sdkConfig != null) {
            return sdkConfig.IsEventAd();
        } else {
            return true;
        }
    }

    /*检查事件是否需要统计，根据远程配置*/
    private static boolean checkEventLevel() {
        if (sdkConfig != null) {
            return sdkConfig.IsEventLevel();
        } else {
            return true;
        }
    }

    /*检查事件是否需要统计，根据远程配置*/
    public static boolean checkEventCustom(String key) {
        // Keys containing the literal "sysytemKey" follow the heartbeat flag; all other keys
        // follow the custom-event flag.
        if (sdkConfig != null) {
            if (key.contains("sysytemKey")) {
                return sdkConfig.IsEventHeartBeat();
            } else {
                return sdkConfig.IsEventCustom();
            }
        } else {
            return true;
        }
    }

    /*初始化事件上传任务*/
    public static void initEventAdTimeTask() {
        // sdkConfig must already be set, because it is read for the interval here and again on
        // every run.
        LogUtils.d(TAG, "initEventAdTimeTask interval time=" + sdkConfig.EventAdTime());
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                // Reposts itself first, so the loop repeats every EventAdTime() millis on the
                // handler's thread; each call to initEventAdTimeTask starts another independent
                // loop.
                taskHandler.postDelayed(this, sdkConfig.EventAdTime());
                // Holding the list lock keeps the busy-flag check in processTaskList in step with
                // removeTaskList, which takes the same lock.
                synchronized (eventAdInfoList) {
                    processTaskList();
                }
            }
        };
        // The first batch check runs immediately on the calling thread rather than after one
        // interval.
        taskRunnable.run();
    }

    private static void addRequestTime(String key) {
        // Only the first report of a key is timed; repeats keep the original timestamp until a
        // successful post calls removeRequestTime.
        if(!requestTimes.containsKey(key)) {
            requestTimes.put(key, System.currentTimeMillis());
        }
    }

    private static void removeRequestTime(String key) {
        if(requestTimes.containsKey(key)) {
            requestTimes.remove(key);
        }
    }

    /**
     * 添加事件数据 到 缓存数据
     *
     * @param eventName
     */
    public static void addEventNameDataCache(EventName eventName) {
        // Appends one event to the JSON array stored under yzReporAppSessionIdKey, starting from
        // an empty array when nothing is stored; ad-type events get only their type field. A
        // JSONException is printed and the stored value is left unchanged, since the write comes
        // last.
        try {
            String eventData = dataStore.getString("yzReporAppSessionIdKey", "[]");
            JSONArray jsonArray = new JSONArray(eventData);
            JSONObject jsonObject = new JSONObject();
            String type = eventName.getType();
            jsonObject.put("type", type);
            if (type.equals("0")) {
                jsonObject.put("name", eventName.getName());
            } else if (type.equals("string")) {
                jsonObject.put("name", eventName.getName());
                jsonObject.put("strValue", eventName.getValue());
            } else if (type.equals("int")) {
                jsonObject.put("name", eventName.getName());
                jsonObject.put("intValue", eventName.getIntValue());
            } else if (type.equals("json")) {
                jsonObject.put("name", eventName.getName());
                jsonObject.put("objValue", new JSONObject(eventName.getObjValue()));
            } else if (type.equals("eventLevel")) {
                jsonObject.put("levelNum", eventName.getLevelNum());
                jsonObject.put("levelStatus", eventName.getLevelStatus());
            }
            jsonArray.put(jsonObject);
            LogUtils.i(TAG, "addEventDataCache  eventData=" + jsonObject.toString() + " #DataCache size=" + jsonArray.length());
            dataStore.putString("yzReporAppSessionIdKey", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * App关闭前将 队列中的数据缓存起来
     */
    public static void saveEventDataCache() {
        synchronized (requestQueue) {
            JSONArray jsonArray = new JSONArray();
            try {
                Iterator<Map.Entry<String, Object>> iter = requestQueue.entrySet().iterator();
                while (iter.hasNext()) {
                    JSONObject jsonObject = new JSONObject();
                    Map.Entry<String, Object> entry = iter.next();
                    EventName name = (EventName) entry.getValue();
                    String type = name.getType();
                    jsonObject.put("type", type);
                    if (type.equals("0")) {
                        jsonObject.put("name", name.getName());
                    } else if (type.equals("string")) {
                        jsonObject.put("name", name.getName());
                        jsonObject.put("strValue", name.getValue());
                    } else if (type.equals("int")) {
                        jsonObject.put("name", name.getName());
                        jsonObject.put("intValue", name.getIntValue());
                    } else if (type.equals("json")) {
                        jsonObject.put("name", name.getName());
                        jsonObject.put("objValue", new JSONObject(name.getObjValue()));
                    } else if (type.equals("eventLevel")) {
                        jsonObject.put("levelNum", name.getLevelNum());
                        jsonObject.put("levelStatus", name.getLevelStatus());
                    }
                    jsonArray.put(jsonObject);
                }
                requestQueue.clear();
                for (EventAdInfo eventAdInfo : eventAdInfoList) {
                    jsonArray.put(eventAdInfo.toJsonData());
                }
                // The whole stored entry is overwritten, so anything appended earlier by
                // addEventNameDataCache is replaced by this snapshot.
                dataStore.putString("yzReporAppSessionIdKey", jsonArray.toString());
                LogUtils.i(TAG, "saveEventDataCache  eventData=" + jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上报数据缓存
     */
    private static void RequestDataCache() {
        try {
            String eventData = dataStore.getString("yzReporAppSessionIdKey", "[]");
            dataStore.putString("yzReporAppSessionIdKey", "[]");
            LogUtils.i(TAG, "RequestDataCache  eventData=" + eventData);
            JSONArray dataArray = new JSONArray(eventData);

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) dataArray.get(i);
                // Entries with a type field go back through the named-event methods; entries
                // without one are treated as ad items only when they carry ad_type, and anything
                // else is skipped.
                if (jsonObject.has("type")) {
                    String type = jsonObject.getString("type");
                    if (type.equals("0")) {
                        eventWithName(jsonObject.getString("name"));
                    } else if (type.equals("string")) {
                        eventWithNameAndValue(jsonObject.getString("name"), jsonObject.getString("strValue"));
                    } else if (type.equals("int")) {
                        eventWithNameAndValue(jsonObject.getString("name"), jsonObject.getInt("intValue"));
                    } else if (type.equals("json")) {
                        // The nested JSON object is flattened one level into a HashMap, so values
                        // nested deeper stay as org.json objects.
                        JSONObject objValue = jsonObject.getJSONObject("objValue");
                        Iterator<String> iterator = objValue.keys();
                        Map<String, Object> map = new HashMap<String, Object>();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            map.put(key, objValue.get(key));
                        }
                        eventWithNameAndValue(jsonObject.getString("name"), map);
                    } else if (type.equals("eventLevel")) {
                        eventLevel(jsonObject.getInt("levelNum"), (LevelStatus) jsonObject.get("levelStatus"));
                    }
                } else if (jsonObject.has("ad_type")) {
                    AdType adType = (AdType) jsonObject.get("ad_type");
                    AdStatus adStatus = (AdStatus) jsonObject.get("ad_status");
                    String adId = jsonObject.getString("ad_id");

                    // Only the ad id, code, msg and tag are restored; an empty id sends the event
                    // through the plain ad path instead of the parameter path.
                    AdEventParameter adEventParameter = new AdEventParameter("");
                    if (!YzStatisticsUtils.isNullOrEmpty(adId)) {
                        adEventParameter.setAdId(adId);
                    }
                    if (jsonObject.has("ad_info")) {
                        JSONObject adInfo = jsonObject.getJSONObject("ad_info");
                        if (adInfo.has("code"))
                            adEventParameter.setCode(adInfo.getInt("code"));
                        if (adInfo.has("msg"))
                            adEventParameter.setMsg(adInfo.getString("msg"));
                        if (adInfo.has("tag"))
                            adEventParameter.setTag(adInfo.getString("tag"));
                    }
                    if (YzStatisticsUtils.isNullOrEmpty(adEventParameter.getAdId())) {
                        eventAd(adType, adStatus);
                    } else {
                        eventAdWithObj(adType, adStatus, adEventParameter);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One HTTP post for a single event. Each constructor fixes the type tag, key, endpoint path
     * and first-seen time; doInBackground builds the body, and onPostExecute either clears the key
     * from every map or parks the event again.
     */
    private static class AsyncEvent extends AsyncTask<Void, Void, Boolean> {
        private String name, value;
        private int eventType = -1;//1:系统事件 2：默认
        private String eventId;
        private int intValue = 0;
        private Map<String, Object> objValue;
        private String postURL;
        private long levelDuration;
        private LevelStatus levelStatus;
        private int levelNum;
        private AdType adType;
        private AdStatus adStatus;
        private AdEventParameter adEventParameter;
        private String type;

        /**
         * First-seen millis copied from requestTimes at construction and sent as the time field,
         * so a retry keeps the original time.
         */
        public long time;

        private AsyncEvent(String eventName) { // Event is processing, still in requestProcessingQueue
            eventType = 2;
            type = "0";
            eventId = EventKey.getEventKey(eventName);
            postURL = "ae/event";
            name = eventName;
            time = requestTimes.get(eventId);
        }

        private AsyncEvent(String eventName, String eventValue) {
            eventType = 2;
            postURL = "ae/event";
            type = "string";
            eventId = EventKey.getEventKey(eventName, eventValue);
            name = eventName;
            value = eventValue;
            time = requestTimes.get(eventId);
        }

        private AsyncEvent(String eventName, int eventValue) {
            // Session-duration reports use system event type 1 and their own path; every other int
            // event is type 2 on the general event path.
            if (eventName.equals("sys_event_duration")) {
                eventType = 1;
                postURL = "ae/duration";
            } else {
                eventType = 2;
                postURL = "ae/event";
            }
            type = "int";
            eventId = EventKey.getEventKey(eventName, eventValue);
            name = eventName;
            intValue = eventValue;
            time = requestTimes.get(eventId);
        }

        private AsyncEvent(String eventName, Map<String, Object> eventValue) {
            // Crash reports go to their own path, and doInBackground reads error and error_stack
            // from this map.
            if (eventName.equals("sys_event_crash")) {
                eventType = 1;
                postURL = "ae/elog";
            } else {
                eventType = 2;
                postURL = "ae/event";
            }
            type = "json";
            eventId = EventKey.getEventKey(eventName, eventValue);
            name = eventName;
            objValue = eventValue;
            time = requestTimes.get(eventId);
        }

        /*ad*/
        private AsyncEvent(AdType adType, AdStatus adStatus) {
            // Ad and level events leave eventType at -1 and name null, so the body omits
            // event_key, event_type and event_value_type.
            type = "eventAd";
            eventId = EventKey.getEventKey(adType, adStatus);
            this.adType = adType;
            this.adStatus = adStatus;
            postURL = "ae/ad";
            time = requestTimes.get(eventId);
        }

        private AsyncEvent(AdType adType, AdStatus adStatus, AdEventParameter adEventParameter) {
            type = "eventAdWithObjValue";
            eventId = EventKey.getEventKey(adType, adStatus, adEventParameter);
            this.adType = adType;
            this.adStatus = adStatus;
            this.adEventParameter = adEventParameter;
            postURL = "ae/ad";
            time = requestTimes.get(eventId);
        }

        /*level*/
        private AsyncEvent(int levelNum, LevelStatus levelStatus, long levelDuration) {
            type = "eventLevel";
            eventId = EventKey.getEventKey(levelNum, levelStatus);
            this.levelNum = levelNum;
            this.levelStatus = levelStatus;
            postURL = "ae/glevel";
            this.levelDuration = levelDuration;
            time = requestTimes.get(eventId);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = false;

            try {
                // Name is null for ad and level events; the empty fallback keeps event_key out of
                // the body.
                String eventKey = name;
                if (name == null)
                    eventKey = "";

                // The body starts from the static parameters, and the fields added next depend on
                // the event kind.
                Map<String, Object> preConnectData = YzAnalyticsManager.getStaticParams();
                if (eventType == 1 && name.equals("sys_event_duration")) {
                    preConnectData.put("duration", intValue);
                    preConnectData.put("session_id", YzStatisticsUtils.sessionId);
                } else if (eventType == 1 && name.equals("sys_event_crash")) {
                    preConnectData.put("error", objValue.get("error").toString());
                    preConnectData.put("error_stack", objValue.get("error_stack").toString());
                } else {
                    if (!YzStatisticsUtils.isNullOrEmpty(eventKey))
                        preConnectData.put("event_key", eventKey);

                    // Precedence for event_value: a non-zero int is used only when there is no
                    // string, a string overwrites it, and a map overwrites both. An int of 0 with
                    // no string or map sends no event_value.
                    if (value == null && intValue != 0)
                        preConnectData.put("event_value", Integer.toString(intValue));

                    if (value != null)
                        preConnectData.put("event_value", value);
                    if (objValue != null)
                        preConnectData.put("event_value", objValue);

                    // Both ad type tags contain "eventAd", so one branch serves them; ad_data is
                    // added only when a parameter object exists.
                    if (type.contains("eventAd")) {
                        preConnectData.put("ad_type", this.adType.key);
                        preConnectData.put("ad_status", this.adStatus.key);
                        if (adEventParameter != null) {
                            preConnectData.put("ad_data", adEventParameter.toMap());
                        }
                    } else if (type == "eventLevel") {
                        preConnectData.put("level_id", levelNum);    //关卡Id
                        preConnectData.put("status", levelStatus.key);//关卡状态
                        // Duration is sent only for finished levels, FAIL or SUCCESS.
                        if (levelStatus == LevelStatus.FAIL || levelStatus == LevelStatus.SUCCESS) {
                            preConnectData.put("duration", levelDuration);   //关卡完成时间
                        }
                    }

                    if (eventType > -1) {
                        preConnectData.put("event_value_type", YzStatisticsUtils.getCodeByValueType(type));// Set value type
                        preConnectData.put("event_type", eventType);
                    }
                }

                preConnectData.put("time", time); //统计时间

                // Authorization is "Basic " followed by the app id bytes encoded as URL-safe
                // Base64 without line breaks.
                String auth = "Basic "
                        + Base64.encodeToString(YzStatisticsUtils.appId.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", auth);

                // One of two hosts is chosen by channel, and the path comes from the constructor.
                String preConnectURL = "https://e.statistics.example/" + postURL;
                /*华为海外 和 googleplay 用海外的链接*/
                if (YzStatisticsUtils.channel.equals("huaweihy") || YzStatisticsUtils.channel.equals("googleplay")) {
                    preConnectURL = "https://hyr.statistics.example/" + postURL;
                }
                HttpConnection httpConnection = new HttpConnection();
                // Any exception, including a failed connection, leaves success false, which makes
                // onPostExecute park the event again.
                success = httpConnection.connect(preConnectURL, preConnectData, headers);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread after the post. On success the key leaves the parked,
            // processing and time maps; on failure the event is parked in requestQueue and waits
            // for the next processQueue.
            if (success) {
                removeRequestQueue(eventId);
                removeProcessingRequest(eventId);
                removeRequestTime(eventId);
            } else {
                addRequestQueue(this);
            }
        }
    }    // end AsyncEvent

    /**
     * Uploads the whole ad list as one array under ad_data, then on completion either trims the
     * sent items or just releases the busy flag.
     */
    private static class AsyncEventAdConnect extends AsyncTask<Void, Void, Boolean> {
        private Map<String, Object> preConnectData;

        public AsyncEventAdConnect() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            LogUtils.d(TAG, "Event Ad Connect");
            boolean success = false;
            try {
                String auth = "Basic "
                        + Base64.encodeToString(YzStatisticsUtils.appId.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", auth);

                preConnectData = YzAnalyticsManager.getStaticParams();

                JSONArray array = new JSONArray();
                // The snapshot and its size are taken under the same list lock, so
                // requestAdTaskIndex matches the number of items in this upload.
                synchronized (eventAdInfoList) {
                    for (EventAdInfo info : eventAdInfoList) {
                        array.put(info.toJsonData());
                    }
                    preConnectData.put("ad_data", array);

                    requestAdTaskIndex = array.length();// 保存要请求上报的最大数
                }

                // Connect to the server
                HttpConnection httpConnection = new HttpConnection();

                // Same channel-based host choice as AsyncEvent, fixed to the ad path.
                String preConnectURL = "https://e.statistics.example/ae/ad";
                if (YzStatisticsUtils.channel.equals("huaweihy") || YzStatisticsUtils.channel.equals("googleplay")) {
                    preConnectURL = "https://hyr.statistics.example/ae/ad";
                }
                success = httpConnection.connect(preConnectURL, preConnectData, headers);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A failed batch keeps every item and only frees the busy flag, so the next timer tick
            // resends them along with any newer items.
            if (success) {
                removeTaskList();
            } else {
                processTaskListIsConnect = false;
            }
            LogUtils.d(TAG, "Event Ad onPostExecute " + (success ? "success" : "fail"));

        }
    }

}
