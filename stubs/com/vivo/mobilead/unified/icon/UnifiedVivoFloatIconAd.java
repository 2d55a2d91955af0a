// Stand-in for the vivo ad SDK (not served by any registry): a float icon ad; its show puts a placeholder icon on the activity at x,y, destroy takes it away.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAd {
    // VivoAd places the icon by its right or bottom edge taking it as 120 px square.
    private static final int ICON_SIZE = 120;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private View icon;
    private boolean destroyed;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(params.getPositionId())) {
                listener.onAdFailed(new VivoAdError(1001, "position id is empty"));
            } else {
                listener.onAdReady();
            }
        });
    }

    public void showAd(Activity activity, int x, int y) {
        if (destroyed) {
            return;
        }
        Button button = new Button(activity);
        button.setText("Ad");
        icon = button;
        icon.setOnClickListener(v -> listener.onAdClick());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ICON_SIZE, ICON_SIZE, Gravity.TOP | Gravity.LEFT);
        lp.leftMargin = x;
        lp.topMargin = y;
        activity.addContentView(icon, lp);
        handler.post(listener::onAdShow);
    }

    public void destroy() {
        destroyed = true;
        handler.post(() -> {
            if (icon != null && icon.getParent() != null) {
                ((ViewGroup) icon.getParent()).removeView(icon);
            }
        });
    }
}
