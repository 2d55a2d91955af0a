// Stand-in for the game SDK framework (not served by any registry): its screen helper.
package aa.b.c;

import android.app.Activity;
import android.view.View;

public class a {
    public static void hideNavbar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
