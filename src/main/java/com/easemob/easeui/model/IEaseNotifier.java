/*
 * Declares what an implementation must do for incoming chat messages: take them singly, as a list
 * or with a sender string, send notifications, vibrate and play a tone, cancel notifications and
 * reset the count.
 */
package com.easemob.easeui.model;

import com.easemob.chat.EMMessage;

import java.util.List;

public interface IEaseNotifier
{

    void onNewMsg(EMMessage message);
    
    void onNewMesg(List<EMMessage> messages);

    void onNewMsg(String from, EMMessage message);

    void sendNotification(List<EMMessage> messages,
            boolean isForeground);

    void sendNotification(EMMessage message, boolean isForeground);

    void sendNotification(EMMessage message, boolean isForeground,
            boolean numIncrease);

    /**
     * The widest overload, taking a nick, the message and both boolean flags.
     */
    void sendNotification(String nick, EMMessage message,
            boolean isForeground, boolean numIncrease);

    void sendNotification(String nick, String message);

    void viberateAndPlayTone(EMMessage message);

    void reset();

    void cancelNotificaton();

    void cancelCustNotificaton();

    void resetNotificationCount();

}
