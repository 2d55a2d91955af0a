// Stand-in for the game SDK framework (not served by any registry): ad types.
package com.velsavex.configs;

public enum YouZhiAdType {
    BANNER(1), INTERSTITIAL(2), VIDEO(3), NATIVE(4), SPLASH(5), FULL_SCREEN_VIDEO(6);

    public final int key;

    YouZhiAdType(int key) {
        this.key = key;
    }
}
