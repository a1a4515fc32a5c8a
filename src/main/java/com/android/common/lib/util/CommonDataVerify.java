package com.android.common.lib.util;

import java.util.regex.Pattern;

/**
 * Checks of user input.
 */
public class CommonDataVerify {
    /** A mainland China mobile number: 11 digits, "1" then 3 to 9. */
    private static final Pattern MOBILE_PHONE_NO = Pattern.compile("1[3-9]\\d{9}");
    /** A plain decimal number, such as "12", "12.5", ".5" or "-3". */
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");

    public static boolean isMobilePhoneNo(String s) {
        return s != null && MOBILE_PHONE_NO.matcher(s).matches();
    }

    public static boolean isDouble(String s) {
        return s != null && DOUBLE.matcher(s).matches();
    }
}
