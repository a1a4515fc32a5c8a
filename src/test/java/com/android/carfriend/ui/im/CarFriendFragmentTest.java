/*
 * Drives HomeActivity's IM lists: users are registered and messages or friendships are pushed
 * through LocalIMService. The test then reaches a list through tabs picked by child index, clicks
 * and long-presses rows, and picks the first item of the long-press menu. It checks the screen,
 * the chat intent recorded by Robolectric and the IM managers' own state.
 */
package com.android.carfriend.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.ui.activity.HomeActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.LocalIMService;
import com.easemob.easeui.ui.EaseContactListFragment;
import com.easemob.easeui.ui.EaseConversationListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CarFriendFragmentTest extends AppTest {

    @Test
    public void messageSentWhileLoggedOutIsUnreadOpensTheChatAndIsDeleted() {
        String a = register("甲");
        // The nanoTime suffix sets this nick apart from earlier registrations, so the text
        // searches below match this user's row only.
        String bNick = "乙" + System.nanoTime();
        String b = register(bNick);
        LocalIMService.sendText(b, a, "你好");
        login(a);
        HomeActivity home = start(HomeActivity.class, null);
        // The tab bar is the second child of the view pager's parent, and its fourth child is the
        // tab clicked before the conversation list is read; the second screen below is reached by
        // the same path, so reordering that layout breaks both.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.vp_contents).getParent()).getChildAt(1);
        tabs.getChildAt(3).performClick();
        // The list fragment sits inside other fragments, so find searches child fragment managers
        // too; the fragment's root view is the ListView itself.
        ListView list = (ListView) find(home.getSupportFragmentManager(), EaseConversationListFragment.class).getView();
        // The stranger's nick is fetched; the count shows unread, and so does the tab's dot.
        waitFor(() -> findText(list, bNick + "\n你好") != null && findText(list, "1") != null);
        assertEquals(View.VISIBLE, tabs.getChildAt(3).findViewById(R.id.iv_unread).getVisibility());

        list.performItemClick(null, 0, 0);
        assertChatWith(home, b);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The screen closes with its menu open; the next one's long press gets a menu of its own.
        home.finish();
        HomeActivity again = start(HomeActivity.class, null);
        ((ViewGroup) ((ViewGroup) again.findViewById(R.id.vp_contents).getParent()).getChildAt(1)).getChildAt(3).performClick();
        ListView againList = (ListView) find(again.getSupportFragmentManager(), EaseConversationListFragment.class).getView();
        waitFor(() -> againList.getCount() == 1);
        againList.getOnItemLongClickListener().onItemLongClick(againList, null, 0, 0);
        // The dialog's context wraps the new activity, which shows that the menu belongs to the
        // second screen and is not the one left open on the first.
        assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        chooseFirstInDialog();
        waitFor(() -> againList.getCount() == 0);
        // The IM store itself must have no conversations left, not only the adapter.
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
    }

    @Test
    public void friendOpensTheChatAndLongPressDeletesHimInImAndLocally() throws Exception {
        String a = register("甲");
        String bNick = "乙" + System.nanoTime();
        String b = register(bNick);
        login(a);
        HomeActivity home = start(HomeActivity.class, null);
        // Befriended from the other side: A's invitation accepted by B.
        LocalIMService.invite(a, b, "");
        LocalIMService.accept(b, a);
        Fragment contacts = find(home.getSupportFragmentManager(), EaseContactListFragment.class);
        ((ViewGroup) contacts.getParentFragment().getView().findViewById(R.id.tab)).getChildAt(1).performClick();
        ListView list = (ListView) contacts.getView();
        waitFor(() -> findText(list, bNick) != null);
        // The row is located by its text, since its place among the contacts is not fixed.
        int row = list.getPositionForView(findText(list, bNick));

        list.performItemClick(null, row, 0);
        assertChatWith(home, b);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        chooseFirstInDialog();
        waitFor(() -> findText(list, bNick) == null);
        assertFalse(EMContactManager.getInstance().getContactUserNames().contains(b));
        assertFalse(IMFriendHelper.getInstance().isExistFriend(b));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next screen
     * started; the peer travels in the userId extra.
     */
    private static void assertChatWith(HomeActivity home, String peer) {
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer, chat.getStringExtra("userId"));
    }

    /**
     * In both tests the first item of this menu is the one that deletes the row.
     */
    private static void chooseFirstInDialog() {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertNotNull(items);
        items.performItemClick(null, 0, 0);
        idle();
    }

    /**
     * A null list counts as empty and null entries are skipped; each fragment is tested before its
     * children, so the first depth-first match wins.
     */
    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments() == null ? new java.util.ArrayList<Fragment>() : fm.getFragments()) {
            Fragment found = f == null ? null : type.isInstance(f) ? f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
