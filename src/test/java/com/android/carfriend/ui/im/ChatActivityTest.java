/*
 * Opens ChatActivity straight from an intent carrying the peer's userId, then sends and receives
 * texts through the screen and LocalIMService. It goes on to check the sender lookup for an
 * unknown user, the avatar's route to the profile screen and the unread count the peer sees; find
 * is a depth-first view search.
 */
package com.android.carfriend.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.ui.activity.HomeActivity;
import com.android.carfriend.ui.activity.PersonalSettingActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.LocalIMService;

import org.junit.Test;

public class ChatActivityTest extends AppTest {

    @Test
    public void chatWithAStrangerSendsAndShowsTextsAndItsIconOpensHisProfile() throws Exception {
        String a = register("甲");
        String bNick = "乙" + System.nanoTime();
        String b = register(bNick);
        String cNick = "丙" + System.nanoTime();
        String c = register(cNick);
        login(a);
        start(HomeActivity.class, null);
        ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("userId", b));
        ViewGroup screen = (ViewGroup) chat.findViewById(R.id.container);
        // The first EditText in depth-first order is taken to be the input box.
        EditText input = (EditText) find(screen, EditText.class);
        input.setText("在吗");
        findText(screen, "发送").performClick();
        LocalIMService.sendText(b, a, "在的");
        waitFor(() -> findText(screen, "在吗") != null && findText(screen, "在的") != null);

        // A message from someone unknown, while this chat is open: the app fetches who sent it.
        LocalIMService.sendText(c, a, "你好");
        waitFor(() -> IMFriendHelper.getInstance().getCacheUser(c) != null);
        assertEquals(cNick, IMFriendHelper.getInstance().getCacheUser(c).nickName);

        // The first ImageView found is taken to be the peer's avatar; a layout that puts another
        // ImageView first would break this.
        find(screen, ImageView.class).performClick();
        // peekNextStartedActivity leaves the intent in place, so next(chat) can still read it.
        waitFor(() -> org.robolectric.Shadows.shadowOf(chat).peekNextStartedActivity() != null);
        PersonalSettingActivity profile = (PersonalSettingActivity) next(chat);
        waitFor(() -> findText(profile.getWindow().getDecorView(), bNick) != null);
        // For a stranger the profile opens in add_friend mode.
        assertEquals("add_friend", profile.getIntent().getStringExtra("mode"));

        // The peer, logged in, finds A's message unread.
        login(b);
        // A sent B one text, so B's conversation with A holds exactly one unread message.
        assertEquals(1, EMChatManager.getInstance().getConversation(a).getUnreadMsgCount());
    }

    /**
     * The view itself is tested before its children, and the first match in depth-first order is
     * returned.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
