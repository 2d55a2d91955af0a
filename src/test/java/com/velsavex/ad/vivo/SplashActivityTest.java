package com.velsavex.ad.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsavex.ad.xm.R;
import com.velsavex.jni.JNIHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private JSONObject config;

    @Before
    public void setUp() throws Exception {
        // main_activity_class_path is set to the plain framework Activity, so assertWentToMain can
        // check the started class by that exact name.
        config = new JSONObject().put("ad_app_secret", "media1").put("ad_app_id", "app1")
                .put("splash_pos_id", "pos1").put("main_activity_class_path", "android.app.Activity");
        JNIHelper.setLocalConfig(config);
    }

    @After
    public void tearDown() {
        // Both values are static on JNIHelper, so without this reset an SDK start or config from
        // one test would carry into the next.
        JNIHelper.sdk_init = false;
        JNIHelper.setLocalConfig(new JSONObject());
    }

    /**
     * Runs only the main-looper tasks already due, without moving the clock, so delayed work such
     * as the splash countdown stays pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean agreed() {
        // Reads false when the flag was never written, which is the first-start case.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ysxy_config", Context.MODE_PRIVATE).getBoolean("isMarried", false);
    }

    private static void agreedBefore() {
        // commit writes synchronously, so the flag is stored before the activity that reads it is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("ysxy_config", Context.MODE_PRIVATE).edit().putBoolean("isMarried", true).commit();
    }

    private static void assertWentToMain(Activity activity) {
        // The shadow hands out each started intent once, so a later call sees the next one or
        // null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals("android.app.Activity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // First start, agree, splash ad shown, after time-over on to the main activity.
    @Test
    public void firstStartAgreeShowsSplashAdThenMainActivity() {
        // setup runs create, start and resume, so without a stored agreement the privacy dialog is
        // already up here.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_yes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(agreed());
        assertTrue(JNIHelper.sdk_init);
        ViewGroup container = activity.findViewById(R.id.container_splash_ad_view);
        // The splash ad is the container's single child, and no navigation has happened yet
        // because the ad is still on screen.
        assertEquals(1, container.getChildCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Advances the looper clock 3000 ms, enough for the splash ad's time-over to fire and open
        // the main activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertWentToMain(activity);
    }

    @Test
    public void disagreeToastsAndStays() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Declining must leave everything as it was: no stored flag, no ad view, no navigation,
        // and the activity not finishing.
        dialog.findViewById(R.id.dialog_no).performClick();
        idle();
        assertEquals("您需要阅读并同意才可以使用本应用", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(agreed());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.container_splash_ad_view)).getChildCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    // Later start: no dialog, the ad loads at once; its skip button goes on.
    @Test
    public void laterStartLoadsAdAtOnceAndSkipGoesOn() {
        agreedBefore();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The ad view is the container's only child, and its first child is taken as the skip
        // button.
        ViewGroup ad = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.container_splash_ad_view)).getChildAt(0);

        ad.getChildAt(0).performClick();
        assertWentToMain(activity);
    }

    @Test
    public void destroyStopsProgressTicks() {
        agreedBefore();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ProgressBar bar = controller.get().findViewById(R.id.progress_bar);
        // Lets the progress ticks begin before the lifecycle is ended.
        idle();
        controller.pause().stop().destroy();
        // Progress is read after destroy; one more second of looper time must leave it unchanged,
        // showing no tick is still scheduled.
        int progress = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(progress, bar.getProgress());
    }

    @Test
    public void sdkStartFailureGoesStraightToMain() throws Exception {
        agreedBefore();
        // An empty app secret makes the SDK start fail: sdk_init stays false and the activity
        // moves on without an ad.
        config.put("ad_app_secret", "");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertFalse(JNIHelper.sdk_init);
        assertWentToMain(activity);
    }

    // SDK already started in this process: the ad is requested directly, and its failure goes on.
    @Test
    public void splashLoadFailureGoesStraightToMain() throws Exception {
        agreedBefore();
        // With sdk_init already true the activity skips the SDK start and requests the ad at once;
        // the empty position id makes that request fail.
        JNIHelper.sdk_init = true;
        config.put("splash_pos_id", "");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertWentToMain(activity);
    }

    @Test
    public void ageImageAndTextsFromConfig() throws Exception {
        config.put("copyright_owner", "Yz Studio").put("register_num", "2021SR0001");
        // Each pair is a suitable_age value and the drawable expected for it; every pass rebuilds
        // the activity so the new value is read.
        int[][] ages = {{12, R.drawable.ys_12}, {16, R.drawable.ys_16}};
        for (int[] age : ages) {
            config.put("suitable_age", age[0]);
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ImageView ageImg = activity.findViewById(R.id.yesold);
            assertEquals(age[1], shadowOf(ageImg.getDrawable()).getCreatedFromResId());
            // This config names no logo, so the logo view holds no drawable.
            assertNull(((ImageView) activity.findViewById(R.id.logo)).getDrawable());
            assertEquals("著作权人：Yz Studio", ((TextView) activity.findViewById(R.id.copyRight)).getText().toString());
            assertEquals("登记号：2021SR0001", ((TextView) activity.findViewById(R.id.registerNum)).getText().toString());
        }
    }
}
