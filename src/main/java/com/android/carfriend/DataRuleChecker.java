package com.android.carfriend;

import android.text.TextUtils;

/**
 * Class for Data format checking.
 */
public class DataRuleChecker {



    /**
     *
     * 判断当前密码是否符合规则
     */
    public static boolean checkPassword(String password) {
        // Null or empty fails; any other string of six or more characters passes.
        return !TextUtils.isEmpty(password) && 6 <= password.length();
    }
}
