// Stand-in for the game SDK framework (not served by any registry): debug logging.
package com.velsavex.common;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object m : msgs) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(m);
        }
        Log.d(tag, sb.toString());
    }
}
