/*
 * Manages a native express interstitial that the caller loads with loadAd and later displays with
 * showAd, shown as a centered overlay above the activity. The constructor only stores its
 * arguments; onAdReady stores the view and sets isAdReady, and nothing is shown until showAd runs.
 * showAd displays a ready ad on the UI thread; otherwise it starts a new load and at once asks the
 * owning VivoAd to show the interstitial at indexcount + 1. onAdShow clears isAdReady so a
 * displayed ad is not offered again; close and click both hide the overlay and call
 * exitAfterInterstitial on the owner, and only close starts a new load. rootContainer and
 * bannerContainer are static, so all instances share one overlay.
 */
package com.velsavex.ad.vivo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.velsavex.ad.xm.R;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;

public class NativeMBInterstitialAdNew {
    /**
     * Static and shared by every instance: one overlay at a time, and a null root means none is
     * attached.
     */
    private static RelativeLayout rootContainer, bannerContainer;
    private Context mContext;
    private int viewHeight;
    private RelativeLayout nativeIconAdView;
    private boolean noShow = false;
    private String nativePosId = "";
    private ImageView closeView, app_iv;
    /**
     * This ad's position in the owner's order; showAd falls back to indexcount + 1.
     */
    private int indexcount = 0;
    private Activity mActivity;
    private String _adId = null;
    private VivoAd _vivoAd = null;
    /**
     * Stores its arguments without loading; loadAd must be called before showAd can find a ready
     * ad.
     */
    public NativeMBInterstitialAdNew(VivoAd ad, Activity activity, String nativeId, int index) {
        this._vivoAd = ad;
        this.mActivity = activity;
        this.indexcount = index;
        this._adId = nativeId;
    }

    private VivoNativeExpressView nativeExpressView;
    UnifiedVivoNativeExpressAd nativeExpressAd = null;
    private boolean isAdReady = false;
    /**
     * Reads _adId from the instance and replaces nativeExpressAd with a new SDK object on each
     * call; results arrive only through the listener.
     */
    private void initAd() {
        AdParams.Builder build = new AdParams.Builder(_adId);
        build.setVideoPolicy(1);
        LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>原生模板插屏广告 >>>>" + _adId);
        nativeExpressAd = new UnifiedVivoNativeExpressAd(this.mActivity, build.build(), new UnifiedVivoNativeExpressAdListener() {
            @Override
            public void onAdReady(VivoNativeExpressView adView) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>NativeMBInterstitialAdNew onAdReady #index="+indexcount);
                // Only records readiness and the view; unlike a request-to-show flow, a ready ad
                // is never displayed from here.
                isAdReady = true;
                nativeExpressView = adView;
            }

            @Override
            public void onAdFailed(VivoAdError adError) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>NativeMBInterstitialAdNew onAdFailed #index="+indexcount + "adid=" + _adId + ";code=" + adError.getCode()+",msg=" +adError.getMsg());
                // No fallback here: the flag is cleared and an error event with id, code and
                // message is sent, and showAd handles falling back.
                isAdReady = false;
                _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_request_error,AdEventConfig.native_mb_intersititial_request_error + "adid=" + _adId + ";code=" + adError.getCode()+",msg=" +adError.getMsg());
            }

            @Override
            public void onAdShow(VivoNativeExpressView adView) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>NativeMBInterstitialAdNew onAdShow #index="+indexcount);
                // Cleared on display so a later showAd does not reuse an ad that has already been
                // shown and instead loads again.
                isAdReady = false;
                _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_all,AdEventConfig.intersititial_show_all);
                _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_show_success,AdEventConfig.native_mb_intersititial_show_success + "adid=" + _adId );
            }

            @Override
            public void onAdClick(VivoNativeExpressView adView) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>NativeMBInterstitialAdNew onAdClick #index="+indexcount);
                // The overlay is removed and the owner is notified through exitAfterInterstitial;
                // no new load starts here.
                hideNativeAd();
                _vivoAd.exitAfterInterstitial();
                isAdReady = false;
                _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_click_success,AdEventConfig.native_mb_intersititial_click_success + "adid=" + _adId );
            }

            @Override
            public void onAdClose(VivoNativeExpressView adView) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>NativeMBInterstitialAdNew onAdClose #index="+indexcount);
                // After hiding and notifying the owner, a new load starts so the next showAd can
                // find a ready ad.
                hideNativeAd();
                _vivoAd.exitAfterInterstitial();
                loadAd();
            }
        });
        nativeExpressAd.loadAd();
    }


    @SuppressLint("ResourceType")
    private void initNativeBannerView() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>NativeInterstitialAdView >>>>" , rootContainer , " >>>>>>" , nativeIconAdView);

        // Rebuilds when either reference is null; hideNativeAd nulls only the shared root, so a
        // new holder is inflated after each hide.
        if(rootContainer == null || nativeIconAdView == null){
            rootContainer = new RelativeLayout(mActivity);
            bannerContainer = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootContainer.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams rulelp;
            //是否为横屏，横屏的话适配不同的布局样式。
            if (JNIHelper.getScreenOrientation(mActivity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                nativeIconAdView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.native_mb_interstitial_layout, null);
                rulelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Portrait top margin is screen height / 13, such as 2340 / 13 = 180 px.
                rulelp.setMargins(0, getdefaultDisplay(), 0, 0);
            } else {
                nativeIconAdView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.native_mb_interstitial_layout_landscape, null);
                rulelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            bannerContainer.setLayoutParams(rulelp);
            bannerContainer.addView(nativeIconAdView);
            rootContainer.addView(bannerContainer);
            // Attached only after the tree is assembled, as a full-size layer over the activity
            // content.
            mActivity.addContentView(rootContainer, layoutParam);
        }
    }

    /**
     * Despite its name it displays: it delegates to showNativeAd, which loads only when nothing is
     * ready.
     */
    public void loadNativeAd() {
        showNativeAd();
    }

    public void showNativeAd() {
        // Needs both a stored view and the ready flag; onAdShow clears the flag, so a view that
        // was already shown falls to the load branch.
        if (nativeExpressView!=null&&isAdReady){
            initNativeBannerView();
            nativeExpressView.setMediaListener(new MediaListener() {
                @Override
                public void onVideoCached() {

                }

                @Override
                public void onVideoPlay() {

                }

                @Override
                public void onVideoCompletion() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoError(VivoAdError videoAdError) {
                    // Clears the flag and reports a show error, with no fallback, so the failed
                    // view will not be shown again without a new load.
                    isAdReady = false;
                    _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.native_mb_intersititial_show_error,AdEventConfig.native_mb_intersititial_show_error + "adid=" + _adId + ";code=" + videoAdError.getCode()+",msg=" +videoAdError.getMsg());
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>原生模板插屏 onVideoError>>>>", videoAdError.getCode() + "--====" + videoAdError.getMsg());
                }
            });
            // The holder is emptied before the add is run through runOnUiThread, so it holds a
            // single ad view.
            nativeIconAdView.removeAllViews();
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    nativeIconAdView.addView(nativeExpressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                }
            });
        }else{
            // Only loads; since onAdReady does not display, a later call is needed to show the
            // result.
            loadAd();
        }
    }

    /**
     * Exceptions are printed and swallowed; on success the shared root is detached and nulled,
     * forcing a rebuild on the next show.
     */
    public void hideNativeAd() {
        try {
            if (nativeIconAdView != null) {
                nativeIconAdView.setVisibility(View.INVISIBLE);
            }
            if (rootContainer != null) {
                rootContainer.removeAllViews();
                ((ViewGroup) rootContainer.getParent()).removeView(rootContainer);
                rootContainer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Screen height in pixels divided by 13, with integer truncation.
     */
    private int getdefaultDisplay() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int widthOfScreen = screenSize.x;
        int higthOfScreen = screenSize.y;
        return higthOfScreen / 13;
    }

    /**
     * Public entry point for loading; each call starts a separate SDK request through initAd.
     */
    public void loadAd(){
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeMBInterstitialAd loadAd  #index="+indexcount);
        initAd();
    }

    /**
     * Checks only isAdReady; the view check happens again inside showNativeAd on the UI thread.
     */
    public void showAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeMBInterstitialAd showAd  #index="+indexcount + " #isAdReady=" + isAdReady );
        if (isAdReady){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNativeAd();
                }
            });
        }else{
            loadAd();
            // While the reload runs, the owner is asked at once to show the interstitial at the
            // next index, such as 3 when indexcount is 2, so the user is not left waiting on this
            // load.
            _vivoAd.showInterstitialAdByConfigIndex(indexcount + 1);
        }
    }

}
