/*
 * Level outcomes; each key is the number in EventKey's level keys.
 */
package com.velsavex.statistics.config;

public enum LevelStatus {
    START(1), FAIL(2), SUCCESS(3);

    public final int key;

    LevelStatus(int key) {
        this.key = key;
    }
}
