/*
 * Adapts the game's IAd interface to the vivo union and ad SDKs. It preloads and shows banners,
 * interstitials, reward and interstitial videos and a floating icon, shows the exit and privacy
 * dialogs, and picks an ad to show when the player returns to the game. Ad ids and choices come
 * from JNIHelper local config, and results go back through IAdListeners as sendEvent, doComplete
 * and doFail. Calls need an order: doApplication registers the foreground tracker, init stores the
 * Activity and screen size, and initNativeBanner preloads ads and schedules login before the show
 * methods run. Interstitial paths fall back to one another as adSpare directs, and the
 * isExitGameFullScreen and insertVideoIsPlayIng flags tie gameExit to the interstitial video
 * callbacks.
 */
package com.velsavex.ad.vivo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.velsavex.Local.LocalTools;
import com.velsavex.Type.AdType;
import com.velsavex.ad.xm.R;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;
import com.velsavex.sdk.IAd;
import com.velsavex.sdk.IAdListeners;
import com.velsavex.sdk.ILoginListeners;
import com.velsavex.sdk.IPayListeners;
import com.velsavex.sdk.IShareListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every show method casts _app to Activity before posting UI work through runOnUiThread, so the
 * context held here must be the game Activity.
 */
public class VivoAd implements IAd {

	private String name = VivoAd.class.getSimpleName();

	public Context _app = null;
	public IAdListeners _iAdListeners = null;

	private long defaultVideoIsReadyTime = 0;// 默认视频广告获取的时间
	private long interstitialVideoAdReadyTime = 0;// 插屏视频广告获取的时间。
	private long adOverdueTime = 10 * 60;// 广告过期时间 秒
	public int interstitialcount = 0;
	/**
	 * doRestart overwrites this on every call with the configured value, or with 60 when the
	 * config cannot be read.
	 */
	public int splash_interval_time = 60; // 回到游戏时开屏广告的间隔时间 秒
	/**
	 * These fields are static, so every VivoAd instance shares the same interstitial video and
	 * reward video objects, and each reload replaces them.
	 */
	static UnifiedVivoInterstitialAd vivoInterstitialAd;
	static UnifiedVivoRewardVideoAd vivoRewardVideoAd;
	public boolean preLoadAd = false;
	public boolean videostate = true;
	public boolean rewardVideoLoadShow = true;
	public boolean isBannerShow = true;
	public boolean isBanner = true;
	public boolean isBannerClose = false;
	public boolean bool = false;

	@Override
	public void doOnConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void doApplication(Context context) {
		// This must run before isForceground or isProgressSwitch, which read this object, and the
		// context passed here must be the Application for the cast to succeed.
		appActivityLifecycleCallbacks = new AppActivityLifecycleCallbacks();
		((Application) context).registerActivityLifecycleCallbacks(appActivityLifecycleCallbacks);
	}

	@Override
	public void doDestroy() {

	}

	@Override
	public void init(Context context, IPayListeners payListeners, IAdListeners adListeners,
			IShareListeners shareListeners, ILoginListeners loginListeners) {

		LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>init:初始化VIVO");
		// _app is later cast to Activity everywhere, so the context given to init must be the
		// hosting Activity, not the Application.
		_app = context;
		interstitialcount = 0;
		this._iAdListeners = adListeners;
		getVerifiedInfo();

		// Sends a home event with index 1 through the native bridge; a failure there is only
		// printed, so the rest of setup still runs.
		try {
			Map<String, Object> map = new HashMap<>();
			map.put("index", 1);
			JNIHelper.doOnEventObject("home", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Screen size in pixels is cached here for showNativeIcon to scale positions against; if
		// showNativeIcon runs before init, both values are still 0.
		screenWidth = this._app.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this._app.getResources().getDisplayMetrics().heightPixels;

		// The registered callback keeps the login flow going, because a cancel calls loginVivo
		// again.
		VivoUnionSDK.registerAccountCallback((Activity) _app, mAcccountCallback);
	}

	private void loginVivo() {
		LogUtil.debug(JNIHelper.getSdkConfig().adName, "call loginVivo");
		// Only opens the login flow; the result arrives through mAcccountCallback, which init
		// registers.
		VivoUnionSDK.login((Activity) _app);
	}

	@Override
	public void doOnTrimMemory() {

	}

	@Override
	public void doOnLowMemory() {

	}

	@Override
	public void doOnTerminate() {
	}

	@Override
	public void doPause() {

	}

	@Override
	public void doResume() {

	}

	@Override
	public void doStart() {

	}

	@Override
	public void doStop() {

	}

	private AppActivityLifecycleCallbacks appActivityLifecycleCallbacks = null;

	/**
	 * Reads state kept by the lifecycle callbacks; doApplication must have run first, because
	 * until then the callbacks field is null.
	 */
	public boolean isForceground() {
		return appActivityLifecycleCallbacks.mIsForceground;
	}

	public boolean isProgressSwitch() {
		return appActivityLifecycleCallbacks.mIsProgressSwitch;
	}

	/**
	 * Counts started activities to tell foreground from background: the count rises on start and
	 * falls on stop, foreground ends at zero, and the first start after that marks a process
	 * switch.
	 */
	private class AppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

		private boolean mIsForceground = true;
		private boolean mIsProgressSwitch = false;
		private int mCounter = 0;

		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle arg1) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

			// A BaseActivity can opt out by returning false from needStatistics(true); the counter
			// is then left alone, and the stop handler asks needStatistics(false) the same way, so
			// the count stays balanced only if both answers agree.
			if (activity instanceof BaseActivity) {
				if (((BaseActivity) activity).needStatistics(true) == false) {
					return;
				}
			}

			// Example: on return from background mIsForceground is false and the counter goes from
			// 0 to 1, so both flags become true; a second activity starting in the foreground (1
			// to 2) clears mIsProgressSwitch.
			int counter = this.mCounter;
			this.mCounter = (++counter);
			if ((!this.mIsForceground) && (counter == 1)) {
				this.mIsForceground = true;
				this.mIsProgressSwitch = true;
			} else {
				this.mIsProgressSwitch = false;
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {

			if (activity instanceof BaseActivity) {
				if (((BaseActivity) activity).needStatistics(false) == false) {
					return;
				}
			}

			int counter = this.mCounter;
			this.mCounter = (--counter);
			// Foreground ends only when the count reaches exactly 0; starts and stops that never
			// bring it to 0 leave it true.
			if ((this.mIsForceground) && (counter == 0)) {
				this.mIsForceground = false;
			}
		}
	}

	/**
	 * Playback progress of the reward video: 1 after onVideoPlay and 3 after onVideoCompletion;
	 * onAdClose treats anything below 3 as a video that was not finished.
	 */
	public int video_status = 0;
	/**
	 * Receives login results from VivoUnionSDK; init registers it against the Activity.
	 */
	VivoAccountCallback mAcccountCallback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String openId, String userName, String authToken) {
			LogUtil.debug(JNIHelper.getSdkConfig().adName, "login onVivoAccountLogin");
			
            Toast.makeText(_app, "登录成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onVivoAccountLogout(int code) {
			LogUtil.debug(JNIHelper.getSdkConfig().adName, "login onVivoAccountLogout");
        }

        @Override
        public void onVivoAccountLoginCancel() {
			LogUtil.debug(JNIHelper.getSdkConfig().adName, "login onVivoAccountLoginCancel");
            Toast.makeText(_app, "登录失败，请重新登录！", Toast.LENGTH_SHORT).show();
			// Retrying at once means the login screen comes back after each cancel until the
			// player logs in.
			loginVivo();
        }
	};

	@Override
	public void doNewIntent(Intent intent) {

	}

	SharedPreferences sPreferences = null;
	SharedPreferences.Editor editor = null;

	UnifiedVivoFloatIconAd unifiedVivoFloaticonAd = null;

	@Override
	public void showFloatIcon(int floatx, int floaty) {

		LogUtil.debug(JNIHelper.getSdkConfig().adName, "showFloatIcon floatx=" + floatx + " #floaty" + floaty);

		WindowManager systemService = (WindowManager) _app.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = _app.getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		float density = _app.getResources().getDisplayMetrics().density;
		LogUtil.debug(JNIHelper.getSdkConfig().adName,
				"Density is " + density + " height=" + h_screen + " width=" + w_screen);

		// The position comes from the screen size alone, scaled from a 1080x1920 layout with
		// integer division: a 1080x1920 screen gives x = 1080 - 229 = 851 and y = 800, and a
		// 720x1280 screen gives x = 720 - 152 = 568 and y = 533.
		final int y = h_screen * 800 / 1920;
		final int x = w_screen - w_screen * 229 / 1080;

		((Activity) _app).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only one float icon is kept: on the UI thread, the previous icon is destroyed
				// before the field is replaced.
				if (unifiedVivoFloaticonAd != null) {
					unifiedVivoFloaticonAd.destroy();
				}
				try {
					// The position id comes from the local config key native_float_win_pos_id;
					// errors while building or loading the ad are only printed.
					AdParams adParams = new AdParams.Builder(JNIHelper.getLocalConfigStr("native_float_win_pos_id")).build();
					unifiedVivoFloaticonAd = new UnifiedVivoFloatIconAd((Activity) _app, adParams,
							new UnifiedVivoFloatIconAdListener() {
								@Override
								public void onAdShow() {
									LogUtil.debug(JNIHelper.getSdkConfig().adName, "UnifiedVivoFloatIconAd onAdShow");
								}

								@Override
								public void onAdReady() {

									((Activity) _app).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Showing runs on the UI thread, using the x and y
											// captured when showFloatIcon ran.
											unifiedVivoFloaticonAd.showAd((Activity) _app, x, y);
										}
									});

								}

								@Override
								public void onAdFailed(VivoAdError vivoAdError) {
									LogUtil.debug(JNIHelper.getSdkConfig().adName,
											"UnifiedVivoFloatIconAd onAdFailed #msg=" + vivoAdError.getMsg()
													+ " #code" + vivoAdError.getCode());
								}

								@Override
								public void onAdClick() {

								}

								@Override
								public void onAdClose() {

								}

							});
					unifiedVivoFloaticonAd.loadAd();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public final int REQUEST_PERMISSIONS_CODE = 100;
	private List<String> mNeedRequestPMSList = new ArrayList<String>();

	@Override
	public void hideFloatIcon() {
		System.out.println("Native: hideFloatIcon >>>> 隐藏浮窗广告");
		((Activity) _app).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Destroys the current icon on the UI thread; a later showFloatIcon or
				// showNativeIcon builds a new one.
				if (unifiedVivoFloaticonAd != null) {
					unifiedVivoFloaticonAd.destroy();
				}
			}
		});
	}

	private int ori = 0;

	@Override
	public void doAttachBaseContext(Context newBase) {

	}

	public boolean checkAdIsOverdu(AdType.YzAdType type) {
		return true;
	}

	@Override
	public void loginOut() {

	}

	@Override
	public void login() {

	}

	@Override
	public void showVideo() {

		// Clearing the exit flag drops any pending exit flow from gameExit, so the interstitial
		// video callbacks stop opening the exit dialog.
		isExitGameFullScreen = false;
		_iAdListeners.sendEvent(AdEventConfig.key.video_request, AdEventConfig.video_request);
		// If a reward video is already loaded, it is shown at once. Otherwise initVoide(true)
		// starts a new load, which shows the video from onAdReady or reports doFail from
		// onAdFailed.
		if (vivoRewardVideoAd != null && isAdready) {
			((Activity) _app).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					vivoRewardVideoAd.showAd((Activity) _app);
				}
			});

		} else {
			initVoide(true);
		}
	}

	private RelativeLayout bannerContainerView;

	@Override
	public void hideBanner(String location) {
		// Hiding is allowed only when the local config hidden_banner is true; if reading that key
		// throws, the exception is printed and the banner is left as it is.
		try {
			//判断是否允许隐藏banner
			if (JNIHelper.getLocalConfigBool("hidden_banner")){
				isBanner = true;
				LogUtil.debug(JNIHelper.getSdkConfig().adName,"hideBanner >>>> location11111="+location);
				hideBanner();
			}
		}catch (Exception e){e.printStackTrace();}
		LogUtil.debug(JNIHelper.getSdkConfig().adName,"JS: 隐藏Banner广告 >>>> location222222="+location);
	}

	/**
	 * 展示运营配置banner
	 * 
	 * @param confstr
	 */
	@Override
	public void showBanner(String confstr) {

		_iAdListeners.sendEvent(AdEventConfig.key.banner_request_all, AdEventConfig.banner_request_all);
		LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: showBanner >>>> 调用Banner广告 #location=" + confstr);

		try {
			String local_banner_first_ad= JNIHelper.getLocalConfigStr("banner_first_ad");
			// confstr must be a JSON object; a parse error goes to the catch, which still shows
			// the default banner.
			JSONObject jsonObject = new JSONObject(confstr);
			String location = jsonObject.has("location") ? jsonObject.getString("location") : "";
			// The current banner is hidden first. Both the hide and the show go through
			// runOnUiThread, so the hide runs before the new banner is added.
			hideBanner(location);
			// banner_first_ad picks the source: native loads the first native banner, native_mod
			// loads the first template banner, and default, a missing key or any other value loads
			// the SDK banner. The native paths fall back to the SDK banner when their list has
			// nothing at index 0.
			if (local_banner_first_ad!=null&&local_banner_first_ad.equals("native")){
				showNativeBannerAd(90,0);
			}else if (local_banner_first_ad!=null&&local_banner_first_ad.equals("default")){
				showDefaultBanner();
			}else if (local_banner_first_ad!=null&&local_banner_first_ad.equals("native_mod")){
				showNativeMBBanner(0);
			}else{
				showDefaultBanner();
			}

		}catch (Exception e){
			e.printStackTrace();
			showDefaultBanner();
		}

	}

	@Override
	public void gameExit() {
		// The flag marks the exit flow: while it is set, a close, click or failure of the
		// interstitial video, or a call to exitAfterInterstitial, opens the exit dialog and then
		// clears the flag.
		isExitGameFullScreen = true;
		LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>>:点击游戏退出");
		_iAdListeners.sendEvent(AdEventConfig.key.game_exit_show, AdEventConfig.game_exit_show);
		try {
			// An exit ad is tried only when exit_ad is configured and no interstitial video is
			// playing. exit_ad 1 shows the interstitial video, 2 shows the interstitial, and any
			// other number goes straight to the exit dialog.
			if (JNIHelper.localConfigIsNull("exit_ad") == false && insertVideoIsPlayIng == false) {
				int exitAdType = JNIHelper.getLocalConfigInt("exit_ad");
				switch (exitAdType) {
				case 1:// 视频广告
					showFullScreenVideo();
					LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>>:退出弹视频广告");
					break;
				case 2:// 插屏广告
					showInterstitial();
					isExitGameFullScreen = true;// showInterstitial 清除了标识，插屏关闭后弹出退出框
					LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>>:退出弹插屏广告");
					break;
				default:
					gameViVoExit();
					break;
				}

			} else {
				gameViVoExit();
			}
		} catch (Exception e) {
			// If a config read fails, the ad is skipped so the player can still leave.
			gameViVoExit();
		}
	}
	
	
	/**
	 * Shows the VivoUnionSDK exit confirmation on the UI thread. Confirming finishes the Activity,
	 * cancelling leaves the game running, and errors are only printed.
	 */
	public void gameViVoExit() {
		((Activity) _app).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					VivoUnionSDK.exit((Activity) _app, new VivoExitCallback() {
							@Override
							public void onExitCancel() {
							}
			
							@Override
							public void onExitConfirm() {
								((Activity) _app).finish();
							}
						});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void showInterstitial() {
		// Clearing the exit flag keeps an interstitial started outside gameExit from leading to
		// the exit dialog; gameExit sets the flag again after this call returns.
		isExitGameFullScreen = false;
		isBannerShow = false;

		// When no network is reported, JNIHelper.setNetworkMethod is called first; the request is
		// made either way.
		if (!JNIHelper.isNetworkAvailable()) {
			JNIHelper.setNetworkMethod();
		}
		LogUtil.debug(JNIHelper.getSdkConfig().adName,
				"Native: ShowInterstitial >>>> 调用插屏广告" + JNIHelper.isNetworkAvailable());
		_iAdListeners.sendEvent(AdEventConfig.key.intersititial_request_all, AdEventConfig.intersititial_request_all);
		// With showConfigInterstitalAd true, its initial value, the first entry built by
		// initConfigIntersititial is shown; the else branch uses the chained fallback path.
		if (showConfigInterstitalAd) {
			showInterstitialAdByConfigIndex(0);
		} else {
			try {
				// intersititial_first_ad picks the first source, and adSpare decides where the
				// chain stops. For default, adSpare is native_mod: if the SDK interstitial fails,
				// showNativeMBInterstitialAd(0) runs, and if that list is empty the chain ends
				// with intersititial_error_all. For native_mod, adSpare is default: an empty
				// template list leads to showNativeInterstitialAd(0), an empty native list leads
				// to the SDK interstitial, and if that fails the chain reports
				// intersititial_error_all.
				String localConfigStr= JNIHelper.getLocalConfigStr("intersititial_first_ad");
				if (localConfigStr!=null&&localConfigStr.equals("native")){
					adSpare = "default";
					showNativeInterstitialAd(0);
				}else if (localConfigStr!=null&&localConfigStr.equals("default")){
					adSpare = "native_mod";
					showDefaultInterstitialAd(JNIHelper.getLocalConfigStr("intersititia_pos_id"));
				}else if(localConfigStr!=null&&localConfigStr.equals("video")){
					adSpare = "default";
					showUnifieInterstitialVideo();
				}else if(localConfigStr!=null&&localConfigStr.equals("native_mod")){
					adSpare = "default";
					showNativeMBInterstitialAd(0);
				}else{
					adSpare = "native_mod";
					showDefaultInterstitialAd(JNIHelper.getLocalConfigStr("intersititia_pos_id"));
				}

			}catch (Exception e){
				e.printStackTrace();
				// A config read error falls back to the interstitial video.
				showUnifieInterstitialVideo();
			}
		}
	}
	/**
	 * Fallback marker read by showDefaultInterstitialAd and showNativeMBInterstitialAd. When
	 * either one finds its own type here, it reports intersititial_error_all instead of passing
	 * on, and the chain ends.
	 */
	public String adSpare = "default";
	@Override
	public void showFullScreenVideo() {
		LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: showFullScreenVideo >>>> 调用插屏视频广告 >>>>");
		try {
			// Delegates to showUnifieInterstitialVideo, which leaves isExitGameFullScreen as it
			// is; this is what lets the exit_ad 1 path in gameExit open the exit dialog after the
			// video.
			showUnifieInterstitialVideo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initNativeBanner() {
		// Preloads without showing anything: the reward video, the template banners and the
		// interstitials for the active mode, so later show calls can find ready ads. An exception
		// at any step, for example a pos id entry that is not a string, skips all later steps,
		// including login.
		try {
			Log.i("vivoad", "initNativeBanner: ");
			initVoide(false);
			initNativeMBBanner();
			//初始化插屏广告
			if(showConfigInterstitalAd) {
				initConfigIntersititial();
				initUnifieInterstitialVideo(false);
			} else {
            	initUnifieInterstitialVideo(false);
            	initNativeMBInterstitial();
            }
            // The native banner list is rebuilt on each call. Height comes from
            // banner_show_height, or 200 when the key is absent, and each ad is given its array
            // index.
            bannerList = new ArrayList<NativeBannerAd>();
            JSONArray native_banner_pos_idJsonArray = JNIHelper.getLocalConfigJSONArray("native_banner_pos_id");

            int height = JNIHelper.isLocalConfigKey("banner_show_height") ? JNIHelper.getLocalConfigInt("banner_show_height") : 200;
            if (native_banner_pos_idJsonArray != null) {

                for (int i = 0; i < native_banner_pos_idJsonArray.length(); i++) {
                    NativeBannerAd nativeBannerAd = new NativeBannerAd(this, (Activity) _app, (String) native_banner_pos_idJsonArray.get(i), height, i);
                    bannerList.add(nativeBannerAd);
                }
            }

			// Login timing: with game_center_init set to 3, loginVivo runs about 3000 ms later
			// through a Handler; a value of 0 or less schedules nothing; without the key, login
			// starts at once. The null check on _gamehandler keeps a repeated call from scheduling
			// a second login.
			if (JNIHelper.isLocalConfigKey("game_center_init")) {
				int game_center_init = JNIHelper.getLocalConfigInt("game_center_init");
				if (game_center_init >= 1&&_gamehandler==null) {
					LogUtil.debug(JNIHelper.getSdkConfig().adName, "GameCenterSDK login _gamehandler");
					// new Handler() binds to the Looper of the calling thread, so this method must
					// run on a thread that has one, normally the UI thread.
					_gamehandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							LogUtil.debug(JNIHelper.getSdkConfig().adName, "GameCenterSDK login");
							loginVivo();
						}
					};
					_gamehandler.sendEmptyMessageDelayed(0, game_center_init * 1000);
				}
			} else {
				LogUtil.debug(JNIHelper.getSdkConfig().adName, "GameCenterSDK login");
				loginVivo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler _gamehandler = null;
	/**
	 * True from onAdReady of the current reward video until the next initVoide call; showVideo
	 * reads it to choose between showing and loading.
	 */
	public boolean isAdready = false;

	/**
	 * Each call replaces the static vivoRewardVideoAd with a new instance for video_pos_id and
	 * starts loading it. The listener captures isShow: when it is true, the video is shown as soon
	 * as it is ready and a failed load is reported to the player through doFail.
	 */
	public void initVoide(boolean isShow) {
		try {
			isAdready = false;
			AdParams.Builder builder = new AdParams.Builder(JNIHelper.getLocalConfigStr("video_pos_id"));
			builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "zdxs"));
			vivoRewardVideoAd = new UnifiedVivoRewardVideoAd((Activity) _app, builder.build(), new UnifiedVivoRewardVideoAdListener() {
				@Override
				public void onAdReady() {
					isAdready = true;
					if (isShow) {
						((Activity) _app).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								vivoRewardVideoAd.showAd((Activity) _app);
							}
						});
					}
				}
				@Override
				public void onAdFailed(VivoAdError vivoAdError) {
					// A failed load always sends video_request_error; doFail is added only when a
					// player is waiting on this load.
					_iAdListeners.sendEvent(AdEventConfig.key.video_request_error, AdEventConfig.video_request_error + "msg=" + vivoAdError.getMsg());
					if (isShow) {
						_iAdListeners.doFail("Video", "视频播放失败！");
					}
					LogUtil.debug(JNIHelper.getSdkConfig().adName, "show video>>>>:onAdFailed");
				}
				@Override
				public void onAdShow() {
					_iAdListeners.sendEvent(AdEventConfig.key.video_show_success, AdEventConfig.video_show_success);
				}

				@Override
				public void onAdClick() {

				}

				@Override
				public void onAdClose() {

					//记录播放时间
					LocalTools.setLocalDataLong("splash_time",System.currentTimeMillis());

					// Reloading right away lets the next showVideo show the video without waiting
					// for a load.
					initVoide(false);
					LogUtil.debug(JNIHelper.getSdkConfig().adName, "show video>>>>:onAdClose");
					// Example: if the ad closes after onVideoPlay only, video_status is 1, which
					// is below 3, so doFail reports an unfinished video; after onVideoCompletion
					// it is 3 and nothing is reported here.
					if (video_status < 3) {
						_iAdListeners.doFail("Video", "视频未播放完成,请看完视频！");
					}
				}

				@Override
				public void onRewardVerify() {
					LogUtil.debug(JNIHelper.getSdkConfig().adName, "show video>>>>:onRewardVerify");
					// The reward is granted here, when the SDK verifies the reward, not when the
					// ad closes.
					_iAdListeners.doComplete("Video");
				}
			});
			vivoRewardVideoAd.setMediaListener(new MediaListener() {
				@Override
				public void onVideoPlay() {
					video_status = 1;
					LogUtil.debug(JNIHelper.getSdkConfig().adName, "show video>>>>:onVideoPlay");
				}

				@Override
				public void onVideoPause() {
				}

				@Override
				public void onVideoError(VivoAdError vivoAdError) {
					_iAdListeners.sendEvent(AdEventConfig.key.video_show_error, AdEventConfig.video_show_error + "msg=" + vivoAdError.getMsg());
					_iAdListeners.doFail("Video", "视频播放失败！");
					LogUtil.debug(JNIHelper.getSdkConfig().adName,"show video>>>>:onVideoError");
				}

				@Override
				public void onVideoCompletion() {
					video_status = 3;
					LogUtil.debug(JNIHelper.getSdkConfig().adName,"show video>>>>:onVideoCompletion");
				}

				@Override
				public void onVideoCached() {
				}

				@Override
				public void onVideoStart() {

				}
			});
			vivoRewardVideoAd.loadAd();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	// 支持多个native_banner
	static List<NativeBannerAd> bannerList;

	// 支持多个native_mb_banner
	static List<NativeMBBannerAd> bannerMBList;

	/**
	 * Rebuilds the template banner list from new_native_banner_pos_id with a fixed height of 180;
	 * a missing key leaves the list empty.
	 */
	public void initNativeMBBanner(){
		LogUtil.debug(JNIHelper.getSdkConfig().adName,"initNativeMBBanner");
		try {
			bannerMBList = new ArrayList<NativeMBBannerAd>();
			JSONArray native_banner_pos_idJsonArray = JNIHelper.getLocalConfigJSONArray("new_native_banner_pos_id");
			if (native_banner_pos_idJsonArray != null) {
				for (int i = 0; i < native_banner_pos_idJsonArray.length(); i++) {
					NativeMBBannerAd nativeBannerAd = new NativeMBBannerAd(this, (Activity) _app, (String) native_banner_pos_idJsonArray.get(i), 180, i);
					bannerMBList.add(nativeBannerAd);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void showNativeMBBanner(final int index){
		((Activity) _app).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// index must fall inside the list; an empty or unbuilt list sends
				// native_banner_no_data and falls back to the SDK banner.
				if (bannerMBList != null && bannerMBList.size() > index) {
					bannerMBList.get(index).loadNativeAd();
				} else {
					_iAdListeners.sendEvent(AdEventConfig.key.native_banner_no_data, AdEventConfig.native_banner_no_data);
					try {
						showDefaultBanner();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});

	}

	public void showNativeBannerAd(final int height, final int index) {

		_iAdListeners.sendEvent(AdEventConfig.key.native_banner_request, AdEventConfig.native_banner_request);
		((Activity) _app).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The request event is sent on the caller's thread, while the lookup runs on the
				// UI thread; as with the template banner, an index past the end falls back to the
				// SDK banner.
				if (bannerList != null && bannerList.size() > index) {
					bannerList.get(index).loadNativeAd();
				} else {
					_iAdListeners.sendEvent(AdEventConfig.key.native_banner_no_data, AdEventConfig.native_banner_no_data);
					showDefaultBanner();
				}
			}
		});

	}

	public boolean isUnfiedInterstitialReady = false;

	/**
	 * Replaces the static vivoInterstitialAd with a new load for
	 * unified_intersititial_video_pos_id, with isShow captured as in initVoide. The callbacks
	 * carry the exit flow: while isExitGameFullScreen is set, a click, close, load failure, video
	 * error or exception opens the exit dialog and clears the flag.
	 */
	public void initUnifieInterstitialVideo(boolean isShow) {
		isUnfiedInterstitialReady = false;
		try {
			AdParams.Builder builder = new AdParams.Builder(JNIHelper.getLocalConfigStr("unified_intersititial_video_pos_id"));
			builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "zdxs"));
			vivoInterstitialAd = new UnifiedVivoInterstitialAd((Activity) _app, builder.build(), new UnifiedVivoInterstitialAdListener() {
				@Override
				public void onAdReady() {
					LogUtil.debug(JNIHelper.getSdkConfig().adName, "initUnifieInterstitialVideo : onAdReady >>>>");
					isUnfiedInterstitialReady = true;
					if (isShow) {
						((Activity) _app).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								vivoInterstitialAd.showVideoAd((Activity) _app);
							}
						});

					}
				}

				@Override
				public void onAdShow() {

					_iAdListeners.sendEvent(AdEventConfig.key.intersititial_video_show_success,
							AdEventConfig.intersititial_video_show_success);
					// insertVideoIsPlayIng stays true until onAdClose, which keeps gameExit from
					// starting another exit ad; the ready flag drops because the loaded ad has
					// been used.
					insertVideoIsPlayIng = true;
					isUnfiedInterstitialReady = false;
				}

				@Override
				public void onAdClick() {
					// A click during the exit flow goes straight to the exit dialog.
					if (isExitGameFullScreen) {
						gameViVoExit();
						isExitGameFullScreen = false;
					}
				}

				@Override
				public void onAdClose() {

					insertVideoIsPlayIng = false;
					if (isExitGameFullScreen) {
						gameViVoExit();
						isExitGameFullScreen = false;
					}
					// 关闭后重新加载广告，防止关闭后无广告
					LogUtil.debug(JNIHelper.getSdkConfig().adName, "initUnifieInterstitialVideo : onAdClose >>>>");
					// Reloads so the next showUnifieInterstitialVideo can show a video at once.
					initUnifieInterstitialVideo(false);
				}

				@Override
				public void onAdFailed(VivoAdError vivoAdError) {
					try {
						_iAdListeners.sendEvent(AdEventConfig.key.intersititial_video_request_error,
								AdEventConfig.intersititial_video_request_error + "code=" + vivoAdError.getCode()
										+ "msg=" + vivoAdError.getMsg());
						if(isExitGameFullScreen ){
							gameViVoExit();
							isExitGameFullScreen = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			vivoInterstitialAd.setMediaListener(new MediaListener() {
				@Override
				public void onVideoStart() {
				}

				@Override
				public void onVideoPause() {
				}

				@Override
				public void onVideoPlay() {
				}

				@Override
				public void onVideoError(VivoAdError vivoAdError) {
					try {
						_iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_error,
								AdEventConfig.intersititial_show_error + "code=" + vivoAdError.getCode() + "msg="
										+ vivoAdError.getMsg());
						if(isExitGameFullScreen ){
							gameViVoExit();
							isExitGameFullScreen = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onVideoCompletion() {
					// Completion also starts a reload, and whichever reload runs last leaves its
					// instance in vivoInterstitialAd.
					initUnifieInterstitialVideo(false);
				}

				@Override
				public void onVideoCached() {
				}
			});
			vivoInterstitialAd.loadVideoAd();
		} catch (Exception e) {
			if(isExitGameFullScreen ){
				gameViVoExit();
				isExitGameFullScreen = false;
			}
			e.printStackTrace();
		}

	}

	public void showUnifieInterstitialVideo() {
		LogUtil.debug(JNIHelper.getSdkConfig().adName,"showUnifieInterstitialVideo  isUnfiedInterstitialReady"+ isUnfiedInterstitialReady);
		_iAdListeners.sendEvent(AdEventConfig.key.intersititial_video_request, AdEventConfig.intersititial_video_request);

		try {
			// Shows the loaded video if one is ready; otherwise loads with isShow true, so the
			// video appears once onAdReady fires.
			if (vivoInterstitialAd != null && isUnfiedInterstitialReady) {
				((Activity) _app).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						vivoInterstitialAd.showVideoAd((Activity) _app);
					}
				});
			} else {
				initUnifieInterstitialVideo(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showNativeMoreGame() {
		LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: showMoreGame >>>> 调用原生更多游戏");

	}

	@Override
	public void gotoYSIntent() {

		// Opens the market page through ACTION_VIEW; if no app handles the URI, startActivity
		// throws ActivityNotFoundException, which is not caught here.
		Uri uri = Uri.parse("market://details?id=com.velsavex.hpryxscj.nearme.gamecenter");
		_app.startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}

	UnifiedVivoBannerAd mUnifiedVivoBannerAd;

	/**
	 * Loads and shows the SDK banner in a container built on first use at the bottom of the
	 * Activity. The container is made visible again here because hideBanner leaves it INVISIBLE.
	 */
	public void showDefaultBanner() {
		_iAdListeners.sendEvent(AdEventConfig.key.banner_request, AdEventConfig.banner_request);

		((Activity) _app).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (bannerContainerView == null) {
					initBannerContainerView();
				}

				bannerContainerView.setVisibility(View.VISIBLE);
				try {
					final String finalAdId = JNIHelper.getLocalConfigStr("banner_pos_id");

					AdParams.Builder build = new AdParams.Builder(finalAdId);
					// default_banner_refresh_time sets the SDK's auto refresh interval in seconds;
					// if reading it throws, the catch skips building the banner.
					build.setRefreshIntervalSeconds(JNIHelper.getLocalConfigInt("default_banner_refresh_time"));
					UnifiedVivoBannerAdListener adListener = new UnifiedVivoBannerAdListener() {
						@Override
						public void onAdReady(View adView) {
							// Only one ad view is kept: the container is emptied before the new
							// view is added, so refreshes replace the old view instead of
							// stacking.
							if (bannerContainerView != null) {
								bannerContainerView.removeAllViews();
								// 将广告View添加到banner容器中
								bannerContainerView.addView(adView);
							}
						}

						@Override
						public void onAdShow() {
							_iAdListeners.sendEvent(AdEventConfig.key.banner_show_all, AdEventConfig.banner_show_all);
							_iAdListeners.sendEvent(AdEventConfig.key.banner_show_success,
									AdEventConfig.banner_show_success);

							// isBanner is false while a banner is shown or clicked, and true after
							// a failure, a close or any hide.
							isBanner = false;
						}

						@Override
						public void onAdFailed(VivoAdError vivoAdError) {

							isBanner = true;
							_iAdListeners.sendEvent(AdEventConfig.key.banner_show_error,
									AdEventConfig.banner_show_error + "code" + vivoAdError.getCode() + "广告id="
											+ finalAdId + "errorMsg=" + vivoAdError.getMsg());

						}

						@Override
						public void onAdClick() {

							isBanner = false;

						}

						@Override
						public void onAdClose() {

							isBanner = true;
							// Closing goes through hideBanner(String), so the container is hidden
							// only when hidden_banner allows it.
							hideBanner("");
						}
					};
					// The previous banner is destroyed before it is replaced, so only one SDK
					// banner is active at a time.
					if (mUnifiedVivoBannerAd != null) {
						mUnifiedVivoBannerAd.destroy();
					}
					mUnifiedVivoBannerAd = new UnifiedVivoBannerAd((Activity) _app, build.build(), adListener);
					mUnifiedVivoBannerAd.loadAd();

				}

				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 构建布局变量
	private RelativeLayout rootContainer;

	/**
	 * Adds a full-screen RelativeLayout over the Activity content and places the banner container
	 * at its bottom. It is called only from the UI-thread runnable in showDefaultBanner, and only
	 * while bannerContainerView is still null.
	 */
	private void initBannerContainerView() {

		rootContainer = new RelativeLayout((Activity) _app);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		((Activity) _app).addContentView(rootContainer, rootParams);

		// banner容器，横屏时限定宽度
		RelativeLayout.LayoutParams lpContainer ;
	    lpContainer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);

		// In any orientation other than portrait, the container is limited to 380 dp wide, for
		// example 570 px at density 1.5; in portrait it wraps its content.
		if (JNIHelper.getScreenOrientation(_app) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			lpContainer = new RelativeLayout.LayoutParams(dip2px((Activity)_app, 380), RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			lpContainer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		lpContainer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpContainer.addRule(RelativeLayout.CENTER_IN_PARENT);
		bannerContainerView = new RelativeLayout((Activity) _app);
		bannerContainerView.setLayoutParams(lpContainer);

		rootContainer.addView(bannerContainerView);
	}
	/**
	 * Rounds to the nearest pixel for positive values: 380 dp at density 1.5 gives 570 + 0.5, cast
	 * down to 570; at density 2.625 it gives 997.5 + 0.5 = 998.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density; // 屏幕密度比例
		return (int) (dpValue * scale + 0.5f); // 按照屏幕密度比例转化成像素
	}
	/**
	 * Hides every banner source at once: each native banner, each template banner, then the SDK
	 * container. Both lists are null-checked because they exist only after initNativeBanner.
	 */
	public void hideBanner() {
		try {
			isBanner = true;
			((Activity) _app).runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (bannerList != null) {
						for (int i = 0; i < bannerList.size(); i++) {
							bannerList.get(i).hideNativeAd();
						}
					}
					if (bannerMBList != null) {
						for (int i = 0; i < bannerMBList.size(); i++) {
							bannerMBList.get(i).hideNativeAd();
						}
					}

					LogUtil.debug(JNIHelper.getSdkConfig().adName, " 隐藏banner。。。。。33333 " );
					// The container is hidden only when it holds an ad view; an empty container is
					// left as it is.
					if (bannerContainerView != null && bannerContainerView.getChildCount() > 0) {
						bannerContainerView.setVisibility(View.INVISIBLE);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides only the SDK banner container; native and template banners and isBanner stay
	 * unchanged.
	 */
	public void hideDefaultBanner() {
		((Activity) _app).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bannerContainerView != null && bannerContainerView.getChildCount() > 0) {
					bannerContainerView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	// 原生插屏广告作为备用源
	@Override
	public void initNativeInterstitial() {
		// In config mode the list is not built, so showNativeInterstitialAd finds it null and
		// falls through to the SDK interstitial.
		if(showConfigInterstitalAd)return;

		try {
			// Each call builds a new list from native_intersititial_pos_id and gives each ad its
			// array index.
			nativeInterstitialList = new ArrayList<NativeInterstitialAd>();
			JSONArray native_intersititial_pos_idJsonArray = JNIHelper.getLocalConfigJSONArray("native_intersititial_pos_id");
			if (native_intersititial_pos_idJsonArray != null) {
				for (int i = 0; i < native_intersititial_pos_idJsonArray.length(); i++) {
					NativeInterstitialAd nativeInterstitialAd = new NativeInterstitialAd(this, (Activity) _app, (String) native_intersititial_pos_idJsonArray.get(i), i);
					nativeInterstitialList.add(nativeInterstitialAd);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	static List<NativeInterstitialAd> nativeInterstitialList;


	public void initNativeMBInterstitial(){
		try {
			// Rebuilds the template interstitial list from new_native_intersititial_pos_id; a
			// missing key leaves it empty, which showNativeMBInterstitialAd treats as no data.
			nativeMBInterstitialList = new ArrayList<NativeMBInterstitialAd>();
			JSONArray new_native_intersititial_pos_id = JNIHelper.getLocalConfigJSONArray("new_native_intersititial_pos_id");
			if (new_native_intersititial_pos_id != null) {
				for (int i = 0; i < new_native_intersititial_pos_id.length(); i++) {
					NativeMBInterstitialAd nativeMBInterstitialAd = new NativeMBInterstitialAd(this, (Activity) _app, (String) new_native_intersititial_pos_id.get(i), i);
					nativeMBInterstitialList.add(nativeMBInterstitialAd);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public void showNativeMBInterstitialAd(final int index){
		_iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_request, AdEventConfig.native_mb_intersititial_request);
		((Activity) _app).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The list is built on first use if initNativeBanner has not built it.
				if (nativeMBInterstitialList == null) {
					initNativeMBInterstitial();
				}
				if (nativeMBInterstitialList != null && nativeMBInterstitialList.size() > index) {
					nativeMBInterstitialList.get(index).loadNativeAd();
				} else {
					_iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_no_data, AdEventConfig.native_mb_intersititial_no_data);

					// When adSpare is native_mod, this call was the fallback of the SDK
					// interstitial, so the chain ends; otherwise the native interstitial is tried
					// next.
					if (adSpare.equals("native_mod")){
						_iAdListeners.sendEvent(AdEventConfig.key.intersititial_error_all, AdEventConfig.intersititial_error_all);
					}else{
						try {
							showNativeInterstitialAd(0);
						}catch (Exception e){
							e.printStackTrace();
						}

					}

				}
			}
		});
	}
	
	static List<NativeMBInterstitialAd> nativeMBInterstitialList;
	public void showNativeInterstitialAd(final int index) {
		_iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_request,
				AdEventConfig.native_intersititial_request);
		((Activity) _app).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The list is built on first use; in config mode initNativeInterstitial returns
				// early, so the list stays null.
				if (nativeInterstitialList == null) {
					initNativeInterstitial();
				}
				if (nativeInterstitialList != null && nativeInterstitialList.size() > index) {
					nativeInterstitialList.get(index).loadNativeAd();
				} else {
					// With nothing at the index, the chain moves on to the SDK interstitial.
					_iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_no_data,AdEventConfig.native_intersititial_no_data);
					try {
						showInterstitialAd();
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * Shows the SDK interstitial for the intersititia_pos_id config value.
	 */
	public void showInterstitialAd() {
		showDefaultInterstitialAd(JNIHelper.getLocalConfigStr("intersititia_pos_id"));
	}

	UnifiedVivoInterstitialAd mVivoInterstialAd;

	/**
	 * Each call creates a new interstitial for adId and loads it on the UI thread, replacing
	 * mVivoInterstialAd. There is no ready check, so every call makes a new request.
	 */
	private void showDefaultInterstitialAd(final String adId) {

		_iAdListeners.sendEvent(AdEventConfig.key.intersititial_request, AdEventConfig.intersititial_request);
		((Activity) _app).runOnUiThread(new Runnable() {
			@Override
			public void run() {

			AdParams.Builder builder = new AdParams.Builder(adId);
				UnifiedVivoInterstitialAdListener interstitialAdListener = new UnifiedVivoInterstitialAdListener() {
					@Override
					public void onAdReady() {
						LogUtil.debug(JNIHelper.getSdkConfig().adName, "showDefaultInterstitialAd : onAdReady >>>>");
						try {
							// The show is posted 100 ms after the ready callback, on the Looper of
							// the callback thread. The runnable reads mVivoInterstialAd only at
							// that moment, so a newer request made within those 100 ms is the one
							// shown. Errors while posting are dropped.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mVivoInterstialAd.showAd();

								}
							}, 100);

						} catch (Exception e) {
						}
					}

					@Override
					public void onAdFailed(VivoAdError vivoAdError) {
						_iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_error, AdEventConfig.intersititial_show_error + "code=" + vivoAdError.getCode() + "默认插屏广告失败" + ";广告id=" + adId + "errorCode=" + vivoAdError.getCode());
						// When adSpare is default, the chain ends here; any other value tries the
						// template interstitial at index 0.
						if (adSpare.equals("default")){
							_iAdListeners.sendEvent(AdEventConfig.key.intersititial_error_all,AdEventConfig.intersititial_error_all);
						}else{
							showNativeMBInterstitialAd(0);
						}
					}

					@Override
					public void onAdShow() {
						_iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_all, AdEventConfig.intersititial_show_all);
						_iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_success, AdEventConfig.intersititial_show_success);
					}

					@Override
					public void onAdClick() {

					}

					@Override
					public void onAdClose() {
					}
				};

				mVivoInterstialAd = new UnifiedVivoInterstitialAd((Activity) _app, builder.build(), interstitialAdListener);
				mVivoInterstialAd.loadAd();
			}
		});

	}

	/**
	 * Collects each listed permission that is not yet granted and asks for all of them in one
	 * request with REQUEST_PERMISSIONS_CODE; nothing is requested when all are granted. Entries
	 * stay in mNeedRequestPMSList after the request.
	 */
	private void checkAndRequestPermissions() {
		if (ActivityCompat.checkSelfPermission((Activity) _app, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add("android.permission.READ_PHONE_STATE");
		}
		if (ActivityCompat.checkSelfPermission((Activity) _app, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add("android.permission.WRITE_EXTERNAL_STORAGE");
		}
		if (ActivityCompat.checkSelfPermission((Activity) _app, "android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add("android.permission.INTERNET");
		}
		if (ActivityCompat.checkSelfPermission((Activity) _app, "android.permission.WRITE_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add("android.permission.WRITE_CALENDAR");
		}
		if (mNeedRequestPMSList.size() != 0) {
			String[] permissions = new String[mNeedRequestPMSList.size()];
			mNeedRequestPMSList.toArray(permissions);
			ActivityCompat.requestPermissions((Activity) _app, permissions, REQUEST_PERMISSIONS_CODE);
		}
	}

	@Override
	public void showNativeIcon(String data) {// 显示原生Icon
		// Positions the float icon by scaling offsets given in a winSizeWidth by winSizeHeight
		// space (default 1080 by 1920, kept from earlier calls) to the real screen. top, bottom,
		// left and right are set to -1 when absent. A parse error is ignored, and the icon still
		// loads at the last known position.
		if (this.unifiedVivoFloaticonAd != null){
			this.unifiedVivoFloaticonAd.destroy();
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("winSizeWidth")) {
				this.winSizeWidth = jsonObject.getInt("winSizeWidth");
			}
			if (jsonObject.has("winSizeHeight")) {
				this.winSizeHeight = jsonObject.getInt("winSizeHeight");
			}
			if (jsonObject.has("left")) {
				this.style_left = jsonObject.getDouble("left");
			} else {
				this.style_left = -1;
			}
			if (jsonObject.has("right")) {
				this.style_right = jsonObject.getDouble("right");
			} else {
				this.style_right = -1;
			}
			if (jsonObject.has("top")) {
				this.style_top = jsonObject.getDouble("top");
			} else {
				this.style_top = -1;
			}
			if (jsonObject.has("bottom")) {
				this.style_bottom = jsonObject.getDouble("bottom");
			} else {
				this.style_bottom = -1;
			}
			// top takes precedence over bottom. Example: screenHeight 2340, winSizeHeight 1920 and
			// top 480 give 2340 * 480 / 1920 = 585. A bottom of 100 gives 2340 - 120 - 121.875,
			// truncated to 2098. With neither key, floatY keeps its previous value.
			if (this.style_top > -1) {
				this.floatY = (int) (this.screenHeight * this.style_top / this.winSizeHeight);
			} else if (this.style_bottom > -1) {
				// 因为广告没有BOTTOM 这里简单写了个方法
				floatY = (int) (this.screenHeight - 120 - this.screenHeight * this.style_bottom / this.winSizeHeight);
			}

			// left takes precedence over right. Example: screenWidth 1080, winSizeWidth 1080 and
			// right 50 give 1080 - 120 - 50 = 910. With neither key, floatX keeps its previous
			// value.
			if (this.style_left > -1) {
				this.floatX = (int) (this.screenWidth * this.style_left / this.winSizeWidth);
			} else if (this.style_right > -1) {
				this.floatX = (int) (this.screenWidth - 120 - this.style_right / this.winSizeWidth * this.screenWidth);
			}

		} catch (Exception e) {

		}

		((Activity) _app).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				LogUtil.debug(JNIHelper.getSdkConfig().adName, " sceenWidth=" + screenWidth + " sceenHeight="
						+ screenHeight + " #style_top=" + style_top + " #style_bottom=" + style_bottom + " #style_left="
						+ style_left + " #style_right=" + style_right);
				try {
					AdParams adParams = new AdParams.Builder(JNIHelper.getLocalConfigStr("native_float_win_pos_id")).build();
					// Loads and shows the icon the same way as showFloatIcon, but the position is
					// read from floatX and floatY when onAdReady fires.
					unifiedVivoFloaticonAd = new UnifiedVivoFloatIconAd((Activity) _app, adParams,
							new UnifiedVivoFloatIconAdListener() {
								@Override
								public void onAdShow() {
									LogUtil.debug(JNIHelper.getSdkConfig().adName, "UnifiedVivoFloatIconAd onAdShow");
								}

								@Override
								public void onAdReady() {
									LogUtil.debug(JNIHelper.getSdkConfig().adName, "UnifiedVivoFloatIconAd onAdReady");
									((Activity) _app).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											unifiedVivoFloaticonAd.showAd((Activity) _app, floatX, floatY);
										}
									});
								}

								@Override
								public void onAdFailed(VivoAdError vivoAdError) {
									LogUtil.debug(JNIHelper.getSdkConfig().adName,
											"UnifiedVivoFloatIconAd onAdFailed #msg=" + vivoAdError.getMsg()
													+ " #code" + vivoAdError.getCode());
								}

								@Override
								public void onAdClick() {

								}

								@Override
								public void onAdClose() {

								}

							});
					unifiedVivoFloaticonAd.loadAd();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private UnifiedVivoFloatIconAd _lastFloatIcon = null;
	private String lastFloatParme = "";

	@Override
	public void gotoMiniGameIntent() {
		// Opens the quick-game URI through ACTION_VIEW; if no app handles it, startActivity throws
		// ActivityNotFoundException, which is not caught here.
		Uri uri = Uri.parse("hap://game/com.velsavex.hcxssfr.kyx.nearme.gamecenter");
		Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
		_app.startActivity(mIntent);
	}

	@Override
	public void share() {

	}

	/**
	 * The size that showNativeIcon scales its offsets against; a JSON call can change it, and the
	 * new values stay for later calls.
	 */
	private int winSizeWidth = 1080;
	private int winSizeHeight = 1920;
	private boolean interstitialVideoAdIsReady = false;// 插屏视频广告是否加载完成
	public boolean insertVideoLoadShow = false;
	public boolean isExitGameFullScreen = false;// 标识是否点击退出游戏后的弹屏视频广告
	public boolean insertVideoIsPlayIng = false;// 标识插屏视频广告是否正在播放
	/**
	 * Set by init from the display metrics, in pixels.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Edge offsets from the last showNativeIcon call; -1 means that edge was not given.
	 */
	double style_top = -1;
	double style_left = -1;
	double style_bottom = -1;
	double style_right = -1;
	int floatX;// 浮标
	int floatY;// 浮标

	/**
	 * Filled by initConfigIntersititial in config order and read by
	 * showInterstitialAdByConfigIndex.
	 */
	private List<InterstitialAdEntity> interstitialAdEntityList = new ArrayList<>();
	private List<InterstitialAdEntity> exitAdEntityList = new ArrayList<>();
	/**
	 * Chooses between the configured interstitial list (true) and the chained fallback path
	 * (false) in showInterstitial, initNativeBanner and initNativeInterstitial.
	 */
	private boolean showConfigInterstitalAd = true;

	@Override
	public void showPrivacyAgreement() {
		// Shows the dialog every time, whether or not the player agreed before.
		ysxy();
	}

	private AlertDialog alertd = null;

	public void showDialogYsxy() {

		Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: " + LocalTools.getLocalDataStr("ysxy").equals("true"));
		// The dialog appears only until the player agrees, because agreeing stores ysxy as true.
		if (!LocalTools.getLocalDataStr("ysxy").equals("true")) {
			ysxy();
		}
	}

	// 隐私协议
	private void ysxy() {

		// Builds the agreement dialog from R.layout.ysxy_layout; it inflates views and shows a
		// dialog, so it must run on the UI thread.
		AlertDialog.Builder builder = new AlertDialog.Builder(_app); // 创建AlertDialog.Builder对象

		View view = ((Activity) _app).getLayoutInflater().inflate(R.layout.ysxy_layout, null);

		TextView text5 = (TextView) view.findViewById(R.id.text5);
		text5.setClickable(true);
		text5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Opens WebActivity with no extras; the user text link below differs only by
				// adding jumpType userText.
				intent.setClass((Activity) _app, WebActivity.class);
				((Activity) _app).startActivity(intent);

				Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: 查看隐私政策 ");
			}
		});

		TextView userText = (TextView) view.findViewById(R.id.userText);
		userText.setClickable(true);
		userText.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass((Activity) _app, WebActivity.class);
				intent.putExtra("jumpType", "userText");
				((Activity) _app).startActivity(intent);
				Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: 查看用户协议 ");
			}
		});

		// 不同意时提示需同意才可使用
		TextView dialog_no = (TextView) view.findViewById(R.id.dialog_no);
		dialog_no.setClickable(true);
		// Declining only shows a centered toast; the dialog stays open and nothing is stored.
		dialog_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: 不同意隐私政策 退出游戏 ");

				Toast toast = Toast.makeText(_app, "您需要阅读并同意才可以使用本应用", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});

		// 同意
		Button dialog_yes = (Button) view.findViewById(R.id.dialog_yes);
		dialog_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Agreeing stores ysxy before dismissing, so showDialogYsxy stays silent
				// afterwards.
				LocalTools.setLocalDataStr("ysxy", "true");

				if (alertd != null)
					alertd.dismiss();
				Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: 同意隐私政策继续游戏 ");
			}
		});

		builder.setView(view);

		// alertd keeps the shown dialog so the agree button can dismiss it.
		alertd = builder.show();

		// Outside portrait, the window is set to wrap-content width and a height of 350 dp.
		if (JNIHelper.getScreenOrientation(_app) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			alertd.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					DensityUtil.dip2px(_app, 350));
		}
	}

	private void getVerifiedInfo() {
	}

	@Override
	public void doRestart() {

		// Decides on each return to the game whether to show a return ad. splash_time holds, in
		// milliseconds, the time of the last return ad or reward video close.
		Long splashTime = LocalTools.getLocalDataLong("splash_time");
		int interval_time = 60;
		  boolean isSplash = false ;
		try {
			// The defaults are an interval of 60 seconds and isSplash false. If either config read
			// throws, the interval goes back to 60 and isSplash stays false, so no timed ad can
			// show.
			interval_time = JNIHelper.getLocalConfigInt("splash_interval_time");
			isSplash = JNIHelper.getLocalConfigBool("isSplash");
		}catch (Exception e){
			interval_time = 60;
			e.printStackTrace();
		}
		splash_interval_time = interval_time;
		LogUtil.debug(JNIHelper.getSdkConfig().adName, "doRestart: #isSplash="+isSplash+" #splash_interval_time="+splash_interval_time +" #interval="+((System.currentTimeMillis() - splashTime)/1000));
		// A timed ad needs all three: an interval above 0, elapsed seconds at least equal to the
		// interval, and isSplash true; is_splash_market forces the ad regardless. Example: with
		// interval 60 and splash_time 90000 ms ago, 90 s >= 60, so the ad shows; at 45 s it does
		// not.
		if ((splash_interval_time>0 && (System.currentTimeMillis() - splashTime)/1000>=splash_interval_time && isSplash == true)|| JNIHelper.is_splash_market){
			// The timestamp and the market flag are reset before the ad starts, so repeated
			// resumes within the interval do not stack ads.
			LocalTools.setLocalDataLong("splash_time",System.currentTimeMillis());
			JNIHelper.is_splash_market = false;
			((Activity) _app).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 创建一个Runnable
					Runnable runnable = () -> {
						LogUtil.debug(JNIHelper.getSdkConfig().adName, "doRestart: ");
						String back_game_ad_type = "";
						// back_game_ad_type picks the ad, with splash used when the key is absent;
						// an unknown value shows nothing. The runnable runs 500 ms later on a
						// Handler created on the UI thread.
						if (JNIHelper.isLocalConfigKey("back_game_ad_type")) {
							back_game_ad_type = JNIHelper.getLocalConfigStr("back_game_ad_type");
						} else {
							back_game_ad_type = "splash";
						}
						LogUtil.debug(JNIHelper.getSdkConfig().adName, "back_game_ad_type: " + back_game_ad_type);
						// 对应的广告类型
						if (back_game_ad_type.equals("splash")) {
							((Activity) _app).startActivity(new Intent(_app, SplashActivity.class));
						} else if (back_game_ad_type.equals("interstitial")) {
							showInterstitial();
						} else if (back_game_ad_type.equals("interstitial_video")) {
							showFullScreenVideo();
						}
					};

					// 使用Handler设置延迟时间后执行该Runnable
					new Handler().postDelayed(runnable, 500);
				}
			});

		}

	}

	// 退出游戏弹出的插屏关闭后弹出退出框
	public void exitAfterInterstitial() {
		// Opens the exit dialog for a pending exit flow; clearing the flag keeps later closes from
		// opening it again.
		if (isExitGameFullScreen) {
			gameViVoExit();
			isExitGameFullScreen = false;
		}
	}

	public void showInterstitialAdByConfigIndex(int index){

		// An index at or past the end, including any index on an empty list, only logs and
		// returns.
		if (index>=interstitialAdEntityList.size()){
			LogUtil.debug(JNIHelper.getSdkConfig().adName, "通过配置展示插屏失败 当前索引值大于配置长度！ " );
			return;
		}

		InterstitialAdEntity entity = interstitialAdEntityList.get(index);
		String type = entity.type;
		LogUtil.debug(JNIHelper.getSdkConfig().adName, "showInterstitialAdByConfigIndex "+" #index="+index+" #type="+type);
		// Dispatches on the type stored by initConfigIntersititial; each wrapper was already told
		// to load when the list was built.
		if (type.equals("native")){
			entity.nativeInterstitialAd.showAd();
		}else if (type.equals("default")){
			entity.interstitialAd.showAd();
		}else if (type.equals("interstitial_video")){
			entity.interstitialVideo.showAd();
		}else if (type.equals("native_template")){
			entity.nativeMBInterstitialAd.showAd();
		}
	}

	/**
	 * Reads interstitial_configs, an array of objects with type and id, and for each one creates
	 * the matching wrapper with its array index and starts loading it. Entities are appended to
	 * the existing list, and an entity is added even for an unrecognised type, without any ad
	 * assigned. A bad entry stops the loop, and the entries added before it are kept.
	 */
	public void initConfigIntersititial() {
		try {
			JSONArray interstitial_configs = JNIHelper.getLocalConfigJSONArray("interstitial_configs");
			LogUtil.debug(JNIHelper.getSdkConfig().adName, "initConfigIntersititial " );
			if (interstitial_configs != null) {
				LogUtil.debug(JNIHelper.getSdkConfig().adName, "intersititial_configs >>>"+interstitial_configs.toString());
				for (int i = 0; i < interstitial_configs.length(); i++) {
					InterstitialAdEntity params = new InterstitialAdEntity();
					JSONObject jsonObject = interstitial_configs.getJSONObject(i);
					String type = jsonObject.getString("type");

					if (type.equals("native")){
						NativeInterstitialAdNew nativeInterstitialAdNew = new NativeInterstitialAdNew(this, (Activity) _app, jsonObject.getString("id"), i);
						nativeInterstitialAdNew.loadAd();
						params.nativeInterstitialAd = nativeInterstitialAdNew;
						params.type = "native";
					}else if (type.equals("default")){
						InterstitialAd interstitialAd = new InterstitialAd((Activity) _app, jsonObject.getString("id"), this, i);
						interstitialAd.loadAd();
						params.interstitialAd = interstitialAd;
						params.type = "default";
					}else if (type.equals("interstitial_video")){
						InterstitialVideo interstitialVideo = new InterstitialVideo((Activity) _app, jsonObject.getString("id"), this, i);
						interstitialVideo.loadAd();
						params.interstitialVideo = interstitialVideo;
						params.type = "interstitial_video";
					}else if (type.equals("native_template")){
						NativeMBInterstitialAdNew nativeMBInterstitialAdNew = new NativeMBInterstitialAdNew(this, (Activity) _app, jsonObject.getString("id"), i);
						nativeMBInterstitialAdNew.loadAd();
						params.nativeMBInterstitialAd = nativeMBInterstitialAdNew;
						params.type = "native_template";
					}
					interstitialAdEntityList.add(params);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
