// Stand-in for the Umeng analytics SDK's MobclickAgent: no page analytics are recorded; every call does nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
