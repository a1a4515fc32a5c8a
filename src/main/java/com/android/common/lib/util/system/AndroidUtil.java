package com.android.common.lib.util.system;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers around the system: package version, network state, phone calls, soft keyboard, keys.
 */
public class AndroidUtil {
    private static final String TAG = "AndroidUtil";

    /**
     * @return the versionCode of the context's own package, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * @return true when there is an active, connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null == cm ? null : cm.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }

    /**
     * Calls phone straight away when the app holds CALL_PHONE, else opens the dialer with it.
     */
    public static void call(Context context, String phone) {
        boolean granted = PackageManager.PERMISSION_GRANTED
                == context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE);
        Intent it = new Intent(granted ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(it);
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sends a key press (down and up) to the app's focused window, as if the user pressed it.
     * Instrumentation may not inject from the main thread, so it runs on a thread of its own.
     */
    public static void pressKey(final int keyCode) {
        new Thread() {
            @Override
            public void run() {
                try {
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (RuntimeException e) {
                    Log.w(TAG, "pressKey " + keyCode, e);
                }
            }
        }.start();
    }
}
