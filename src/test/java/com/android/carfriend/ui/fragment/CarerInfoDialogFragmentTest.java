/*
 * Drives the owner card dialog over HomeActivity against the test back end. The first test makes
 * two accounts and opens the card for the second by user id, asking for the add button. It then
 * adds that owner, has the request accepted, and sends a message. The second test opens the card
 * by phone and closes it before the profile loads, then lets the pending call finish.
 */
package com.android.carfriend.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.activity.HomeActivity;
import com.android.carfriend.ui.im.ChatActivity;
import com.easemob.chat.LocalIMService;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CarerInfoDialogFragmentTest extends AppTest {

    @Test
    public void ownersCardSendsAMessageAndAddsAFriend() throws Exception {
        String a = register("甲");
        String bNick = "乙" + System.nanoTime();
        String b = register(bNick);
        AtomicReference<List<User>> found = new AtomicReference<>();
        // The "hxFriends" lookup by B's phone resolves B's user record; waitFor below blocks until
        // the callback has stored the list, so get(0) is B when the card is given its id.
        new UserModel().getUsers("hxFriends", b, new Callback<List<User>>() {
            @Override public void onSuccess(ProtocolResult result, List<User> data) { found.set(data); }
        });
        waitFor(() -> found.get() != null);
        // A logs in only after B is resolved, so the card is seen from A's session.
        login(a);
        HomeActivity home = start(HomeActivity.class, null);
        // As the circle's comment list opens it on an avatar tap, asking for the add button.
        CarerInfoDialogFragment card = new CarerInfoDialogFragment();
        card.setCid(found.get().get(0).id);
        card.setShowBtnAddFriend(true);
        card.show(home.getSupportFragmentManager(), null);
        // B's nickname carries a nanoTime suffix, so finding it proves this card shows this test's
        // B and not an owner left by another test.
        waitFor(() -> card.getView() != null && findText(card.getView(), bNick) != null);

        View add = card.getView().findViewById(R.id.btn_addFriend);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        waitFor(() -> "等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
        // B accepts A's request here, so the two are friends before the send button is tapped and
        // B ends up in the friend cache checked at the end.
        LocalIMService.accept(b, a);

        card.getView().findViewById(R.id.btn_sendMsg).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened for the same string that register returned for B, passed as the
        // "userId" extra.
        assertEquals(b, chat.getStringExtra("userId"));
        assertNotNull(IMFriendHelper.getInstance().getCacheUser(b));
    }

    @Test
    public void sendTappedAndCardClosedBeforeTheProfileArrives() {
        login(register("丙"));
        String other = register("丁");
        HomeActivity home = start(HomeActivity.class, null);
        CarerInfoDialogFragment card = new CarerInfoDialogFragment();
        card.setPhone(other);
        card.show(home.getSupportFragmentManager(), null);
        home.getSupportFragmentManager().executePendingTransactions();
        // The profile is still on its way.
        card.getView().findViewById(R.id.btn_sendMsg).performClick();
        // No profile has arrived yet, so the send tap must not start any screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        card.dismiss();
        home.getSupportFragmentManager().executePendingTransactions();
        // The profile answer may land after the card is dismissed; awaitCalls lets it arrive so
        // the test fails if that late answer throws.
        awaitCalls();
    }
}
