package com.android.common.lib.util.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Calls whose API differs between SDK levels.
 */
public class SdkCompatUtils {

    /** Sets (or with null clears) a view's background on every SDK level. */
    @SuppressWarnings("deprecation")
    public static void setBackground(View v, Drawable d) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(d);
        } else {
            v.setBackgroundDrawable(d);
        }
    }
}
