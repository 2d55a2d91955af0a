/*
 * Ad formats; each key is the number EventKey uses for the ad type.
 */
package com.velsavex.statistics.config;

public enum AdType {
    BANNER(1), INTERSTITIAL(2), VIDEO(3), NATIVE(4), SPLASH(5), FULL_SCREEN_VIDEO(6);

    public final int key;

    AdType(int key) {
        this.key = key;
    }
}
