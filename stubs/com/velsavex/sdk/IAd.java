// Stand-in for the game SDK framework (not served by any registry): the ad plug-in interface the host calls.
package com.velsavex.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface IAd {
    void doOnConfigurationChanged(Configuration newConfig);
    void doApplication(Context context);
    void doDestroy();
    void init(Context context, IPayListeners payListeners, IAdListeners adListeners,
              IShareListeners shareListeners, ILoginListeners loginListeners);
    void doOnTrimMemory();
    void doOnLowMemory();
    void doOnTerminate();
    void doPause();
    void doResume();
    void doStart();
    void doStop();
    void doNewIntent(Intent intent);
    void showFloatIcon(int floatx, int floaty);
    void hideFloatIcon();
    void doAttachBaseContext(Context newBase);
    void loginOut();
    void login();
    void showVideo();
    void hideBanner(String location);
    void showBanner(String confstr);
    void gameExit();
    void showInterstitial();
    void showFullScreenVideo();
    void initNativeBanner();
    void showNativeMoreGame();
    void gotoYSIntent();
    void initNativeInterstitial();
    void showNativeIcon(String data);
    void gotoMiniGameIntent();
    void share();
    void showPrivacyAgreement();
    void doRestart();
}
