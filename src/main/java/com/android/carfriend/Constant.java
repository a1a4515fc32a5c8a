/*
 * Holds the string keys, broadcast action names, image cache folder and small integer codes shared
 * across the app, on top of the constants it inherits from EaseConstant.
 */
package com.android.carfriend;

import com.easemob.easeui.EaseConstant;

public class Constant extends EaseConstant {
    // message fragment
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";

    /** action for receive group information */
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    /** action for receive contact information */
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

    //cache dir
    public static final String CACHE_DIR = "imageloader/Cache";
    /**
     * The four Notify codes are the distinct ints 0 to 3; what each one means is up to the code
     * that compares against them.
     */
    public static final int NotifyUnRead = 0;
    public static final int NotifyAgree = 1;
    public static final int NotifyRefult = 2;
    public static final int NotifyReaded = 3;
}
