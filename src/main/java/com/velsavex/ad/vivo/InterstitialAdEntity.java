/*
 * Groups a type tag with four interstitial ad variants; ad fields stay null until assigned.
 */
package com.velsavex.ad.vivo;

/**
 * 插屏类实体
 */

public class InterstitialAdEntity {
    /**
     * Starts as "default"; nothing here ties it to which ad field is set.
     */
    public String type = "default";
    public InterstitialVideo interstitialVideo;
    public InterstitialAd interstitialAd;
    public NativeInterstitialAdNew nativeInterstitialAd;
    public NativeMBInterstitialAdNew nativeMBInterstitialAd;
}
