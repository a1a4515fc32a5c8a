/*
 * Shows short-duration toasts from a text or a string resource id.
 */
package com.android.carfriend.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int res) {
        // res is looked up as a string resource. An id that does not exist makes makeText throw
        // Resources.NotFoundException.
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }

}
