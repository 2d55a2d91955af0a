/*
 * Wraps one interstitial placement taken from an entry in the owner's ad configuration list.
 * loadAd builds a new SDK interstitial with its own listener and starts a request. The listener's
 * callbacks set or clear the ready flag and forward show and failure events through the owner's
 * listener set. showAd displays the loaded ad when one is ready; otherwise it reloads this slot
 * and hands off to the VivoAd owner at the next config index. After every close the ad notifies
 * the owner and loads again, so one instance keeps cycling through load, show and reload.
 */
package com.velsavex.ad.vivo;

import android.app.Activity;
import android.os.Handler;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;

/**
 * 插屏
 */

public class InterstitialAd {

    private UnifiedVivoInterstitialAd mInterstialAd;
    private String _adId = null;
    private VivoAd _vivoAd = null;
    private int _index=0;//在配置数组中的位置
    /**
     * Set true only by onAdReady and cleared by onAdShow and onAdFailed; showAd reads it to choose
     * between showing and falling through.
     */
    private boolean  isInterstitialReady =false;
    private Activity mActivity;
    public InterstitialAd(Activity activity,String adId, VivoAd vivoAd,int index) {
        _adId = adId;
        _vivoAd = vivoAd;
        _index=index;
        mActivity=activity;
    }

    /**
     * Each call replaces mInterstialAd with a new SDK object, and the previous object and its
     * listener are no longer referenced here.
     */
    private void init(){
        AdParams.Builder builder = new AdParams.Builder(_adId);
        mInterstialAd= new UnifiedVivoInterstitialAd(mActivity, builder.build(), new UnifiedVivoInterstitialAdListener() {

            /**
             * 广告被关闭的时候回调
             */
            @Override
            public void onAdClose() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"InterstitialAd : onAdClose #index="+_index);
                // The owner's after-interstitial step runs first, then a new request starts at
                // once, so a later showAd can find an ad ready.
                _vivoAd.exitAfterInterstitial();
                loadAd();
            }

            /**
             * 广告展示的时候回调
             */
            @Override
            public void onAdShow() {
                // Clearing the flag on show stops a second showAd call from trying to show the ad
                // that was just used.
                isInterstitialReady=false;
                _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_all,AdEventConfig.intersititial_show_all);
                _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_success,AdEventConfig.intersititial_show_success);
            }

            /**
             * 广告加载就绪的时候回调
             */
            @Override
            public void onAdReady() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"InterstitialAd : onAdReady #index="+_index);
                isInterstitialReady=true;
            }

            /**
             * 广告被点击时回调
             */
            @Override
            public void onAdClick() {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"InterstitialAd : onAdClick #index="+_index);
            }

            /**
             * 广告拉取失败的时候回调
             */
            @Override
            public void onAdFailed(VivoAdError error) {
                // A failure only reports and clears the flag; no retry starts here, so the next
                // request comes from showAd or from a close.
                _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_error,AdEventConfig.intersititial_show_error+"code="+error.getCode()+"默认插屏广告失败;广告id="+_adId+"errorCode="+error.getCode());
                isInterstitialReady=false;
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"InterstitialAd : onAdFailed #index="+_index+" #code="+error.getCode()+"  #广告id="+_adId+" #errorCode="+error.getCode());
            }
        });
        mInterstialAd.loadAd();
    }

    public void loadAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"Interstitial loadAd  #index="+_index);
        init();
    }

    public void showAd(){
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"Interstitial showAd  #index="+_index+" #isInterstitialReady="+ isInterstitialReady);
        if(isInterstitialReady){
            // The no-argument Handler binds to the calling thread's Looper, so showAd must run on
            // a thread that has one. The show happens 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInterstialAd.showAd();
                }
            },100);
        }else {
            // When nothing is ready, this slot starts loading for next time, and the owner tries
            // the next entry. For example, at index 0 this loads slot 0 and asks for entry 1; what
            // happens past the last entry is up to the owner.
            loadAd();
            _vivoAd.showInterstitialAdByConfigIndex(_index+1);//递归调用读取下一条配置
        }

    }
}
