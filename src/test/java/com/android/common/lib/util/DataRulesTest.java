/*
 * Runs without Robolectric and calls the static helpers directly: EasyDateUtils for writing and
 * reading dates, ListUtil.getSize, CommonDataVerify and EncryptUtils.toMD5.
 */
package com.android.common.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.carfriend.modle.Api;
import com.android.common.lib.util.collection.ListUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** Date, list and input rules that the app's forms, lists and login rest on. */
public class DataRulesTest {

    @Test
    public void preferentialPeriodIsWrittenAndReadBackWithTheAppsPatterns() {
        Calendar c = Calendar.getInstance();
        c.set(2015, Calendar.DECEMBER, 20, 15, 41, 27);
        Date start = c.getTime();
        // Thirty days on from the start crosses the year end, so the year, month and day all
        // change in the end string checked below.
        Date end = EasyDateUtils.addDayOfYear(start, 30);

        // CreateShopPreferentialActivity writes in 24-hour time with seconds forced to 00, crossing
        // the year end.
        assertEquals("2015-12-20 15:41:00", EasyDateUtils.formatDate(start, "yyyy-MM-dd HH:mm:00"));
        String sEnd = EasyDateUtils.formatDate(end, "yyyy-MM-dd HH:mm:00");
        assertEquals("2016-01-19 15:41:00", sEnd);
        // ... and reads it back with seconds (Api.FORMAT_DATE_TIME).
        Date back = EasyDateUtils.parseDateString(sEnd, Api.FORMAT_DATE_TIME);
        // The written form drops the seconds, and also the milliseconds that Calendar.set leaves
        // untouched, so only whole minutes are compared: the start's 27 seconds vanish in the
        // division by 60000.
        assertEquals(end.getTime() / 60000, back.getTime() / 60000);
        assertEquals("2016-01-19", EasyDateUtils.formatDate(back, "yyyy-MM-dd"));
        // Text that does not match the pattern gives null rather than an exception.
        assertNull(EasyDateUtils.parseDateString("soon", Api.FORMAT_DATE_TIME));
    }

    @Test
    public void listSizeIsZeroForNull() {
        assertEquals(0, ListUtil.getSize(null));
        assertEquals(2, ListUtil.getSize(Arrays.asList("a", "b")));
    }

    @Test
    public void phoneNumbersAndPricesAreChecked() {
        assertTrue(CommonDataVerify.isMobilePhoneNo("13812345678"));
        assertFalse(CommonDataVerify.isMobilePhoneNo("1381234567"));
        assertFalse(CommonDataVerify.isMobilePhoneNo("23812345678"));
        assertFalse(CommonDataVerify.isMobilePhoneNo("1381234567a"));

        assertTrue(CommonDataVerify.isDouble("12.5"));
        assertTrue(CommonDataVerify.isDouble("80"));
        assertFalse(CommonDataVerify.isDouble("12元"));
        // NaN is refused even though Double.parseDouble accepts it, so the check is stricter than
        // a plain parse.
        assertFalse(CommonDataVerify.isDouble("NaN"));
    }

    @Test
    public void passwordIsSentAsItsMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e",
                EncryptUtils.toMD5("123456").toLowerCase(Locale.ENGLISH));
    }
}
