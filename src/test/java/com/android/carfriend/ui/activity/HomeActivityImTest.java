package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;

import com.android.carfriend.AppTest;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.LocalIMService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityImTest extends AppTest {

    @Test
    public void accountInUseElsewhereShowsOneDialogHoweverOftenHomeResumed() throws Exception {
        forgetEarlierTestsConnectionListeners();
        String a = register("甲");
        login(a);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().resume().pause().resume();
        idle();
        LocalIMService.loginElsewhere(a);
        waitFor(() -> ShadowDialog.getShownDialogs().size() > 0);
        Thread.sleep(200);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** The IM stand-in is one per JVM: earlier tests' home screens still listen to it. */
    private static void forgetEarlierTestsConnectionListeners() throws Exception {
        Field f = EMChatManager.class.getDeclaredField("connectionListeners");
        f.setAccessible(true);
        ((List<?>) f.get(EMChatManager.getInstance())).clear();
    }
}
