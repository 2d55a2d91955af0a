// Stand-in for the vivo ad SDK (not served by any registry): one loaded native ad; text only (no image, no icon), shown once its views are registered, clicked through its click view.
package com.vivo.ad.nativead;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.Collections;
import java.util.List;

public class NativeResponse {
    // The callers treat 1 as an image ad and 2 as an app download; the placeholder is neither.
    private static final int AD_TYPE = 3;
    private static int count;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NativeAdListener listener;
    private final String title;
    private final String desc;

    public NativeResponse(String positionId, NativeAdListener listener) {
        this.listener = listener;
        int n = ++count;
        title = "Ad " + n;
        desc = "Placeholder ad " + n + " for position " + positionId;
    }

    public int getAdType() {
        return AD_TYPE;
    }

    public List<String> getImgUrl() {
        return Collections.emptyList();
    }

    public String getIconUrl() {
        return "";
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void registerView(VivoNativeAdContainer container, View clickView) {
        registerView(container, clickView, null);
    }

    public void registerView(VivoNativeAdContainer container, View clickView, NativeVideoView videoView) {
        clickView.setOnClickListener(v -> listener.onClick(this));
        handler.post(() -> listener.onAdShow(this));
    }
}
