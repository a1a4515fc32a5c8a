/*
 * Sends one text-message notification through IMNotifer with sender name 乙. It reads the ticker
 * back from Robolectric's notification manager shadow, which must be the sender name followed by a
 * fixed phrase.
 */
package com.android.carfriend.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.android.carfriend.AppTest;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IMNotiferTest extends AppTest {

    @Test
    public void messageTickerNamesTheSender() {
        Context app = RuntimeEnvironment.getApplication();
        new IMNotifer(app).sendNotification("乙", EMMessage.createTxtSendMessage("你好", "a"), false, true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("乙发来一条消息", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
    }
}
