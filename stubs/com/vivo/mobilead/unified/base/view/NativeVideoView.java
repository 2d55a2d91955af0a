// Stand-in for the vivo ad SDK (not served by any registry): the view a native video ad plays in (used in layout XML; the placeholder ads have no video).
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeVideoView extends FrameLayout {
    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
