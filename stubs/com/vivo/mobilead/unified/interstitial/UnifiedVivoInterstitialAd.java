// Stand-in for the vivo ad SDK (not served by any registry): an interstitial ad; an image one shows, a video one shows, plays through and closes.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;
    private boolean ready; // only a loaded ad shows

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(params.getPositionId())) {
                listener.onAdFailed(new VivoAdError(1001, "position id is empty"));
            } else {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public void loadVideoAd() {
        loadAd();
    }

    /**
     * This stub puts nothing on screen and only reports onAdShow, unlike the vivo SDK, which
     * displays the loaded interstitial.
     */
    public void showAd() {
        if (ready) {
            handler.post(listener::onAdShow);
        }
    }

    /**
     * This stub plays no video: it fires start, play, completion and close in one post, unlike the
     * vivo SDK, where playback takes time and the user closes the ad.
     */
    public void showVideoAd(Activity activity) {
        if (!ready) {
            return;
        }
        handler.post(() -> {
            listener.onAdShow();
            mediaListener.onVideoStart();
            mediaListener.onVideoPlay();
            mediaListener.onVideoCompletion();
            listener.onAdClose();
        });
    }
}
