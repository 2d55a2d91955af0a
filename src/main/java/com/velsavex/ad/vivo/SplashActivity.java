package com.velsavex.ad.vivo;

import aa.b.c.a;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.velsavex.ad.xm.R;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.jni.JNIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own splash listener, so every ad event loaded by fetchSplashAD with "this"
 * as listener comes back to the callback methods near the end of this class.
 */
public class SplashActivity extends Activity implements UnifiedVivoSplashAdListener {


    /**
     * Set true by onResume and by a first next() call while paused, cleared by onPause; next()
     * navigates only when it is already true, so leaving the screen during the ad defers
     * navigation until the user returns.
     */
    public boolean canJump = false;
    /**
     * Both are assigned this activity in onCreate; inner listeners and SDK callbacks use them to
     * reach the activity from anonymous classes.
     */
    private Activity mActivity = null;
    private Activity _activity = null;
    /**
     * Created inside fetchSplashAD on the UI thread and destroyed in onDestroy when non-null.
     */
    UnifiedVivoSplashAd splashAd = null;

    private ViewGroup mContainerView;
    /**
     * Read once in onCreate only to choose the layout; the dialog size and ad orientation use
     * JNIHelper.getScreenOrientation instead.
     */
    private int ori = 0;
    private ProgressBar progressBar;
    /**
     * Number of handler ticks so far, pushed into progressBar on every tick.
     */
    private int progress;
    /**
     * Each message increments progress and reposts what=100 using the incoming what as delay: the
     * first message (what 0) reposts at once, then every message with what 100 reposts itself 100
     * ms later, so the bar keeps ticking until onDestroy clears the queue.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {//handler which is going to handle message
        public void handleMessage(Message msg) {
            progress++;
            progressBar.setProgress(progress);
            myHandler.sendEmptyMessageDelayed(100, msg.what);
        }
    };
    /**
     * Reassigned on every save or read of the agreement flag rather than kept from onCreate.
     */
    SharedPreferences sPreferences = null;
    SharedPreferences.Editor editor = null;
    /**
     * Keeps the dialog returned by show() so the agree button can dismiss it.
     */
    private AlertDialog alertd = null;

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Supplied by onAdReady; showAd places it in mContainerView.
     */
    View adView;

    /**
     * Builds the screen in order: layout, logo and text, age image, immersive flags, and finally
     * the agreement check that starts or blocks the ad flow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a.hideNavbar(this);

        _activity = this;
        mActivity = this;
        // Only landscape gets the landscape layout; every other orientation value uses the
        // portrait one.
        ori = getResources().getConfiguration().orientation;

        //横屏
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.welcome_landscap_layout);
        } else {
            setContentView(R.layout.welcome_layout);
        }

        //广告视图容器
        mContainerView = findViewById(R.id.container_splash_ad_view);

        // The logo depends on the package-name prefix; a package matching none of the three
        // prefixes keeps the layout's default image.
        ImageView img_logo = findViewById(R.id.logo);
        progressBar = findViewById(R.id.progress_bar);
        /**
         * 设置logo上面的字
         */
        if (getPackageName().startsWith("com.ywhy")) {
            img_logo.setImageResource(R.drawable.yw_logo);
        } else if (getPackageName().startsWith("com.qhwl")) {
            img_logo.setImageResource(R.drawable.qh_logo);
        } else if (getPackageName().startsWith("com.jfwx")) {
            img_logo.setImageResource(R.drawable.jf_logo);
        }
        TextView copyRight = findViewById(R.id.copyRight);
        TextView registerNum = findViewById(R.id.registerNum);
        String cr = copyRight.getText().toString().replace("name", JNIHelper.getLocalConfigStr("copyright_owner"));
        String rn = registerNum.getText().toString().replace("num", JNIHelper.getLocalConfigStr("register_num"));
        copyRight.setText(cr);
        registerNum.setText(rn);

        LogUtil.debug(JNIHelper.getSdkConfig().adName, JNIHelper.getLocalConfigStr("copyright_owner") + ">>软著>>" + JNIHelper.getLocalConfigStr("register_num"));

        //适龄提示
        ImageView ageImg = findViewById(R.id.yesold);
        // Only the values 12 and 16 swap the age image; any other value leaves the layout's
        // default in place.
        if (JNIHelper.getLocalConfigInt("suitable_age") == 12) {
            ageImg.setImageResource(R.drawable.ys_12);
        } else if (JNIHelper.getLocalConfigInt("suitable_age") == 16) {
            ageImg.setImageResource(R.drawable.ys_16);
        }

        // Applies fullscreen, hidden navigation and sticky immersive flags to the decor view so
        // the launch screen covers the whole display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
        showDialogYsxy();
    }


    /**
     * Stores the flag under "isMarried" in the private "ysxy_config" file; commit() writes
     * synchronously, so the read fetchSplashAD makes right after agreeing already sees true.
     */
    public void saveysxydata(boolean agreed) {
        sPreferences = _activity.getSharedPreferences("ysxy_config", MODE_PRIVATE);
        editor = sPreferences.edit();//获取编辑器
        editor.putBoolean("isMarried", agreed);
        editor.commit();//提交修改
    }

    /**
     * Returns false when the key was never written, so a first launch always shows the dialog.
     */
    public boolean getysxydata() {
        sPreferences = _activity.getSharedPreferences("ysxy_config", Context.MODE_PRIVATE);
        //getBoolean()第二个参数为缺省值，如果preference中不存在该key，将返回缺省值
        return sPreferences.getBoolean("isMarried", false);
    }

    /**
     * With no stored agreement it shows the dialog; otherwise it sends message 0 to start the
     * progress loop and fetches the ad with this activity as listener.
     */
    public void showDialogYsxy() {
        Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: " + getysxydata());
        if (!getysxydata()) {
            ysxy();
        } else {
            myHandler.sendEmptyMessage(0);
            fetchSplashAD(this, JNIHelper.getLocalConfigStr("splash_pos_id"), this);
        }
    }

    /**
     * Inflates ysxy_layout with privacy, agreement, decline and agree texts; because
     * setCancelable(false) is set, only the agree button closes it and continues to the ad load.
     */
    private void ysxy() {
        //第一个this不能为getapplication 需要为activity
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(_activity);
        LayoutInflater inflater = _activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.ysxy_layout, null);

        // 设置弹出dialog 点击外部区域无法关闭
        dialog.setCancelable(false);
        // 隐私政策
        TextView text5 = layout.findViewById(R.id.text5);
        text5.setClickable(true);
        // Opens WebActivity with no jumpType extra, which makes it build the privacy policy
        // address.
        text5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_activity, WebActivity.class);
                _activity.startActivity(intent);
                Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: 查看隐私政策 ");
            }
        });
        //用户协议
        TextView userText = layout.findViewById(R.id.userText);
        userText.setClickable(true);
        // Passes jumpType "userText" so WebActivity picks the user agreement page instead.
        userText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_activity, WebActivity.class);
                intent.putExtra("jumpType", "userText");
                _activity.startActivity(intent);
                Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: 查看用户协议 ");
            }
        });
        TextView no = layout.findViewById(R.id.dialog_no);
        no.setClickable(true);
        // Declining reports a "ysxy_no" event with index 1, ignoring any exception, and shows a
        // centered toast; the dialog stays open, so nothing proceeds without agreement.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Map map = new HashMap();
                    map.put("index", 1);
                    JNIHelper.doOnEventObject("ysxy_no", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast toast = Toast.makeText(_activity, "您需要阅读并同意才可以使用本应用", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: 不同意隐私政策 退出游戏 ");
            }
        });
        TextView yes = layout.findViewById(R.id.dialog_yes);
        // Agreeing dismisses the dialog and persists true before fetching, so the privacy flag
        // read during SDK init is true; then it starts the progress loop and the ad load as a
        // returning user would.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertd != null)
                    alertd.dismiss();
                saveysxydata(true);
                myHandler.sendEmptyMessage(0);
                fetchSplashAD(_activity, JNIHelper.getLocalConfigStr("splash_pos_id"), (UnifiedVivoSplashAdListener) _activity);
                Log.w(JNIHelper.getSdkConfig().adName, "showDialogYsxy: 同意隐私政策继续游戏 ");
            }
        });

        dialog.setView(layout);
        alertd = dialog.show();

        // Portrait keeps the dialog's default size; any other orientation fixes the window height
        // at 350 dp converted to pixels, with width wrapping content.
        if (JNIHelper.getScreenOrientation(mActivity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        } else {
            alertd.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(_activity, 350));

        }
    }

    private static final int RC_PHONE_PRIMISSION_ID = 1024;


    /**
     * Collects phone-state, external-storage and fine-location permissions not yet granted; with
     * none missing it fetches the ad directly, otherwise it requests only the missing ones under
     * RC_PHONE_PRIMISSION_ID.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();

        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, JNIHelper.getLocalConfigStr("splash_pos_id"), this);
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, RC_PHONE_PRIMISSION_ID);
        }
    }

    /**
     * Returns false at the first denied entry; an empty result array yields true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {

        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * With JNIHelper.sdk_init already true, the ad loads at once; otherwise the ad manager is
     * initialized first, and the same setup runs from its success callback. Any exception thrown
     * here skips the ad and opens the main activity.
     */
    private void fetchSplashAD(Activity activity, String posId, UnifiedVivoSplashAdListener listener) {
        try {
            if (JNIHelper.sdk_init) {
                // 创建开屏广告
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The request allows 5000 ms to fetch; the title and back-link label both
                        // use the app label, which is null if getAppName fails.
                        AdParams.Builder builder = new AdParams.Builder(posId)
                                .setFetchTimeout(5000);
                        String name = getAppName(activity);

                        String url = "vivobrowser://browser.vivo.com?i=12";
                        builder.setAppTitle(name);
                        builder.setAppDesc("好玩的休闲游戏");
                        builder.setBackUrlInfo(new BackUrlInfo(url, name));
                        // Portrait maps to a portrait splash; every other orientation value maps
                        // to landscape.
                        if (JNIHelper.getScreenOrientation(mActivity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            builder.setSplashOrientation(AdParams.SPLASH_ORIENTATION_PORTRAIT);
                        } else {
                            builder.setSplashOrientation(AdParams.SPLASH_ORIENTATION_LANDSCAPE);
                        }

                        // Constructed and loaded on the UI thread; results arrive through the
                        // listener passed in, which is this activity at every call site.
                        splashAd = new UnifiedVivoSplashAd(activity, listener, builder.build());

                        splashAd.loadAd();
                    }
                });
            } else {

                // 不允许广告SDK读取设备信息和位置
                VCustomController mCustomController = new VCustomController() {
                    // Every capability check returns false, and IMEI and location are null, so the
                    // SDK is told not to use phone state, storage, location or Wi-Fi state.
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getImei() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public VLocation getLocation() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }
                };

                // The media id comes from local config "ad_app_secret" and is paired with the
                // restrictive controller above.
                VAdConfig vAdConfig = new VAdConfig.Builder()
                        .setMediaId(JNIHelper.getLocalConfigStr("ad_app_secret"))
                        .setCustomController(mCustomController)
                        .build();

                // Initializes with the application context; success sets the shared sdk_init flag
                // so later fetches take the first branch, then repeats the ad setup on the UI
                // thread.
                VivoAdManager.getInstance().init(this.getApplication(), vAdConfig, new VInitCallback() {
                    @Override
                    public void suceess() {
                        //初始化成功
                        Log.d("SDKInit", "suceess");
                        JNIHelper.sdk_init = true;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdParams.Builder builder = new AdParams.Builder(posId)
                                        .setFetchTimeout(5000);
                                String name = getAppName(activity);

                                String url = "vivobrowser://browser.vivo.com?i=12";
                                builder.setAppTitle(name);
                                builder.setAppDesc("好玩的休闲游戏");
                                builder.setBackUrlInfo(new BackUrlInfo(url, name));
                                if (JNIHelper.getScreenOrientation(mActivity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                    builder.setSplashOrientation(AdParams.SPLASH_ORIENTATION_PORTRAIT);
                                } else {
                                    builder.setSplashOrientation(AdParams.SPLASH_ORIENTATION_LANDSCAPE);
                                }

                                splashAd = new UnifiedVivoSplashAd(activity, listener, builder.build());

                                splashAd.loadAd();
                            }
                        });
                    }

                    @Override
                    public void failed(VivoAdError error) {
                        //初始化失败
                        Log.e("SDKInit", "failed: " + error.toString());
                        // If SDK initialization fails, no ad is shown and the main activity opens.
                        toNextActivity();
                    }
                });

                // The union SDK is set up right after init() is called, not from its callback; its
                // privacy flag comes from the stored agreement, and it is then told the terms were
                // agreed.
                VivoConfigInfo vivoConfigInfo = new VivoConfigInfo();
                boolean passPrivacy = getysxydata();
                vivoConfigInfo.setPassPrivacy(passPrivacy);
                Log.w(JNIHelper.getSdkConfig().adName, ">>>doApplication--->   app_id：" + JNIHelper.getLocalConfigStr("ad_app_id") + "  #isPassPrivacy=" + passPrivacy);
                VivoUnionSDK.initSdk(mActivity, JNIHelper.getLocalConfigStr("ad_app_id"), false, vivoConfigInfo);
                VivoUnionSDK.onPrivacyAgreed(_activity);

            }
        } catch (Exception e) {
            // Any exception from either branch ends the splash and moves on.
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "VivoSplashAd error" + e.getMessage());
            e.printStackTrace();
            toNextActivity();
        }
    }



    /**
     * Resolves the application label resource to a string and returns null if any step throws, for
     * example when labelRes is 0 because the label is not a resource and getString fails.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called on skip and time-over. Example: the user taps the ad, onPause clears canJump, and
     * time-over calls next(), which only sets it true. Returning runs onResume, which calls next()
     * again and opens the main activity.
     */
    private void next() {
        if (canJump) {
            toNextActivity();
        } else {
            canJump = true;
        }
    }

    /**
     * Opens the activity whose class path is stored under "main_activity_class_path".
     */
    private void toNextActivity() {

        JNIHelper.curActivityToActivity(this, JNIHelper.getLocalConfigStr("main_activity_class_path"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes a skip or time-over during the pause only arm navigation instead
        // of performing it.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If next() armed canJump while paused, navigate now; in every case the screen is then
        // marked able to navigate, which a fresh launch reaches starting from false.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    /**
     * Returns true for back and home, consuming those events so back cannot close the splash;
     * every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截 返回键、HOME键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all messages stops the self-reposting progress loop; without it, the loop keeps
        // touching this activity's views after destruction.
        myHandler.removeCallbacksAndMessages(null);
        if (splashAd != null)
            splashAd.destroy();
    }

    @Override
    public void onAdShow() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "VivoSplashAd onAdShow");
    }

    /**
     * Any load failure skips the ad and opens the main activity directly.
     */
    @Override
    public void onAdFailed(VivoAdError error) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "VivoSplashAd onAdFailed:" + error.getMsg());
        toNextActivity();
    }

    /**
     * Keeps the delivered view and shows it at once.
     */
    @Override
    public void onAdReady(View view) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "VivoSplashAd onAdReady");
        adView = view;
        showAd();
    }

    @Override
    public void onAdClick() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "VivoSplashAd onADClicked");
    }

    /**
     * Skipping uses next(), so navigation waits if the activity is currently paused.
     */
    @Override
    public void onAdSkip() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "VivoSplashAd onAdSkip");
        next();
    }

    /**
     * Countdown end takes the same deferred path as a skip.
     */
    @Override
    public void onAdTimeOver() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "VivoSplashAd onAdTimeOver");
        next();
    }

    private void handlerBidding() {
    }

    /**
     * Does nothing until onAdReady has supplied a view; removeAllViews leaves only the newest ad
     * in the container.
     */
    protected void showAd() {

        if (adView != null) {
            mContainerView.setVisibility(View.VISIBLE);
            mContainerView.removeAllViews();
            mContainerView.addView(adView);
        }
    }


}
