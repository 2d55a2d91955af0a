/*
 * Loads a native express banner from the ad SDK and pins it to the bottom center of the activity's
 * content as an overlay. loadNativeAd first tears down any existing overlay with hideNativeAd,
 * then initAd builds the overlay through initNativeBannerView and starts the load, so the holder
 * view exists before onAdReady puts the ad into it. rootContainer and bannerContainer are static,
 * so every instance shares one overlay and hideNativeAd from any instance removes it. When loading
 * or video playback fails, the owning VivoAd is asked to show the banner at indexcount + 1.
 */
package com.velsavex.ad.vivo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.velsavex.jni.JNIHelper;

public class NativeMBBannerAd {
    /**
     * Static and shared by every instance: only one banner overlay is attached at a time, and a
     * null rootContainer means none is attached.
     */
    private static RelativeLayout rootContainer, bannerContainer;
    private Context mContext;
    private int viewHeight;
    private RelativeLayout nativeIconAdView;
    private boolean noShow = false;
    private String nativePosId = "";
    private ImageView closeView, app_iv;
    /**
     * Position of this banner in the owner's sequence; failures report indexcount + 1 back to the
     * owner.
     */
    private int indexcount = 0;
    private Activity mActivity;
    private VivoNativeExpressView nativeExpressView;
    UnifiedVivoNativeExpressAd nativeExpressAd = null;
    private VivoAd _vivoad = null;
    /**
     * Only stores its arguments; nothing is loaded or attached until loadNativeAd is called.
     */
    public NativeMBBannerAd(VivoAd ad, Activity activity, String nativeId, int viewHeight, int index) {
        this.mActivity = activity;
        this.viewHeight = viewHeight;
        this.indexcount = index;
        this.nativePosId = nativeId;
        this._vivoad = ad;
    }

    /**
     * Each call creates a new SDK ad object, replacing nativeExpressAd, and starts a load; the
     * result arrives through the listener below.
     */
    private void initAd(String nativeId) {
        AdParams.Builder build = new AdParams.Builder(nativeId);
        build.setVideoPolicy(1);
        // The overlay is built before the load starts so that nativeIconAdView is ready when
        // onAdReady adds the ad view into it.
        initNativeBannerView();
        LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>initNativeMBBannerAd >>>>", nativeIconAdView);
        nativeExpressAd = new UnifiedVivoNativeExpressAd(this.mActivity, build.build(), new UnifiedVivoNativeExpressAdListener() {
            public void onAdReady(VivoNativeExpressView adView) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>原生模板Banner onAdReady>>>>");
                // A null view is ignored, so nothing is shown and no fallback is triggered for it.
                if (adView != null) {
                    nativeExpressView = adView;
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
                            // A video error after the ad is ready is handled like a load failure:
                            // the owner is asked to try the next index, while the current view
                            // stays in place.
                            _vivoad.showNativeMBBanner(indexcount + 1);
                            LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>原生模板Banner 错误>>>>", videoAdError.getCode() + "--====" + videoAdError.getMsg());
                        }
                    });
                    // Clearing the holder first keeps at most one ad view in it when a load
                    // completes again.
                    nativeIconAdView.removeAllViews();
                    nativeIconAdView.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                }
            }

            public void onAdFailed(VivoAdError adError) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>原生模板Banner onAdFailed>>>>", adError.getCode() + "--====" + adError.getMsg());
                // Control passes back to the owner, which receives the next index; for example, a
                // failure at index 0 calls showNativeMBBanner(1).
                _vivoad.showNativeMBBanner(indexcount + 1);
            }

            public void onAdShow(VivoNativeExpressView adView) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>原生模板Banner onAdShow>>>>");
            }

            public void onAdClick(VivoNativeExpressView adView) {
            }

            // Only logs; the overlay remains attached until hideNativeAd is called.
            public void onAdClose(VivoNativeExpressView adView) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>原生模板Banner onAdClose>>>>");
            }
        }).loadAd();
    }


    @SuppressLint("ResourceType")
    private void initNativeBannerView() {
        // The whole view tree is built only while the shared root is null, which hideNativeAd
        // ensures on each loadNativeAd.
        if (rootContainer == null) {
            rootContainer = new RelativeLayout(mActivity);
            bannerContainer = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Added as an extra full-screen layer over the activity's existing content.
            mActivity.addContentView(rootContainer, layoutParam);
            RelativeLayout.LayoutParams rulelp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // These two rules pin the banner container to the bottom edge and center it
            // horizontally inside the full-screen root.
            rulelp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rulelp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerContainer.setLayoutParams(rulelp);
            // Inflated without a parent, so its layout params are set explicitly on the next line.
            nativeIconAdView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.native_mb_banner_layout, null);
            nativeIconAdView.setLayoutParams(
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
            );
            bannerContainer.addView(nativeIconAdView);
            rootContainer.addView(bannerContainer);
        }
    }

    /**
     * hideNativeAd must run first: it nulls the shared root so initNativeBannerView builds a fresh
     * overlay and inflates this instance's holder.
     */
    public void loadNativeAd() {
        hideNativeAd();
        initAd(nativePosId);
    }

    /**
     * Hides the holder, empties and detaches the shared root, then nulls it so the next build
     * starts over; any exception is printed and swallowed, so callers never see a failure.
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
     * Converts dp to pixels, rounding to nearest for positive values: 50 dp at density 2.75 gives
     * 137.5 + 0.5 = 138.0, cast to 138.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
