// Stand-in for the Android support library's ActivityCompat (not served by any registry): permission calls handed on to the platform.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No pre-API-23 path here, unlike the support library.
        activity.requestPermissions(permissions, requestCode);
    }
}
