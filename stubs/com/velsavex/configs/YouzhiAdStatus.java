// Stand-in for the game SDK framework (not served by any registry): ad statuses.
package com.velsavex.configs;

public enum YouzhiAdStatus {
    REQUEST(1), LOAD_SUCCESS(2), LOAD_FAIL(3), SHOW(4), CLICK(5), CLOSE(6), REWARD(7);

    public final int key;

    YouzhiAdStatus(int key) {
        this.key = key;
    }
}
