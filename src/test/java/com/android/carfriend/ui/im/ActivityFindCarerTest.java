/*
 * Covers the find-owner screens. Adding a friend by phone goes through search, profile and reason
 * screens, and the request is then seen from the other account. Friend requests come from
 * LocalIMService; they are listed, notified, agreed to and refused. Nearby owners are found from
 * positions set through system properties, and a fix that arrives while the nearby screen is
 * stopped is shown when it returns. Nicknames carry a nanoTime suffix so text lookups match only
 * this test's accounts, and user resolves a phone to its User record.
 */
package com.android.carfriend.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.db.data.IMNotify;
import com.android.carfriend.db.data.NerbyUser;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.im.IMNotificationHelper;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.activity.HomeActivity;
import com.android.carfriend.ui.activity.PersonalSettingActivity;
import com.baidu.location.BDLocation;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.LocalIMService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityFindCarerTest extends AppTest {

    @Test
    public void addFriendByPhoneSendsAnInvitationThatTheOtherAccountSees() throws Exception {
        String aNick = "甲" + System.nanoTime();
        String a = register(aNick);
        String bNick = "乙" + System.nanoTime();
        String b = register(bNick);
        login(a);
        HomeActivity home = start(HomeActivity.class, null);
        // The tab bar is the second child of the view pager's parent; child 3 is the fourth tab,
        // which holds CarFriendFragment.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.vp_contents).getParent()).getChildAt(1);
        tabs.getChildAt(3).performClick();
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarFriendFragment) {
                // The "找车友" entry opens ActivityFindCarer, which next(home) then picks up.
                findText(f.getView(), "找车友").performClick();
            }
        }
        Activity find = next(home);
        find.findViewById(R.id.btn_add_carer).performClick();
        Activity add = next(find);
        EditText phone = (EditText) add.findViewById(R.id.et_content);
        // "12345" is too short for a phone number, so the search is refused with a toast.
        phone.setText("12345");
        findText(add.findViewById(R.id.guidebar), "搜索").performClick();
        assertEquals("无效手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(b);
        findText(add.findViewById(R.id.guidebar), "搜索").performClick();
        ListView found = (ListView) add.findViewById(R.id.listview);
        waitFor(() -> findText(found, bNick) != null);
        // Position 0 is B, the only owner with that phone.
        found.performItemClick(null, 0, 0);
        Activity profile = next(add);
        View screen = profile.getWindow().getDecorView();
        waitFor(() -> findText(screen, bNick) != null);
        findText(screen, "加好友").performClick();
        Activity reason = next(profile);
        ((EditText) reason.findViewById(R.id.et_reason)).setText("我是甲");
        findText(reason.findViewById(R.id.guidebar), "发送").performClick();
        // The reason screen closes itself once the request is sent.
        waitFor(reason::isFinishing);
        assertEquals("等待对方验证", ShadowToast.getTextOfLatestToast());

        // B logs in on this device: the request waits for him, with A's profile and reason.
        login(b);
        start(HomeActivity.class, null);
        // One unread request, A's; the IMNotify it makes holds A's profile and the reason text.
        waitFor(() -> IMNotificationHelper.getInstance().getUnreadCount() == 1);
        IMNotify request = IMNotificationHelper.getInstance().get().get(0);
        assertEquals(aNick, request.getU().nickName);
        assertEquals("我是甲", request.getReson());
    }

    @Test
    public void requestsAreListedAndNotifiedAgreeBefriendsRefuseDeclines() throws Exception {
        String a = register("甲");
        String bNick = "乙" + System.nanoTime();
        String b = register(bNick);
        String cNick = "丙" + System.nanoTime();
        String c = register(cNick);
        login(a);
        start(HomeActivity.class, null);
        ActivityFindCarer find = start(ActivityFindCarer.class, null);
        View dot = find.findViewById(R.id.iv_red);
        // An incoming request from B to A makes the red dot visible and posts a notification with
        // the request ticker.
        LocalIMService.invite(b, a, "我是乙");
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        NotificationManager nm = (NotificationManager) find.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("您收到一个好友请求", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());

        find.findViewById(R.id.btn_new_friend).performClick();
        idle();
        // The new-friend list is a fragment shown under the tag "newfriend".
        View dialog = find.getSupportFragmentManager().findFragmentByTag("newfriend").getView();
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        waitFor(() -> findText(list, bNick) != null && findText(list, "我是乙") != null);
        list.getChildAt(0).findViewById(R.id.btn_agree).performClick();
        waitFor(() -> findText(list, "已同意") != null);
        assertTrue(EMContactManager.getInstance().getContactUserNames().contains(b));
        // Agreeing makes B a contact at once, while the local friend cache fills later, hence the
        // wait.
        waitFor(() -> IMFriendHelper.getInstance().isExistFriend(b));

        // A second request while the list is open joins the answered one.
        LocalIMService.invite(c, a, "我是丙");
        waitFor(() -> findText(list, cNick) != null);
        assertNotNull(findText(list, "已同意"));
        // Row 0 is now C's request: the new one is listed above B's answered one, which is still
        // there.
        list.getChildAt(0).findViewById(R.id.btn_rejust).performClick();
        waitFor(() -> findText(list, "已拒绝") != null);
        assertFalse(EMContactManager.getInstance().getContactUserNames().contains(c));
        ((View) findText(dialog, "返回").getParent()).performClick();
        waitFor(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void nearbyOwnersWithinTenKilometresAreListedWithDistanceAndOpenTheirProfile() throws Exception {
        // A place of this test's own, so that no other test's owners are near it.
        double lat = 20 + System.nanoTime() % 1000 / 100.0;
        String aNick = "甲" + System.nanoTime();
        String a = register(aNick);
        String bNick = "乙" + System.nanoTime();
        User b = user(register(bNick));
        String cNick = "丙" + System.nanoTime();
        User c = user(register(cNick));
        // B is 0.004 degrees north of A, about 445 m, inside "500米以内"; C is 0.2 degrees north,
        // about 22 km, outside the 10 km range.
        new UserModel().uploadUserLocation(b.id, String.valueOf(lat + 0.004), "110.0", new Callback<String>() {
            @Override public void onSuccess(ProtocolResult result, String data) { }
        });
        new UserModel().uploadUserLocation(c.id, String.valueOf(lat + 0.2), "110.0", new Callback<String>() {
            @Override public void onSuccess(ProtocolResult result, String data) { }
        });
        // These properties set the position the app reports for A; they are cleared in finally.
        System.setProperty("carfriend.lat", String.valueOf(lat));
        System.setProperty("carfriend.lng", "110.0");
        try {
            login(a);
            ActivityFindCarer find = start(ActivityFindCarer.class, null);
            find.findViewById(R.id.btn_nearby_carer).performClick();
            Activity nearby = next(find);
            // The wait for the fix may be left with the back key.
            assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
            View screen = nearby.findViewById(R.id.content);
            // The list fragment starts its refresh 500 ms after its view is made: the clock moves on.
            waitFor(() -> {
                // Each poll moves the main looper on 100 ms, so the delayed refresh runs within a
                // few polls.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return findText(screen, bNick) != null;
            });
            assertNotNull(findText(screen, "500米以内"));
            assertNull(findText(screen, cNick));

            // A's own position went to the server: B finds A near him.
            AtomicReference<List<NerbyUser>> nearB = new AtomicReference<>();
            // Asks for page 1 of the owners near B's position, from B's side.
            new UserModel().getNerbyUser(b.id, lat + 0.004, 110.0, 1, new Callback<List<NerbyUser>>() {
                @Override public void onSuccess(ProtocolResult result, List<NerbyUser> data) { nearB.set(data); }
            });
            waitFor(() -> nearB.get() != null);
            assertTrue(nearB.get().stream().anyMatch(u -> aNick.equals(u.getNickName())));

            View row = findText(screen, bNick);
            // Climbs from the nickname's text to the row that sits directly in the ListView, so
            // the click gets that row's position.
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            ListView list = (ListView) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
            Intent profile = shadowOf(nearby).getNextStartedActivity();
            assertEquals(PersonalSettingActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals(b.id, profile.getStringExtra("user_id"));
            // The profile opens for B, with the "send_msg" mode.
            assertEquals("send_msg", profile.getStringExtra("mode"));
        } finally {
            System.clearProperty("carfriend.lat");
            System.clearProperty("carfriend.lng");
        }
    }

    @Test
    public void aFixThatComesWhileTheNearbyScreenIsHiddenIsListedWhenItReturns() {
        login(register("后台" + System.nanoTime()));
        // setup creates, starts and resumes the nearby screen.
        ActivityController<AcitivityNearbyCarer> nearby = Robolectric.buildActivity(AcitivityNearbyCarer.class).setup();
        idle();
        Object first = nearby.get().getSupportFragmentManager().findFragmentById(R.id.content);
        // The screen is paused, has its state saved and is stopped, as when it goes to the
        // background.
        nearby.pause().saveInstanceState(new Bundle()).stop();
        // The client goes on reporting fixes, one each scan span, until the screen is destroyed.
        nearby.get().myListener.onReceiveLocation(new BDLocation());
        nearby.restart().start().resume();
        idle();
        assertNotNull(first);
        // On return the content fragment is a new one: the fix received while hidden was applied.
        assertNotSame(first, nearby.get().getSupportFragmentManager().findFragmentById(R.id.content));
    }

    /**
     * Returns the first user the "hxFriends" lookup gives for the phone; an empty result fails
     * with an index error.
     */
    private static User user(String phone) {
        AtomicReference<List<User>> users = new AtomicReference<>();
        new UserModel().getUsers("hxFriends", phone, new Callback<List<User>>() {
            @Override public void onSuccess(ProtocolResult result, List<User> data) { users.set(data); }
        });
        waitFor(() -> users.get() != null);
        return users.get().get(0);
    }
}
