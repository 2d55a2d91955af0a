// Stand-in for the vivo ad SDK (not served by any registry): a banner ad; ready with a placeholder view, shown once that view is on screen.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /**
     * This stub fetches nothing and only fails on an empty position id. It answers with a plain
     * coloured view of at least 320 by 50 dp, unlike the vivo SDK, which loads a served banner.
     */
    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(params.getPositionId())) {
                listener.onAdFailed(new VivoAdError(1001, "position id is empty"));
                return;
            }
            View view = new FrameLayout(activity);
            float density = activity.getResources().getDisplayMetrics().density;
            view.setBackgroundColor(0xFF90CAF9);
            view.setMinimumWidth((int) (320 * density));
            view.setMinimumHeight((int) (50 * density));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    handler.post(listener::onAdShow);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            view.setOnClickListener(v -> listener.onAdClick());
            listener.onAdReady(view);
        });
    }

    // Nothing to release: the stand-in keeps no refresh timer.
    public void destroy() {
    }
}
