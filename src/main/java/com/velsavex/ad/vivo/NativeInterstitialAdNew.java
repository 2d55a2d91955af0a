/*
 * Splits showing a vivo native interstitial into a load step and a later show step. loadAd
 * requests an ad; the listener caches the first response in adItem and sets
 * nativeInterstitialIsReady. showAd and showExitAd then build the overlay on the UI thread from
 * that cached item. When nothing is ready, showAd starts a reload and hands over to slot
 * indexcount + 1, while showExitAd just returns false. A click or close removes the overlay, calls
 * VivoAd.exitAfterInterstitial and loads the next ad. An overlay shown as the exit ad also
 * triggers gameViVoExit when hidden.
 */
package com.velsavex.ad.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.velsavex.ad.xm.R;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;

import java.util.List;

public class NativeInterstitialAdNew {

    private boolean noShow = false;
    private String nativePosId = "";
    private int indexcount = 0;
    private String _adId = null;
    private VivoAd _vivoAd = null;

    private static RelativeLayout rootContainer;
    private Context mContext;
    private VivoNativeAdContainer nativeIconAdView;
    private NativeVideoView videoView;

    private Activity mActivity;
    protected AQuery mAQuery;
    private ImageView app_iv;
    private ImageView closeView;
    private int viewHeight;
    private NativeResponse adItem;
    /**
     * Set true only when a load returns a non-null first item. It is set false on an empty result,
     * an exception, no ad, or onAdShow.
     */
    private boolean nativeInterstitialIsReady = false;
    private VivoNativeAd mVivoNativeAd = null;
    /**
     * Set by showExitAd once the overlay is built, and consumed once by hideNativeAd to trigger
     * the game exit.
     */
    private boolean isExitAd = false;

    public NativeInterstitialAdNew(VivoAd vivoAd, Activity activity, String adId, int index) {
        _vivoAd = vivoAd;
        mActivity = activity;
        indexcount = index;
        _adId = adId;
        mAQuery = new AQuery(activity);
    }

    private void initAd(String posID) {
        NativeAdParams.Builder builder = new NativeAdParams.Builder(posID);
        // The field is replaced on every load, so it always refers to the latest request.
        mVivoNativeAd = new VivoNativeAd(mActivity, builder.build(), new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeInterstitialAd onADLoaded " + " #index=" + indexcount);

                try {
                    // An empty result only clears the ready flag; the move to another slot happens
                    // later, in showAd.
                    if (list == null || list.size() <= 0 || list.get(0) == null) {
                        nativeInterstitialIsReady = false;
                        hideNativeAd();
                    }else {
                        // The cached item stays in place until the next successful load replaces
                        // it.
                        adItem = list.get(0);
                        nativeInterstitialIsReady = true;
                    }
                } catch (Exception e) {
                    _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_show_error, AdEventConfig.native_intersititial_show_error + "内部错误" + e.getMessage());
                    nativeInterstitialIsReady = false;
                    e.printStackTrace();
                }
            }
            @Override
            public void onNoAD(AdError error) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeInterstitialAd onNoAD "+" #index="+indexcount+" #adId="+_adId+" #code="+error.getErrorCode()+" #msg="+error.getErrorMsg());

                nativeInterstitialIsReady = false;
                // No fallback runs here; the cleared flag makes the next showAd skip to the
                // following slot.
                _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_show_error, AdEventConfig.native_intersititial_show_error + "adId=" + _adId + "code=" + error.getErrorCode() + "msg=" + error.getErrorMsg());
            }
            // 广告被点击时调用
            @Override
            public void onClick(NativeResponse nativeResponse) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeInterstitialAd onClick "+" #index="+indexcount);

                _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_click_success, AdEventConfig.native_intersititial_click_success);
                // hideNativeAd runs first so an exit overlay triggers gameViVoExit, then
                // exitAfterInterstitial runs, then a reload so the next show has a fresh ad.
                hideNativeAd();
                _vivoAd.exitAfterInterstitial();
                loadAd();
            }
            @Override
            public void onAdShow(NativeResponse nativeResponse) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeInterstitialAd onAdShow "+" #index="+indexcount);
                // Clearing the flag once the SDK reports a show stops the same response from being
                // shown twice; a new load is needed first.
                nativeInterstitialIsReady = false;
            }
        });
        mVivoNativeAd.loadAd();
    }

    private void initNativeBannerView() {
        rootContainer = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootContainer.setGravity(Gravity.CENTER);
        mActivity.addContentView(rootContainer, rootLayoutParams);
        int orientation = JNIHelper.getScreenOrientation(mActivity);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            nativeIconAdView = (VivoNativeAdContainer) LayoutInflater.from(mActivity).inflate(R.layout.native_new_interstitial_layout, null);

        } else {
            nativeIconAdView = (VivoNativeAdContainer) LayoutInflater.from(mActivity).inflate(R.layout.native_new_interstitial_layout_landscape, null);

        }
        videoView = (NativeVideoView) nativeIconAdView.findViewById(R.id.video_view);
        rootContainer.addView(nativeIconAdView);
    }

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
            if(isExitAd){
                // The flag is cleared before the exit call so a repeated hide cannot call
                // gameViVoExit twice.
                isExitAd = false;
                _vivoAd.gameViVoExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeInterstitialAd loadAd "+" #index="+indexcount);

        initAd(_adId);
    }
    /**
     * 展示广告
     */
    public void showAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeInterstitialAd showAd " +" #index="+indexcount+ " #nativeInterstitialIsReady="+nativeInterstitialIsReady);

        // The view is built through runOnUiThread so it is created on the main thread whatever
        // thread calls showAd.
        if(nativeInterstitialIsReady) {
            mActivity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    showNativeInterstitialView();
                }
            });
        }else {
            // When nothing is cached, a load starts for later use and the next slot is shown at
            // once. For example, index 2 hands over to slot 3.
            loadAd();
            _vivoAd.showInterstitialAdByConfigIndex(indexcount+1);
        }
    }

    /**
     * 退出时展示广告
     */
    public boolean showExitAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeInterstitialAd showAd " +" #index="+indexcount+ " #nativeInterstitialIsReady="+nativeInterstitialIsReady);

        if(nativeInterstitialIsReady) {
            mActivity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    showNativeInterstitialView();
                    // isExitAd is set only after the view is built, because
                    // showNativeInterstitialView first calls hideNativeAd. Setting it earlier
                    // would make that call fire gameViVoExit for the previous overlay.
                    isExitAd = true;
                }
            });
        }
        // This returns the flag as read at call time, before the posted runnable runs. False tells
        // the caller that nothing will be shown.
        return nativeInterstitialIsReady;
    }

    private static void logOut(String str) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeInterstitialAd >>>" + str);
    }

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 28.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * Must run on the UI thread. It removes any existing overlay, builds a new one, and fills it
     * from the cached adItem. When adItem is null an empty overlay stays attached.
     */
    private void showNativeInterstitialView(){
        hideNativeAd();
        initNativeBannerView();
        app_iv = (ImageView)nativeIconAdView.findViewById(R.id.native_icon);
        if (adItem != null) {
            closeView = (ImageView) nativeIconAdView.findViewById(R.id.native_close);
            closeView.setVisibility(View.VISIBLE);
            if (nativeIconAdView != null && nativeIconAdView.getVisibility() != View.VISIBLE) {
                nativeIconAdView.setVisibility(View.VISIBLE);
            }
            // Type 1 uses its first image URL. Others use the icon URL only when it is longer than
            // one character.
            if (adItem.getAdType() == 1) {
                logOut(adItem.getImgUrl().get(0));
                Picasso.with(mActivity).load(adItem.getImgUrl().get(0)).transform(new CircleTransform(15)).into(app_iv);
            } else {
                if (adItem.getIconUrl() != null && adItem.getIconUrl().length() > 1) {
                    Picasso.with(mActivity).load(adItem.getIconUrl()).transform(new CircleTransform(15)).into(app_iv);
                }
            }
            TextView appdesc = ((TextView) rootContainer.findViewById(R.id.appdesc));
            String desc = adItem.getDesc() == null ? "" : adItem.getDesc();
            appdesc.setText(desc);
            TextView apptitle = ((TextView) rootContainer.findViewById(R.id.apptitle));
            String title = adItem.getTitle() != null ? adItem.getTitle() : "";
            apptitle.setText(title);
            TextView native_but_tv = ((TextView) rootContainer.findViewById(R.id.native_but));
            // Ad type 2 gets one button label; every other type gets the second.
            native_but_tv.setText(adItem.getAdType() == 2 ? "立即下载" : "查看详情");
            rootContainer.findViewById(R.id.native_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logOut("native_close");
                    // Closing follows the same sequence as a click: hide, notify VivoAd, then
                    // preload the next ad.
                    hideNativeAd();
                    _vivoAd.exitAfterInterstitial();
                    loadAd();
                }
            });

            _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_all, AdEventConfig.intersititial_show_all);
            _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_show_success, AdEventConfig.native_intersititial_show_success);
            // Registers the container, the button and the video view with the SDK, which reports
            // clicks through the listener's onClick.
            adItem.registerView(nativeIconAdView, nativeIconAdView.findViewById(R.id.native_but), videoView);
        }
    }

    /**
     * Unlike a static nested class, this one needs an enclosing instance, which is why it is only
     * created inside instance methods.
     */
    public class CircleTransform implements Transformation {
        // 圆角大小
        private int radius=0;

        public CircleTransform(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, source.getConfig());
            Paint paint = new Paint();
            Canvas canvas = new Canvas(bitmap);
            paint.setAntiAlias(true);
            // The shader fills the rounded rectangle drawn next with source pixels.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            RectF rec = new RectF(new Rect(0,0,width,height));
            canvas.drawRoundRect(rec,radius,radius,paint);
            paint.setFilterBitmap(true);
            // SRC_IN keeps source pixels only inside the rounded shape, so the corners outside it
            // stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
            // Picasso expects the source to be recycled when a new bitmap is returned.
            source.recycle();
            return bitmap;
        }
        @Override
        public String key() {
            // The radius in the cache key keeps differently rounded copies of the same image apart
            // in Picasso's cache.
            return "round : radius = "+radius;
        }
    }
}
