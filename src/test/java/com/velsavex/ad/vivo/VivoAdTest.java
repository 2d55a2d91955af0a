/*
 * Exercises VivoAd under Robolectric the way the framework calls it. Each test starts it with a
 * JSON config, calls one public entry point, then checks the ordered keys sent to the listener,
 * the views on screen, toasts, started intents and activity finishing. start() rebuilds the
 * config, the ad object and the activity, so a single test can loop over several configs. calls is
 * cleared after start, so only keys from the call under test remain. Delays such as the login wait
 * and the half-second restart are measured by advancing the paused main looper with idle(ms).
 */
package com.velsavex.ad.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velsavex.Local.LocalTools;
import com.velsavex.ad.xm.R;
import com.velsavex.jni.JNIHelper;
import com.velsavex.sdk.IAdListeners;
import com.velsavex.sdk.IStatistics;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// VivoAd driven as the framework drives it, against the vivo SDK stand-ins in stubs/.
@RunWith(RobolectricTestRunner.class)
public class VivoAdTest {
	/**
	 * Position ids every test starts with: video, banner, interstitial video and native float
	 * window; a test's own config is appended after them.
	 */
	private static final String IDS = "video_pos_id:'v',banner_pos_id:'b',unified_intersititial_video_pos_id:'iv',native_float_win_pos_id:'f'";

	private final List<String> calls = new ArrayList<>();
	private ActivityController<Activity> controller;
	private Activity activity;
	private VivoAd ad;

	// doApplication, a visible activity, init, initNativeBanner; settle lets the preloads answer
	private void start(String config, boolean settle) throws Exception {
		JNIHelper.setContext(RuntimeEnvironment.getApplication());
		// For example start("exit_ad:1") parses
		// "{video_pos_id:'v',…,native_float_win_pos_id:'f',exit_ad:1}", and an empty config
		// appends nothing; JSONObject accepts the unquoted keys and single-quoted strings.
		JNIHelper.setLocalConfig(new JSONObject("{" + IDS + (config.isEmpty() ? "" : "," + config) + "}"));
		// The flag is static and doRestart reads and clears it, so it is set false before each
		// start.
		JNIHelper.is_splash_market = false;
		ad = new VivoAd();
		ad.doApplication(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		// sendEvent keys are recorded as they are, while doComplete and doFail are recorded as
		// "complete <type>" and "fail <type>".
		ad.init(activity, null, new IAdListeners() {
			@Override
			public void sendEvent(String key, String msg) {
				calls.add(key);
			}

			@Override
			public void doComplete(String type) {
				calls.add("complete " + type);
			}

			@Override
			public void doFail(String type, String msg) {
				calls.add("fail " + type);
			}
		}, null, null);
		ad.initNativeBanner();
		// With settle false the preloads stay unanswered, so a test can watch the state before
		// them, such as the login delay or a video not yet loaded.
		if (settle) {
			idle(1000);
		}
		// Drops the keys produced by start-up and preloading, so assertCalls sees only the call
		// under test.
		calls.clear();
	}

	private void start(String config) throws Exception {
		start(config, true);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void assertCalls(String expected) {
		// Joining with spaces checks order and count at once, e.g. "video_request
		// video_show_success complete Video".
		assertEquals(expected, String.join(" ", calls));
	}

	// views of exactly this class on screen under the activity's content
	private List<View> shown(Class<?> type) {
		List<View> out = new ArrayList<>();
		collect((ViewGroup) activity.findViewById(android.R.id.content), type, out);
		return out;
	}

	private static void collect(ViewGroup group, Class<?> type, List<View> out) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// Matches the exact class, so a subclass of FrameLayout never counts as a bare one;
			// isShown also needs every ancestor visible, so hidden banners drop out.
			if (v.getClass() == type && v.isShown()) {
				out.add(v);
			}
			if (v instanceof ViewGroup) {
				collect((ViewGroup) v, type, out);
			}
		}
	}

	// banner placeholders: native, template, default (a bare FrameLayout)
	private int bannersShown() {
		// Sums the three kinds of banner placeholder; the tests expect 0 or 1.
		return shown(VivoNativeAdContainer.class).size() + shown(VivoNativeExpressView.class).size() + shown(FrameLayout.class).size();
	}

	private String startedActivity() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Returns the class name for an explicit intent, the data URI otherwise, and null when
		// nothing was started; each call takes the intent off the queue.
		return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	@Test
	public void startUpCountsForegroundSendsHomePreloadsAndLogsIn() throws Exception {
		List<String> events = new ArrayList<>();
		// A dynamic proxy stands in for IStatistics and records the first argument of each
		// doOnEventObject call; every method returns null.
		JNIHelper.addStatistics((IStatistics) Proxy.newProxyInstance(IStatistics.class.getClassLoader(), new Class<?>[] {IStatistics.class},
				(proxy, method, args) -> {
					if (method.getName().equals("doOnEventObject")) {
						events.add((String) args[0]);
					}
					return null;
				}));
		start("", false);
		// Before the looper runs at all, "home" is the only event sent.
		assertEquals(Arrays.asList("home"), events);
		idle(0);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ad.isAdready && ad.isUnfiedInterstitialReady);
		// Stopping the activity clears the foreground state, and starting it again sets both that
		// state and the progress switch.
		controller.pause().stop();
		assertFalse(ad.isForceground());
		controller.start();
		assertTrue(ad.isForceground() && ad.isProgressSwitch());
	}

	@Test
	public void loginWaitsGameCenterInitSeconds() throws Exception {
		start("game_center_init:3", false);
		// With game_center_init:3 there is still no toast at 2900 ms and there is one 100 ms
		// later, so the login waits exactly 3000 ms.
		idle(2900);
		assertNull(ShadowToast.getTextOfLatestToast());
		idle(100);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showBannerShowsNativeBanner() throws Exception {
		start("banner_first_ad:'native',native_banner_pos_id:['nb']");
		ad.showBanner("{location:'home'}");
		idle(0);
		assertCalls("banner_request_all native_banner_request native_banner_show_success banner_show_all");
		assertEquals(1, shown(VivoNativeAdContainer.class).size());
	}

	@Test
	public void bannerFirstAdFallsBackToDefaultBanner() throws Exception {
		// Keys sent when the default banner is used as the fallback.
		String def = " banner_request banner_show_all banner_show_success";
		// Each case pairs a config with its expected keys: native with an empty id fails, makes a
		// second native request that finds no data, then falls back to the default banner;
		// native_mod with template id 't' sends only banner_request_all yet still shows one
		// banner.
		String[][] cases = {
				{"banner_first_ad:'native',native_banner_pos_id:['']", "banner_request_all native_banner_request native_banner_show_error native_banner_request native_banner_no_data" + def},
				{"banner_first_ad:'native'", "banner_request_all native_banner_request native_banner_no_data" + def},
				{"banner_first_ad:'default'", "banner_request_all" + def},
				{"banner_first_ad:'default',banner_pos_id:''", "banner_request_all banner_request banner_show_error"},
				{"banner_first_ad:'native_mod',new_native_banner_pos_id:['t']", "banner_request_all"},
				{"banner_first_ad:'native_mod',new_native_banner_pos_id:['']", "banner_request_all native_banner_no_data" + def},
				{"banner_first_ad:'native_mod'", "banner_request_all native_banner_no_data" + def},
		};
		for (String[] c : cases) {
			start(c[0]);
			ad.showBanner("{location:'home'}");
			idle(0);
			assertCalls(c[1]);
			// A key sequence ending in "error" means nothing is shown, as with an empty
			// banner_pos_id; every other case shows exactly one banner.
			assertEquals(c[0], c[1].endsWith("error") ? 0 : 1, bannersShown());
		}
	}

	@Test
	public void landscapeBannerContainerWrapsItsHeight() throws Exception {
		// The "land" qualifier sets a landscape configuration, and the parent of the default
		// banner's FrameLayout must then wrap its height.
		RuntimeEnvironment.setQualifiers("land");
		start("banner_first_ad:'default'");
		ad.showBanner("{location:'home'}");
		idle(0);
		View container = (View) shown(FrameLayout.class).get(0).getParent();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, container.getLayoutParams().height);
	}

	@Test
	public void hideBannerOnlyWithHiddenBanner() throws Exception {
		// Three banner kinds times two hidden_banner values give six fresh starts; hideBanner
		// removes the banner only when hidden_banner is true.
		for (String first : new String[] {"native", "default", "native_mod"}) {
			for (boolean hidden : new boolean[] {true, false}) {
				start("native_banner_pos_id:['nb'],new_native_banner_pos_id:['t'],banner_first_ad:'" + first + "',hidden_banner:" + hidden);
				ad.showBanner("{location:'home'}");
				idle(0);
				assertEquals(1, bannersShown());
				ad.hideBanner("home");
				idle(0);
				assertEquals(first + hidden, hidden ? 0 : 1, bannersShown());
			}
		}
	}

	@Test
	public void showInterstitialShowsReadyConfigEntry() throws Exception {
		start("interstitial_configs:[{type:'default',id:'i1'}]");
		ad.showInterstitial();
		idle(100);
		// The interstitial tests advance the clock 100 ms before checking, not 0.
		assertCalls("intersititial_request_all intersititial_show_all intersititial_show_success");
	}

	@Test
	public void interstitialConfigHandsOnFromNotReadyEntryAndStopsPastTheEnd() throws Exception {
		String[][] cases = {
				{"native", "native_intersititial_show_success"},
				{"default", "intersititial_show_success"},
				{"interstitial_video", "intersititial_video_show_success"},
				{"native_template", "native_mb_intersititial_show_success"},
		};
		for (String[] c : cases) {
			// The first entry's empty id never loads, so the show passes to the second entry 'x';
			// the first one fails exactly once more.
			start("interstitial_configs:[{type:'" + c[0] + "',id:''},{type:'" + c[0] + "',id:'x'}]");
			ad.showInterstitial();
			idle(100);
			assertTrue(c[0] + calls, calls.contains(c[1]));
			// the entry not ready was loaded again: its id fails once more
			assertEquals(c[0] + calls, 1, calls.stream().filter(k -> k.contains("error")).count());
		}
		// With both entries unloadable nothing shows and each records one error; no entry past the
		// end of the list is tried.
		start("interstitial_configs:[{type:'native',id:''},{type:'default',id:''}]");
		ad.showInterstitial();
		idle(100);
		assertFalse(calls.toString(), calls.stream().anyMatch(k -> k.contains("success")));
		assertEquals(2, calls.stream().filter(k -> k.contains("error")).count());
	}

	@Test
	public void showVideoRewards() throws Exception {
		start("");
		ad.showVideo();
		idle(0);
		// The video was preloaded while settling; "complete Video" is the listener's doComplete
		// for the reward.
		assertCalls("video_request video_show_success complete Video");
	}

	@Test
	public void showVideoLoadsWhenNotReadyAndFailsWithItsLoad() throws Exception {
		// Unsettled, the video is not loaded yet, so showVideo loads it before showing; with an
		// empty video id the load error is reported and doFail("Video") follows.
		start("", false);
		ad.showVideo();
		idle(0);
		assertCalls("video_request video_show_success complete Video");
		start("video_pos_id:''");
		ad.showVideo();
		idle(0);
		assertCalls("video_request video_request_error fail Video");
	}

	@Test
	public void showFullScreenVideoShowsInterstitialVideo() throws Exception {
		start("");
		ad.showFullScreenVideo();
		idle(0);
		// Uses the interstitial video id 'iv' from IDS.
		assertCalls("intersititial_video_request intersititial_video_show_success");
	}

	@Test
	public void gameExitConfirmsVivoExit() throws Exception {
		start("");
		ad.gameExit();
		// With no exit_ad the exit confirmation alone finishes the activity.
		idle(0);
		assertCalls("game_exit_show");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gameExitShowsExitAd() throws Exception {
		// exit_ad:1 shows an interstitial video and finishes after it closes; exit_ad:2 shows the
		// interstitial_configs entry, where a default interstitial leaves the activity running and
		// an interstitial_video entry finishes it.
		start("exit_ad:1");
		ad.gameExit();
		idle(0);
		assertCalls("game_exit_show intersititial_video_request intersititial_video_show_success");
		assertTrue("exit after the video closes", activity.isFinishing());
		start("exit_ad:2,interstitial_configs:[{type:'default',id:'i1'}]");
		ad.gameExit();
		idle(100);
		assertCalls("game_exit_show intersititial_request_all intersititial_show_all intersititial_show_success");
		assertFalse(activity.isFinishing());
		start("exit_ad:2,interstitial_configs:[{type:'interstitial_video',id:'iv1'}]");
		ad.gameExit();
		idle(100);
		assertTrue("exit after the interstitial closes", activity.isFinishing());
	}

	@Test
	public void nativeExitAdShowsThenExitsOnClose() throws Exception {
		start("");
		// The exit ad is built directly with id n1 and loaded, and showExitAd reports true once
		// the load has answered.
		NativeInterstitialAdNew exitAd = new NativeInterstitialAdNew(ad, activity, "n1", 0);
		exitAd.loadAd();
		idle(0);
		assertTrue(exitAd.showExitAd());
		idle(0);
		assertFalse("no exit while the ad shows", activity.isFinishing());
		assertEquals(1, shown(VivoNativeAdContainer.class).size());
		// Closing the native view is what finishes the activity.
		activity.findViewById(R.id.native_close).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void floatIconShowsAndHides() throws Exception {
		start("");
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		ad.showFloatIcon(0, 0);
		idle(0);
		// Default spot: left margin width − width·229/1080, top margin height·800/1920, in integer
		// arithmetic; on a 1080×1920 screen that gives 851 and 800.
		assertIconAt(dm.widthPixels - dm.widthPixels * 229 / 1080, dm.heightPixels * 800 / 1920);
		ad.hideFloatIcon();
		idle(0);
		assertTrue(shown(Button.class).isEmpty());
	}

	private void assertIconAt(int x, int y) {
		List<View> icons = shown(Button.class);
		assertEquals(1, icons.size());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icons.get(0).getLayoutParams();
		assertEquals(x + "," + y, lp.leftMargin + "," + lp.topMargin);
	}

	@Test
	public void showNativeIconPlacesByTopLeftOrBottomRight() throws Exception {
		start("");
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int w = dm.widthPixels, h = dm.heightPixels;
		// The game window is declared twice the screen size, so game coordinates halve: left 40
		// and top 60 give margins 20 and 30; right 40 and bottom 60 give w−120−20 and h−120−30,
		// with 120 the icon's pixel size.
		String win = "{winSizeWidth:" + 2 * w + ",winSizeHeight:" + 2 * h + ",";
		ad.showNativeIcon(win + "left:40,top:60}");
		idle(0);
		assertIconAt(20, 30);
		ad.showNativeIcon(win + "right:40,bottom:60}");
		idle(0);
		assertIconAt(w - 120 - 20, h - 120 - 30);
	}

	@Test
	public void privacyAgreementDialog() throws Exception {
		start("");
		ad.showPrivacyAgreement();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_no).performClick();
		assertEquals("您需要阅读并同意才可以使用本应用", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// Declining stores nothing under ysxy; only the yes button stores "true", and reading the
		// policy leaves it empty.
		assertEquals("", LocalTools.getLocalDataStr("ysxy"));
		dialog.findViewById(R.id.text5).performClick();
		Intent policy = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), policy.getComponent().getClassName());
		// The policy link sends no jumpType, while the user link sends "userText", which is how
		// WebActivity tells the two pages apart.
		assertNull(policy.getStringExtra("jumpType"));
		assertEquals("reading the policy is no agreement", "", LocalTools.getLocalDataStr("ysxy"));
		dialog.findViewById(R.id.dialog_yes).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("true", LocalTools.getLocalDataStr("ysxy"));
		dialog.findViewById(R.id.userText).performClick();
		Intent user = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("userText", user.getStringExtra("jumpType"));
	}

	@Test
	public void doRestartStartsSplashAfterHalfASecond() throws Exception {
		start("isSplash:true,splash_interval_time:60");
		// The splash starts exactly 500 ms after doRestart: not at 499 ms, but at 500.
		ad.doRestart();
		idle(499);
		assertNull(startedActivity());
		idle(1);
		assertEquals(SplashActivity.class.getName(), startedActivity());
	}

	@Test
	public void doRestartWaitsSplashIntervalUnlessSplashMarket() throws Exception {
		// Showing a video marks the time that the 60 s interval counts from, so a restart right
		// after it starts nothing.
		start("isSplash:true,splash_interval_time:60");
		ad.showVideo();
		idle(0);
		ad.doRestart();
		idle(500);
		assertNull("within the interval since the video", startedActivity());
		// the wall clock (not the looper's) measures the interval
		LocalTools.setLocalDataLong("splash_time", System.currentTimeMillis() - 60_000);
		ad.doRestart();
		idle(500);
		assertEquals(SplashActivity.class.getName(), startedActivity());
		// The market flag forces the splash despite the interval and is cleared by doRestart; with
		// isSplash false no splash starts even at splash_time 0.
		JNIHelper.is_splash_market = true;
		ad.doRestart();
		idle(500);
		assertEquals("market return", SplashActivity.class.getName(), startedActivity());
		assertFalse(JNIHelper.is_splash_market);
		start("isSplash:false,splash_interval_time:60");
		LocalTools.setLocalDataLong("splash_time", 0);
		ad.doRestart();
		idle(500);
		assertNull("isSplash false", startedActivity());
	}

	@Test
	public void doRestartShowsBackGameAdType() throws Exception {
		// back_game_ad_type chooses what a restart shows: splash starts SplashActivity, while the
		// interstitial types show an ad and start no activity; idle(600) covers the 500 ms delay
		// plus the interstitial's 100 ms.
		String[][] cases = {
				{"splash", ""},
				{"interstitial", "intersititial_request_all intersititial_show_all intersititial_show_success"},
				{"interstitial_video", "intersititial_video_request intersititial_video_show_success"},
		};
		for (String[] c : cases) {
			start("isSplash:true,splash_interval_time:60,interstitial_configs:[{type:'default',id:'i1'}],back_game_ad_type:'" + c[0] + "'");
			LocalTools.setLocalDataLong("splash_time", 0);
			ad.doRestart();
			idle(600);
			assertCalls(c[1]);
			assertEquals(c[0], c[0].equals("splash") ? SplashActivity.class.getName() : null, startedActivity());
		}
	}

	@Test
	public void storeLinksStartViewIntents() throws Exception {
		start("");
		// Each store call starts an ACTION_VIEW intent carrying a fixed URI.
		ad.gotoYSIntent();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.velsavex.hpryxscj.nearme.gamecenter", market.getDataString());
		ad.gotoMiniGameIntent();
		Intent hap = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, hap.getAction());
		assertEquals("hap://game/com.velsavex.hcxssfr.kyx.nearme.gamecenter", hap.getDataString());
	}
}
