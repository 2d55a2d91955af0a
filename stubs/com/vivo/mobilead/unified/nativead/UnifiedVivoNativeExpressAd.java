// Stand-in for the vivo ad SDK (not served by any registry): a template (express) ad; ready with a placeholder view, shown once that view is on screen.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoNativeExpressAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /**
     * This stub makes no request and answers with a plain green view of at least 320 by 100 dp,
     * unlike the vivo SDK, which renders a served template ad.
     */
    public UnifiedVivoNativeExpressAd loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(params.getPositionId())) {
                listener.onAdFailed(new VivoAdError(1001, "position id is empty"));
                return;
            }
            VivoNativeExpressView view = new VivoNativeExpressView(activity);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    handler.post(() -> listener.onAdShow(view));
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            view.setOnClickListener(v -> listener.onAdClick(view));
            listener.onAdReady(view);
        });
        return this;
    }
}
