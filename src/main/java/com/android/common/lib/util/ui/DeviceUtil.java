package com.android.common.lib.util.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics.
 */
public class DeviceUtil {

    /** @return the width in pixels of the display that the activity's window is on. */
    public static int getScreenPixelWidth(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** @return the screen width in pixels from the context's resources. */
    public static int getScreenPixelWidthByContext(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
