/*
 * Drives YzAnalytics and VivoAd inside a Robolectric test the way a game host would. A local
 * statistics server starts first, and JNIHelper gets the context and examples/config.json. The two
 * objects then get their application and activity calls, followed by banner, interstitial, video,
 * statistics and exit calls. After each call, step advances the main looper and prints the
 * activities started meanwhile, so the output reads as one timeline. The server is stopped in a
 * finally block, so it shuts down even when host throws.
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velsavex.ad.vivo.VivoAd;
import com.velsavex.analytics.YzAnalytics;
import com.velsavex.configs.LevelStatus;
import com.velsavex.configs.StatisticsConfig;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;
import com.velsavex.sdk.IAdListeners;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import statsserver.StatsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the game SDK framework's part: gives JNIHelper its config, creates YzAnalytics and VivoAd and calls them
 * as the framework does, printing a line for each listener call, each request the statistics server receives
 * and each activity started. Run with the README's start command (Robolectric is Android here).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private Application app;

    @Test
    public void run() throws Exception {
        StatsServer server = new StatsServer().start();
        server.setListener(line -> System.out.println(line));
        try {
            host();
        } finally {
            server.stop();
        }
    }

    private void host() throws Exception {
        // The path is relative to the working directory, so the test must run from the project
        // root; otherwise readAllBytes throws and run ends before any SDK call.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("examples/config.json")), "UTF-8"));
        app = RuntimeEnvironment.getApplication();
        // All JNIHelper settings are made before any SDK object below is created or called.
        JNIHelper.getSdkConfig().adName = "VivoAd";
        JNIHelper.getSdkConfig().channel = "vivo";
        JNIHelper.setContext(app);
        JNIHelper.setLocalConfig(config);

        YzAnalytics analytics = new YzAnalytics();
        StatisticsConfig statisticsConfig = new StatisticsConfig();
        // getString throws when statistics_id is missing, which ends host before anything is set
        // up.
        statisticsConfig.id = config.getString("statistics_id");
        analytics.setConfig(statisticsConfig);
        JNIHelper.addStatistics(analytics);
        VivoAd ad = new VivoAd();

        // Application-level hooks run before the activity exists, in the order
        // Application.onCreate comes before any activity.
        analytics.doApplication(app);
        ad.doApplication(app);
        // setup() takes the activity through create, start and resume, so init below receives a
        // resumed activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        analytics.init(activity, null);
        ad.init(activity, null, new IAdListeners() {
            @Override
            public void sendEvent(String key, String msg) {
                System.out.println("listener sendEvent " + key + " : " + msg);
            }

            @Override
            public void doComplete(String type) {
                System.out.println("listener doComplete " + type);
            }

            @Override
            public void doFail(String type, String msg) {
                System.out.println("listener doFail " + type + " : " + msg);
            }
        }, null, null);
        ad.initNativeBanner();
        step("start-up");
        // Read only after the first step, which gave start-up work 15 seconds of main-looper time.
        System.out.println("reward video preloaded: " + ad.isAdready);

        ad.showBanner("{\"location\":\"home\"}");
        step("showBanner");
        ad.showInterstitial();
        step("showInterstitial");
        ad.showVideo();
        step("showVideo");

        analytics.eventWithNameAndValue("level_select", 3);
        analytics.eventAd(YouZhiAdType.VIDEO, YouzhiAdStatus.SHOW);
        analytics.eventLevel(1, LevelStatus.START);
        analytics.eventLevel(1, LevelStatus.SUCCESS);
        step("statistics events");

        ad.gameExit();
        step("gameExit");
        System.out.println("activity finishing: " + activity.isFinishing());
        // Pausing, stopping and destroying the activity delivers the stop callbacks that put the
        // app in the background.
        controller.pause().stop().destroy();
        step("game in the background");
    }

    // lets the main looper and the statistics threads run for a while, then prints the activities started
    private void step(String name) throws InterruptedException {
        // Each of the 30 rounds advances the main looper's clock by 500 ms and sleeps 50 ms. That
        // is 15 seconds of queued delays and 1.5 seconds of real time for other threads to post
        // their results.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        Intent started;
        // Each started intent is taken off the queue, so an activity is printed only after the
        // step in which it was started.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("activity started " + started);
        }
        System.out.println("== after " + name);
    }
}
