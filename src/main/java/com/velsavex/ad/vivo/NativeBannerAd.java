/*
 * Shows a native ad as a banner along the bottom of the activity. loadNativeAd removes any current
 * banner and requests a native ad for the position id. When a response arrives, the overlay (a
 * root filling the content area, a bottom-aligned container and an inflated layout) is built if
 * absent, then filled with the ad's image, title, description and button label. The close button
 * is wired and the view is registered with the response. If no ad or an error comes back, the
 * banner is hidden and the owner is asked to try config index indexcount + 1. The owner's isBanner
 * flag is false while a banner is up and true after close, click or failure.
 */
package com.velsavex.ad.vivo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.velsavex.ad.xm.R;
import com.velsavex.configs.AdEventConfig;

import java.util.List;

/**
 *原生横幅广告   NativeBannerAd
 */

public class NativeBannerAd {
    private VivoAd _vivoAd = null;
    private  Context mContext;
    private Activity mActivity;
    private NativeResponse adItem;
    private boolean noShow=false;
    private String nativePosId = "";
    private ImageView closeView;//关闭按钮
    private ImageView app_iv;//应用图标
    /**
     * This instance's position in the owner's config list; fallbacks request indexcount + 1.
     */
    private int  indexcount=0;
    /**
     * Passed back to the owner on fallback. It is also the banner's first layout height, but
     * initNativeBannerView then overrides that height to 180.
     */
    private int viewHeight;
    /**
     * Static, so all instances share one overlay. hideNativeAd sets it to null, which makes the
     * next initNativeBannerView build a fresh one.
     */
    private static RelativeLayout rootContainer;
    private static RelativeLayout bannerContainer;

    /**
     * An instance field that is assigned only when this instance builds the overlay in
     * initNativeBannerView.
     */
    private VivoNativeAdContainer nativeIconAdView;
    /**
     * Built from the activity and used in onADLoaded to set text on the banner's text views by id.
     */
    protected AQuery mAQuery;
    public NativeBannerAd(VivoAd vivoAd, Activity activity,String bannerPosId,int viewHeight, int index) {
        this.mActivity=activity;
        this.viewHeight=viewHeight;
        indexcount=index;
        nativePosId = bannerPosId;
        _vivoAd = vivoAd;
        mAQuery=new AQuery(mActivity);
    }

    /**
     * Every call creates a new native ad request. All display and fallback work happens in the
     * listener callbacks below.
     */
    private void initAd(final String nativePosId) {
        NativeAdParams.Builder builder = new NativeAdParams.Builder(nativePosId);
        VivoNativeAd vivoNativeAd=new VivoNativeAd(mActivity, builder.build(), new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                try {
                    // A null or empty list counts as no ad and takes the same hide-and-try-next
                    // path as onNoAD.
                    if (list != null && list.size() > 0) {
                        // The overlay must exist before the view lookups that follow; it is built
                        // only when rootContainer is null.
                        initNativeBannerView();
                        app_iv = (ImageView) nativeIconAdView.findViewById(R.id.native_banner_icon);
                        adItem = list.get(0);
                        if (adItem != null) {
                            closeView = (ImageView) nativeIconAdView.findViewById(R.id.native_banner_close);
                            // hideNativeAd leaves this view INVISIBLE, so a later response has to
                            // make it visible again.
                            if (null != nativeIconAdView && nativeIconAdView.getVisibility() != View.VISIBLE) {
                                nativeIconAdView.setVisibility(View.VISIBLE);
                            }
                            // Type 1 ads use the first image URL. Other types use the icon URL
                            // only when it is longer than one character; otherwise the icon is
                            // left as it is. Both paths round the image's corners with radius 15.
                            if (adItem.getAdType() == 1) {

                                Picasso.with(mActivity)
                                        .load(adItem.getImgUrl().get(0))
                                        .transform(new CircleTransform(15))
                                        .into(app_iv);
                            } else if (adItem.getIconUrl() != null && adItem.getIconUrl().length() > 1) {
                                Picasso.with(mActivity)
                                        .load(adItem.getIconUrl())
                                        .transform(new CircleTransform(15))
                                        .into(app_iv);
                            }

                            mAQuery.id(R.id.native_banner_desc).text(null == adItem.getDesc() ? "" : adItem.getDesc());
                            mAQuery.id(R.id.native_banner_title).text((null == adItem.getTitle()) ? "" : adItem.getTitle());
                            // Ads of type 2 get the first button label, and all other types get
                            // the second.
                            mAQuery.id(R.id.native_banner_but).text((adItem.getAdType() == 2) ? "立即下载" : "查看详情");

                            rootContainer.findViewById(R.id.native_banner_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    _vivoAd.isBanner=true;
                                    hideNativeAd();
                                }
                            });
                            // False marks that a banner is currently shown; the close, click and
                            // no-ad paths set it back to true.
                            _vivoAd.isBanner=false;
                            _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.native_banner_show_success, AdEventConfig.native_banner_show_success);
                            _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.banner_show_all, AdEventConfig.banner_show_all);
                            // Registration comes last, after content, visibility and the close
                            // listener are set.
                            adItem.registerView(nativeIconAdView, nativeIconAdView.findViewById(R.id.native_banner_but));
                        }
                    } else {
                        hideNativeAd();
                        _vivoAd.showNativeBannerAd(viewHeight,indexcount + 1);
                    }
                } catch (Exception e) {
                    // Any exception while filling the banner, such as a missing view, is only
                    // reported. Unlike onNoAD, this path does not hide the banner or try the next
                    // index.
                    _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.native_banner_show_error, AdEventConfig.native_banner_show_error +"内部错误"+e.getMessage() );
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Hides first, marks the banner as not showing, reports the id and error code,
                // then asks the owner for the next config entry.
                NativeBannerAd.this.hideNativeAd();
                _vivoAd.isBanner = true;
                _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.native_banner_show_error, AdEventConfig.native_banner_show_error+"adId="+nativePosId+"code="+adError.getErrorCode()+"msg="+adError.getErrorMsg() );
                _vivoAd.showNativeBannerAd(viewHeight,indexcount+1);
            }

            @Override
            public void onAdShow(NativeResponse nativeResponse) {

            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                // A click marks the banner as gone, reports the click, and removes the overlay.
                _vivoAd.isBanner=true;
                _vivoAd._iAdListeners.sendEvent(AdEventConfig.key.native_banner_click_success, AdEventConfig.native_banner_click_success );
                hideNativeAd();
            }
        });
        vivoNativeAd.loadAd();
    }

    //创建横幅广告的容器视图
    private void initNativeBannerView() {
        // The overlay is built once and reused until hideNativeAd sets rootContainer to null.
        if (rootContainer == null) {
            rootContainer = new RelativeLayout(mActivity);
            bannerContainer = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The root is added over the activity's existing content at MATCH_PARENT, and the
            // banner container is pinned to its bottom.
            mActivity.addContentView(rootContainer, flp);
            RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, viewHeight);
            bannerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Layout params are in pixels, so the banner is 180 px tall whatever viewHeight was,
            // for example 180 even when viewHeight is 300.
            bannerLp.height=180;
            bannerContainer.setLayoutParams(bannerLp);
            // Inflated with no parent, so its layout params come from flp on the next line,
            // filling the banner container.
            nativeIconAdView = (VivoNativeAdContainer) LayoutInflater.from(mActivity).inflate(R.layout.native_new_banner_layout, null);
            nativeIconAdView.setLayoutParams(flp);
            bannerContainer.addView(nativeIconAdView);
            rootContainer.addView(bannerContainer);

        }
    }

    public void loadNativeAd() {
        // Removes any earlier overlay before the new request, so a response rebuilds the views
        // from scratch.
        hideNativeAd();
        initAd(nativePosId);

    }

    public void hideNativeAd(){
        try {
            // Hides the ad view, empties the root and detaches it from its parent, then sets it to
            // null. An exception on the way, for example a root with no parent, is caught and
            // printed.
            if(nativeIconAdView!=null){
                nativeIconAdView.setVisibility(View.INVISIBLE);
            }
            if(rootContainer!=null){
                rootContainer.removeAllViews();
                ((ViewGroup) rootContainer.getParent()).removeView(rootContainer);
                rootContainer=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Converts dp to pixels with the screen density, adding 0.5 to round to the nearest pixel. For
     * example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Rounds the corners of the bitmap by radius pixels rather than cutting it to a circle.
     */
    public class CircleTransform implements Transformation {
        private int radius;

        public CircleTransform(int radius){
            this.radius = radius;
        }
        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap output = Bitmap.createBitmap(width,height,source.getConfig());
            Paint paint = new Paint();
            Canvas canvas = new Canvas(output);
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));
            RectF rectF = new RectF(new Rect(0,0,width,height));
            // The round rectangle is filled with the source through the shader. The SRC_IN pass
            // then draws the source again only where that shape was painted, which keeps the
            // corners clear.
            canvas.drawRoundRect(rectF,radius,radius,paint);
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source,0,0,paint);
            // Picasso's Transformation contract requires recycling the source when a new bitmap is
            // returned.
            source.recycle();
            return output;
        }
        @Override
        public String key() {
            // Picasso uses this key for caching, so transforms with different radii are cached
            // apart.
            return "round :" + " radius = " + radius;
        }
    }

}
