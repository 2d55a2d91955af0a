package com.velsavex.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velsavex.analytics.YzAnalytics;
import com.velsavex.configs.StatisticsConfig;
import com.velsavex.jni.JNIHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import statsserver.StatsServer;

/**
 * The framework's part in the statistics tests: the statistics server, and YzAnalytics called as the framework
 * calls it. The SDK keeps its state in static fields, so each test class starts it once (its own JVM).
 */
public abstract class StatsHost {
    protected StatsServer server;
    protected ActivityController<Activity> activity;

    @Before
    public void startServer() throws Exception {
        // A new server before each test, so a test can set its replies before calling start.
        server = new StatsServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // the application starts: setConfig, then doApplication
    protected static YzAnalytics create(String appId, String channel) {
        // The channel goes on JNIHelper's SDK config and the app id on StatisticsConfig. A null
        // for either is passed on as it is, so the refusal can be tested.
        JNIHelper.getSdkConfig().channel = channel;
        StatisticsConfig config = new StatisticsConfig();
        config.id = appId;
        YzAnalytics analytics = new YzAnalytics();
        analytics.setConfig(config);
        analytics.doApplication(RuntimeEnvironment.getApplication());
        return analytics;
    }

    // the game's activity starts and the framework hands it to init
    protected void init(YzAnalytics analytics) {
        // Created and started, so tests can stop and restart it through the controller.
        activity = Robolectric.buildActivity(Activity.class).create().start();
        analytics.init(activity.get(), null);
    }

    protected YzAnalytics start() {
        YzAnalytics analytics = create("app1", "vivo");
        init(analytics);
        return analytics;
    }

    // runs the main looper (where AsyncTask results land) until done, for at most 10 s
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 10 s overall; the assertion fails the test once it is reached.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs only what is due. The sleep gives background threads time to post more
            // between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static void awaitLogin() throws InterruptedException {
        // connectSent turns true once the SDK has handled the login reply.
        idleUntil(YzAnalyticsManager.connectSent::get);
    }
}
