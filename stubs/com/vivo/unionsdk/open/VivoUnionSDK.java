// Stand-in for the vivo account SDK (not served by any registry): login answers the registered account callback with this device's account and a fresh token; exit confirms.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class VivoUnionSDK {
    private static final String OPEN_ID = UUID.randomUUID().toString().replace("-", "");
    private static VivoAccountCallback accountCallback;

    // Nothing to set up: the stand-in talks to no server and reads no device data.
    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo configInfo) {
    }

    public static void onPrivacyAgreed(Activity activity) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        VivoAccountCallback callback = accountCallback;
        if (callback == null) {
            return;
        }
        String authToken = UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(() -> callback.onVivoAccountLogin(OPEN_ID, "vivo_" + OPEN_ID.substring(0, 8), authToken));
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onExitConfirm);
    }
}
