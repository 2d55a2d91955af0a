/*
 * Keeps the module's process-wide state in static fields and offers helpers built on it. These
 * cover one-time init, a session id derived from the stored last exit time, a lazily started
 * background thread, HMAC signing, retry backoff, permission checks, asset reading and small
 * string and array utilities. init must run before createSessionId, updateAppExitTime or
 * getAppExitTime, because those use the DataStore and SDKConfig that init creates, and both are
 * null until then.
 */
package com.velsavex.statistics.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.velsavex.statistics.config.SDKConfig;
import com.velsavex.statistics.config.YzStatisticsConsts;
import com.velsavex.statistics.model.AdvertiserInfo;
import com.velsavex.statistics.store.DataStore;
import com.velsavex.statistics.store.SharedPrefsStore;
import com.velsavex.statistics.utils.threading.IThreading;
import com.velsavex.statistics.utils.threading.YzStatisticsHandlerThread;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class YzStatisticsUtils {
  private static String TAG = YzStatisticsUtils.class.getSimpleName();

  public static String appId;
  public static String channel;
  public static String country;

  public static String sessionId;
  public static long startTime = 0;

  public static Context context;
  public static String androidId = "";
  public static String oaid;
  public static String imei;
  public static AdvertiserInfo googleAdInfoObject;
  private static Application myApp;

  public static boolean isContinueLaunch = false; //是否为持续启动中
  private static IThreading async; //异步执行线程
  private static SDKConfig sdkConfig = null;
  private static DataStore dataStore = null;


  public static int initCode = -1;


  private static boolean isInit = false;
  public static void init(Context context, String appId, String channel) {
    // Whichever init overload runs first wins; later calls to either one return at once, even with
    // different arguments.
    if (isInit) return;
    isInit = true;
    YzStatisticsUtils.context = context;
    YzStatisticsUtils.appId = appId;
    YzStatisticsUtils.channel = channel;

    dataStore = new SharedPrefsStore(YzStatisticsUtils.context);
    sdkConfig = new SDKConfig(dataStore);
  }

  public static void init(Context context) {
    if (isInit) return;
    isInit = true;
    YzStatisticsUtils.context = context;

    dataStore = new SharedPrefsStore(YzStatisticsUtils.context);
    sdkConfig = new SDKConfig(dataStore);
    if (sdkConfig.getUserConfig() != null) {
      LogUtils.d(TAG,"获取到本地缓存的配置："+sdkConfig.getUserConfig().toString());
    }

    // These checks only log. isInit is already set and the store and config are already built, so
    // a missing appId or channel neither stops nor undoes initialisation.
    if (YzStatisticsUtils.isNullOrEmpty(appId)) {
      LogUtils.e(TAG, "appId is null !!!");
      return;
    }
    if (YzStatisticsUtils.isNullOrEmpty(channel)) {
      LogUtils.e(TAG, "channel is null !!!");
      return;
    }
  }

  public static Boolean isNullOrEmpty(String str) {
    if (null == str || str.length() == 0)
      return true;
    return false;
  }

  /**
   * 异步执行
   *
   * @param runnable
   */
  public static synchronized void runAsync(Runnable runnable) {
    // The handler thread is created on the first call and reused afterwards; synchronized keeps
    // two concurrent first calls from each starting one.
    if (async == null) {
      YzStatisticsHandlerThread handlerThread = new YzStatisticsHandlerThread("YzStSDKThread");
      handlerThread.start();
      async = handlerThread;
    }
    async.post(runnable);
  }

  /**
   * 主线程执行
   *
   * @param runnable
   */
  public static void runOnMainThread(Runnable runnable) {
    // The runnable is posted even when this is called on the main thread, so it always runs later,
    // never inline.
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  public static String join(String[] parts, String delimiter) {
    StringBuilder sb = new StringBuilder();
    int i;
    // The delimiter goes only between items, so {"a","b"} with "," gives "a,b", and an empty array
    // gives an empty string.
    for (i = 0; i < parts.length; i++) {
      sb.append(parts[i]);
      if (i != parts.length - 1) {
        sb.append(delimiter);
      }
    }
    return sb.toString();
  }

  public static <T> T[] concat(T[] first, T[] second) {
    // Arrays.copyOf keeps the runtime component type of first and pads the new slots with nulls,
    // which the arraycopy then overwrites with second's elements.
    T[] result = Arrays.copyOf(first, first.length + second.length);
    System.arraycopy(second, 0, result, first.length, second.length);
    return result;
  }

  public static String getHMACSignature(Map<String, String> data, String clientSalt) {
    // The six values are joined with dots in this fixed order, and a key absent from the map is
    // concatenated as the text null.
    String signatureContent = data.get("bundle_id") + "." +
            data.get("platform") + "." +
            data.get("session_id") + "." +
            data.get("app_id") + "." +
            data.get("sdk_version") + "." +
            data.get("sent_at");

    String sdkSignature = "";
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      // getBytes without a charset uses the platform default encoding for both the salt and the
      // content.
      SecretKeySpec secretKeySpec = new SecretKeySpec(clientSalt.getBytes(), "HmacSHA256");
      mac.init(secretKeySpec);
      byte[] rawHmac = mac.doFinal(signatureContent.getBytes());
      // Base64.DEFAULT appends a line break to the encoded text. On either caught exception the
      // signature keeps its initial value.
      sdkSignature = Base64.encodeToString(rawHmac, Base64.DEFAULT);

    } catch (NoSuchAlgorithmException nsae) {
      nsae.printStackTrace();
    } catch (InvalidKeyException ike) {
      ike.printStackTrace();
    }
    return sdkSignature;
  }
  /**
   * 重试退避延迟
   * @param retryCount 已尝试次数
   * @return
   */
  public static long getDelayForRetry(int retryCount) {
    // 延迟为 0 ~ min(3600, retryCount的平方) 之间的随机值
    double max = Math.min(3600, Math.pow(retryCount, 2));
    // For example, retryCount 3 gives max 9 and a result from 0 to 9, retryCount 60 already
    // reaches the 3600 cap, and retryCount 0 always gives 0.
    return Math.round(Math.random() * max);
  }

  /**
   * 创建session_id
   */
  public static void createSessionId() {
    long appExitTime = getAppExitTime();
    long nowTime = System.currentTimeMillis();

    LogUtils.d(TAG, "appExitTime="+appExitTime+":nowTime= " + nowTime);

    LogUtils.d(TAG,"距离上次打开应用超过间隔:"+(nowTime - appExitTime)/1000+"秒 session有效时间："+ sdkConfig.getSessionContinueSeconds());

    // The gap is truncated to whole seconds before the comparison, so with a limit of 30, a
    // relaunch 30.9 s after exit continues the session while one at 31 s starts a new session. On
    // first launch the exit time defaults to 0, so the gap is the full epoch time and a new
    // session is created unless the limit is larger than that.
    if ((nowTime - appExitTime)/1000 <= sdkConfig.getSessionContinueSeconds()){
      //延续上次的session，app启动时间不变
      sessionId = dataStore.getString(YzStatisticsConsts.APP_SESSION_ID_KEY,null);
      // Reused values come from the store; if none was saved, sessionId becomes null and startTime
      // becomes 0.
      startTime = dataStore.getLong(YzStatisticsConsts.FIRST_LAUNCH_TIME_KEY,0);
      isContinueLaunch = true;
    }else{
      //超过保持session间隔，创建新session，应用使用时间累计归零
      dataStore.putLong(YzStatisticsConsts.APP_RUN_TIME_KEY, 0);
      isContinueLaunch = false;

      sessionId = getUUID();
      startTime = nowTime;

      dataStore.putString(YzStatisticsConsts.APP_SESSION_ID_KEY,sessionId);
      dataStore.putLong(YzStatisticsConsts.FIRST_LAUNCH_TIME_KEY, startTime);
    }
  }

  /**
   * 赋值App退出时间
   */
  public static void updateAppExitTime(long milliseconds) {
    dataStore.putLong(YzStatisticsConsts.APP_EXIT_TIME_KEY, milliseconds);
  }

  /**
   * 获取App前一次退出时间
   */
  public static long getAppExitTime() {
    // Returns 0 when no exit time has been stored.
    return dataStore.getLong(YzStatisticsConsts.APP_EXIT_TIME_KEY, 0L);
  }

  public static boolean checkPermission(Context context, String permission) {
    if (context == null) {
      return false;
    }
    boolean granted = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        // checkSelfPermission is looked up on Context by reflection, and any failure there,
        // including a reflection error, yields false.
        Class<?> contextCompat = Class.forName("android.content.Context");
        Method checkSelfPermission = contextCompat.getMethod("checkSelfPermission", String.class);
        int result = (int) checkSelfPermission.invoke(context, permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
          granted = false;
        } else {
          granted = true;
        }
      } catch (Exception e) {
        granted = false;
      }

    } else {
      // Below API 23 the package manager's check against this app's own package decides the
      // result.
      PackageManager pm = context.getPackageManager();
      if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
        granted = false;
      } else {
        granted = true;
      }
    }
    return granted;
  }


  /**
   * 读取assets下面的指定文件
   *
   * @param context
   * @param fileName
   * @return
   */
  public static String getFromAssets(Context context, String fileName) {
    String Result = null;
    InputStream in = null;
    try {
      in = context.getResources().getAssets().open(fileName);
      // The buffer is sized from available() and filled by a single read, then decoded with the
      // platform default charset. If opening or reading fails, null is returned.
      int size = in.available();
      byte[] buffer = new byte[size];
      in.read(buffer);
      Result = new String(buffer);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return Result;
  }

  /**
   * @return 去掉"-"的uuid
   */
  public static String getUUID() {
    // Dashes are removed, leaving the 32 hex digits of a random UUID.
    return UUID.randomUUID().toString().replaceAll("-", "");
  }

  public static int getCodeByValueType(String valueType) {
    int type = -1;
    // Null or empty input maps to -1, the three known value types map to 1, 2 and 3, and any other
    // text maps to 0.
    if (isNullOrEmpty(valueType)) {
      return type;
    }
    if (valueType.equals(YzStatisticsConsts.VALUE_TYPE_INT_VALUE)) {
      type = 1;
    } else if (valueType.equals(YzStatisticsConsts.VALUE_TYPE_STRING_VALUE)) {
      type = 2;
    } else if (valueType.equals(YzStatisticsConsts.VALUE_TYPE_OBJ_VALUE)) {
      type = 3;
    } else {
      type = 0;
    }
    return type;
  }

  public static Application getApplication() {
    // The Application is fetched once through ActivityThread.currentApplication by reflection and
    // then cached. If that fails, myApp stays null and the lookup is tried again on the next call.
    if (myApp == null) {
      try {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Method method = activityThreadClass.getDeclaredMethod("currentApplication");
        myApp = (Application) method.invoke(null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return myApp;
  }
}
