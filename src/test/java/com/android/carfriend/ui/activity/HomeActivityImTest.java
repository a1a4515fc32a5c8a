package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;

import com.android.carfriend.AppTest;
import com.easemob.chat.LocalIMService;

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
        home.pause().resume().pause().resume();
        idle();
        LocalIMService.loginElsewhere(a);
        waitFor(() -> ShadowDialog.getShownDialogs().size() > 0);
        Thread.sleep(200);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
