/*
 * Tests for HomeActivity's tab bar. A location fix stores the city, and the friends tab sends a
 * logged-out user to LoginActivity. The unread dots follow both the seed data and RefleshUnreadEId
 * events.
 */
package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.android.carfriend.AppTest;
import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.utils.EventUtils;
import com.android.carfriend.utils.LoginHelper;
import com.android.carfriend.utils.SharePreferenceUtils;

import org.junit.Test;

import de.greenrobot.event.EventBus;

public class HomeActivityTest extends AppTest {

    /** The home tab bar (the pages hold tab bars of their own under the same id). */
    private static ViewGroup tabs(HomeActivity home) {
        // Takes the second child of the pager's parent, which avoids an id lookup that could land
        // on a page's own bar.
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.vp_contents).getParent()).getChildAt(1);
    }

    private static View unreadDot(HomeActivity home, int tab) {
        return tabs(home).getChildAt(tab).findViewById(R.id.iv_unread);
    }

    @Test
    public void locationFixStoresTheCityAndFriendsTabAsksALoggedOutUserToLogIn() {
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> "北京".equals(SharePreferenceUtils.getInstance().getCity()));

        // Child 3 of the bar is the friends tab.
        tabs(home).getChildAt(3).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadDotsFollowTheirCounts() {
        login("13800000001");
        HomeActivity home = start(HomeActivity.class, null);
        // The seed shop owner has unread platform messages: the "more" tab shows its dot.
        waitFor(() -> unreadDot(home, 4).getVisibility() == View.VISIBLE);
        assertEquals(true, LoginHelper.isLogin());

        // The count goes on the event as a long: 2 shows the friends-tab dot, and 0 below hides
        // it.
        EventBus.getDefault().post(new MyEvent(EventUtils.RefleshUnreadEId, 2L));
        idle();
        assertEquals(View.VISIBLE, unreadDot(home, 3).getVisibility());
        EventBus.getDefault().post(new MyEvent(EventUtils.RefleshUnreadEId, 0L));
        idle();
        // A hidden dot is INVISIBLE, not GONE, so the tab keeps its layout.
        assertEquals(View.INVISIBLE, unreadDot(home, 3).getVisibility());
    }
}
