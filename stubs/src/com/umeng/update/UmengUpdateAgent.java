// Stand-in for the Umeng update SDK's UmengUpdateAgent: no update check is made; every call does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void setRichNotification(boolean richNotification) {
    }

    public static void setUpdateUIStyle(int style) {
    }

    public static void update(Context context) {
    }
}
