/*
 * Ad lifecycle statuses; each key is the number EventKey puts in ad event keys.
 */
package com.velsavex.statistics.config;

public enum AdStatus {
    REQUEST(1), LOAD_SUCCESS(2), LOAD_FAIL(3), SHOW(4), CLICK(5), CLOSE(6), REWARD(7);

    public final int key;

    AdStatus(int key) {
        this.key = key;
    }
}
