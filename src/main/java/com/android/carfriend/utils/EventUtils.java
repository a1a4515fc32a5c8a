/*
 * Integer identifiers held as static fields, forming two distinct ranges: 400 to 403 and 500 to
 * 511.
 */
package com.android.carfriend.utils;

public class EventUtils {
    public static int RefleshUnreadEId = 400;
    public static int RefleshContactEId = 401;
    public static int RefleshConversationEId = 402;
    public static int RefleshNotifyEId = 403;
    public static int LoginSuccessEid = 500;
    public static int Refleshlocation = 501;
    public static int RefleshCase = 502;
    /**
     * From this line on the ids are final, so they are compile-time constants and can serve as
     * switch case labels. The seven above are not final, so they cannot.
     */
    public static final int Reset_IM = 503;
    public static final int RefleshCircleUnread = 504;
    public static final int RefleshCarerCircleAgreeAdd = 505;
    public static final int RefleshCarerCircleAgreeDec = 506;
    public static final int RefleshCarerCircleCommentAdd = 507;
    public static final int RefleshCarerCircleCommentDec = 508;
    public static final int RefleshMYCarerCircleAgreeAdd = 509;
    public static final int RefleshMYCarerCircleAgreeDec = 510;
    public static final int RefleshMYCarerCircleCommentAdd = 511;
}
