/*
 * Tests for how HomeActivity handles the local IM service and the location client across its
 * lifecycle. One test pauses and resumes the home screen twice before a login-elsewhere event and
 * expects a single dialog. The other destroys the activity, then sends a friend invitation and a
 * fix from another city, and checks that neither reaches the notification helper or the stored
 * city.
 */
package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.carfriend.AppTest;
import com.android.carfriend.im.IMNotificationHelper;
import com.android.carfriend.utils.SharePreferenceUtils;
import com.baidu.location.LocationClient;
import com.easemob.chat.LocalIMService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityImTest extends AppTest {

    @Test
    public void accountInUseElsewhereShowsOneDialogHoweverOftenHomeResumed() throws Exception {
        String a = register("甲");
        login(a);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Each resume is a chance to register a listener again; one dialog proves the repeats add
        // no extra ones.
        home.pause().resume().pause().resume();
        idle();
        LocalIMService.loginElsewhere(a);
        waitFor(() -> ShadowDialog.getShownDialogs().size() > 0);
        // The short sleep and idle give any second listener time to show its dialog before the
        // count.
        Thread.sleep(200);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aClosedHomeTakesNoMoreInvitationsOrLocationFixes() throws Exception {
        String a = register("乙"), b = register("丙");
        login(a);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> "北京".equals(SharePreferenceUtils.getInstance().getCity()));
        // The activity's location client is read by reflection so a fix can be forced after the
        // activity is destroyed.
        Field client = HomeActivity.class.getDeclaredField("mLocClient");
        client.setAccessible(true);
        LocationClient location = (LocationClient) client.get(home.get());
        home.pause().stop().destroy();

        LocalIMService.invite(b, a, "加个好友");
        // The next periodic fix finds the phone in another city.
        System.setProperty("carfriend.city", "上海市");
        try {
            location.requestLocation();
            awaitCalls();
        } finally {
            System.clearProperty("carfriend.city");
        }
        assertFalse(IMNotificationHelper.getInstance().isExist(b));
        // Still the first fix's city, because the destroyed activity must not store the new one.
        assertEquals("北京", SharePreferenceUtils.getInstance().getCity());
    }
}
