// Stand-in for the vivo ad SDK (not served by any registry): the view of a template (express) ad; the placeholder has no video, so its media listener is only kept.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public class VivoNativeExpressView extends FrameLayout {
    private MediaListener mediaListener;

    public VivoNativeExpressView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(0xFFA5D6A7);
        setMinimumWidth((int) (320 * density));
        setMinimumHeight((int) (100 * density));
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }
}
