/*
 * Catches any exception that no thread handles, records it as a crash event with a timestamp and
 * stack text, saves exit data, then hands control to the handler that was installed before and
 * ends the process. Building the singleton installs it as the JVM-wide default handler and keeps
 * the previous one, so getIntance must run before a crash can be caught. On a crash,
 * uncaughtException calls handleException, which calls saveCrashLog. saveCrashLog builds the trace
 * through buildStackTraceFromException and finishes with saveAppExit.
 */
package com.velsavex.statistics;

import android.content.Context;

import com.velsavex.statistics.config.YzStatisticsConsts;
import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YzStatisticsUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class YzCrashExceptionManager implements Thread.UncaughtExceptionHandler{
    /**
     * Created lazily by getIntance; creating it is what installs the handler.
     */
    private static YzCrashExceptionManager instance;
    /**
     * The default handler from before this one; null if none was set, in which case the crash is
     * not passed on.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    Context mContext;
    private static final String TAG = YzCrashExceptionManager.class.getSimpleName();
    /**
     * Formats crash times with underscores and a hyphen in place of spaces, slashes and colons.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss");

    /**
     * 错误的Key，此字段key与自定义事件一致
     */
    public static final String ERROR_KEY = "error";
    /**
     * crash当时的时间
     */
    public static final String CRASH_TIME_KEY = "crash_time";
    /**
     * crash当时的堆栈调用，此字段key与自定义事件一致
     */
    public static final String ERROR_STACK_KEY = "error_stack";

    /**
     * Synchronized so two first calls cannot build two instances; a second instance would wrap the
     * first as its previous handler.
     */
    public static synchronized YzCrashExceptionManager getIntance() {
        if (instance == null) {
            instance = new YzCrashExceptionManager();
        }
        return instance;
    }

    private YzCrashExceptionManager() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        // Keeps the previous default before replacing it, so crashes still reach it after this
        // handler's own work.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Only stores the Context; the handler is already active from construction, so a crash before
     * init is still caught.
     */
    public void init(Context ctx) {
        LogUtils.d(TAG, "[init]");
        mContext = ctx;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            // A null Throwable with a previous handler skips crash logging but still saves exit
            // data before delegating.
            if (e == null && mDefaultHandler != null) {
                saveAppExit();
                // Blocks the crashing thread for 2000 ms before delegating.
                Thread.sleep(2000);
                mDefaultHandler.uncaughtException(thread, e);
            } else {
                // Also reached when e is null and there is no previous handler; handleException
                // then only logs and returns false.
                handleException(thread, e);
                Thread.sleep(2000);
                if (mDefaultHandler != null){
                    mDefaultHandler.uncaughtException(thread, e);
                }
            }
        } catch (InterruptedException e1) {
            // If the sleep is interrupted, the previous handler is not called and saveAppExit runs
            // again, a second time on either branch.
            e1.printStackTrace();
            saveAppExit();
        }
        LogUtils.w(TAG, "app exit !!!");
        // killProcess and then System.exit(1) end the process once any delegation has returned.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }


    /**
     * Returns whether a crash log was saved; uncaughtException ignores the result.
     */
    private boolean handleException(Thread thread, Throwable e) {
        LogUtils.w(TAG, "handleException !!!");
        if (e == null) {
            LogUtils.w(TAG, "crash exception is Null !");
            return false;
        } else {
            saveCrashLog(e);
            return true;
        }
    }


    /**
     * save crash log
     * @param e
     */
    private void saveCrashLog(Throwable e) {
        // currentTimeMillis is boxed to a Long, which DateFormat.format accepts as a millisecond
        // Number.
        String crashTime = formatter.format(System.currentTimeMillis());
        Map<String, Object> crashProperties = new HashMap<>();
        try {
            crashProperties.put(CRASH_TIME_KEY,crashTime);
            LogUtils.e(TAG,"crash time: " + crashTime);

            // error holds only the Throwable's class and message, while error_stack holds the full
            // trace text.
            crashProperties.put(ERROR_KEY,e.toString());
            crashProperties.put(ERROR_STACK_KEY, buildStackTraceFromException(e));
            // Any Exception thrown here, including one from the event call, is caught, so
            // uncaughtException still reaches delegation and process exit.
            LogUtils.e(TAG, "crash stack: " + crashProperties.get(ERROR_STACK_KEY).toString());

            //记录自定义事件
            YzStatisticsEventManager.eventWithNameAndValue(YzStatisticsConsts.EVENT_APP_CRASH_KEY, crashProperties);
            //保存数据
            saveAppExit();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();
        sb.append(crashProperties.toString() + "\n");
    }

    /**
     * 获取crash 堆栈调用信息
     * @param e
     * @return
     */
    private String buildStackTraceFromException(Throwable e) {
        // Returns null when e is null; otherwise the toString line followed by one " at " line per
        // frame.
        String stackTrace = null;
        if (e != null) {
            stackTrace = e.toString() + "\n";
            StackTraceElement[] trace = e.getStackTrace();
            for (int i = 0; i < trace.length; i++) {
                stackTrace += " at " + trace[i].toString() + "\n";
            }
            // Only the first cause level is added. Example: two frames plus a cause with one frame
            // give five lines: header, two frames, cause header, one frame.
            Throwable cause = e.getCause();
            if (cause != null) {
                trace = cause.getStackTrace();
                stackTrace += "Cased by: " + cause.toString() + "\n";
                for (int i = 0; i < trace.length; i++) {
                    stackTrace += " at " + trace[i].toString() + "\n";
                }
            }
        }

        return stackTrace;
    }

    /**
     * Overwrites or appends according to append; failures to create or write the file are dropped
     * without a log.
     */
    private void write(String path, String text, boolean append) {
        File file = new File("", path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdir();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, append)));
            out.write(text);

        } catch (Exception ex) {
        } finally {
            // Flushes and closes in finally, so buffered text is written even if write threw.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Public so other code can save the same exit data; on a crash with a Throwable it runs after
     * the crash event is recorded.
     */
    public void saveAppExit() {
        YzStatisticsUtils.updateAppExitTime(0L);
        YzAppUseDurationManager.getIntance().saveAppUseDuration();
    }
}
