// Stand-in for the game SDK framework (not served by any registry): level statuses.
package com.velsavex.configs;

public enum LevelStatus {
    START(1), FAIL(2), SUCCESS(3);

    public final int key;

    LevelStatus(int key) {
        this.key = key;
    }
}
