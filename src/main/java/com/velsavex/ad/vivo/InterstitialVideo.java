/*
 * Runs the same load, show and reload cycle as the plain interstitial, but for a video
 * interstitial. init builds the SDK ad with back-URL info, an ad listener and a media listener,
 * then calls loadVideoAd. onAdReady marks it ready, and showAd shows it on the UI thread or, if
 * nothing is ready, reloads and falls through to the owner's next config index. The owner's
 * insertVideoIsPlayIng flag is set true on show and false on close, so the owner can tell while a
 * video is on screen. Request and playback errors are sent as events, and exceptions from building
 * or reporting are caught and printed.
 */
package com.velsavex.ad.vivo;

import android.app.Activity;

import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;

/**
 *插播视频
 */

public class InterstitialVideo {
    private String _adId = null;
    private VivoAd _vivoAd = null;
    private int _index=0;//在配置数组中的位置
    /**
     * Cleared when init starts, on show and inside the show runnable; set only by onAdReady.
     */
    private boolean  isUnfiedInterstitialReady =false;
    private UnifiedVivoInterstitialAd vivoInterstitialAd=null;
    private Activity mActivity;
    public InterstitialVideo(Activity activity, String adId, VivoAd vivoAd,int index) {
        this.mActivity=activity;
        _adId = adId;
        _vivoAd = vivoAd;
        _index=index;
    }

    private void init(){
        // This is cleared before the new object replaces the old one, so a showAd call made during
        // loading falls through instead of calling showVideoAd on an ad that has not loaded.
        isUnfiedInterstitialReady=false;
        try {
            AdParams.Builder builder = new AdParams.Builder(_adId);
            // Attaches a fixed BackUrlInfo to the request parameters before build().
            builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com","zdxs"));
            vivoInterstitialAd= new UnifiedVivoInterstitialAd(mActivity, builder.build(), new UnifiedVivoInterstitialAdListener() {
                @Override
                public void onAdReady() {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"InterstitialVideo : onAdReady >>>>");
                    isUnfiedInterstitialReady=true;
                }

                @Override
                public void onAdClose() {
                    // The playing flag is cleared before exitAfterInterstitial runs, so the owner
                    // already sees the video as ended. Then the next ad is requested.
                    _vivoAd.insertVideoIsPlayIng =false;
                    _vivoAd.exitAfterInterstitial();
                    loadAd();
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"InterstitialVideo : onAdClose >>>>");
                }

                @Override
                public void onAdShow() {
                    _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_video_show_success,AdEventConfig.intersititial_video_show_success);
                    // The owner's flag stays true from here until onAdClose.
                    _vivoAd.insertVideoIsPlayIng =true;
                    isUnfiedInterstitialReady=false;
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdFailed(VivoAdError vivoAdError) {
                    // The try keeps an exception thrown while building or sending the event from
                    // propagating out of the SDK callback. The ready flag is already false from
                    // init, so showAd will fall through.
                    try {
                        _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_video_request_error,AdEventConfig.intersititial_video_request_error+"code="+vivoAdError.getCode()+"msg="+vivoAdError.getMsg());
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
                public void onVideoPlay() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoCompletion() {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"InterstitialVideo : onVideoCompletion >>>>");

                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onVideoError(VivoAdError vivoAdError) {
                    try {
                        // Playback errors are reported under the show-error key, separate from the
                        // request-error key used in onAdFailed.
                        _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_error,AdEventConfig.intersititial_show_error+"code="+vivoAdError.getCode()+"msg="+vivoAdError.getMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Video interstitials are requested with loadVideoAd; readiness then arrives through
            // onAdReady.
            vivoInterstitialAd.loadVideoAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"InterstitialVideo loadAd  #index="+_index);
        init();
    }

    public void showAd(){
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"InterstitialVideo showAd  #index="+_index+" #isUnfiedInterstitialReady="+ isUnfiedInterstitialReady);
        if(isUnfiedInterstitialReady){
            // The show is posted to the UI thread, and the flag is cleared inside the runnable
            // just before showVideoAd.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isUnfiedInterstitialReady=false;
                    vivoInterstitialAd.showVideoAd(mActivity);
                }
            });
        }else {
            // When nothing is ready, this slot starts a reload and the owner tries the next entry.
            // For example, index 2 not ready leads to showInterstitialAdByConfigIndex(3).
            loadAd();
            _vivoAd.showInterstitialAdByConfigIndex(_index+1);//递归调用读取下一条配置
        }

    }
}
