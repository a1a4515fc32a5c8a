/*
 * Exercises the "more" tab of HomeActivity: logout after a confirmation tip, the session ending
 * because the account logged in elsewhere, and the cache size on the system settings screen.
 * moreTab taps the tab and moreView returns the MoreFragment's view. The session tests check
 * LoginHelper.isLogin and the name label, which falls back to the personal-setting label when no
 * user is shown. The settings test writes files into the image cache folders and reads the size
 * label.
 */
package com.android.carfriend.ui.fragment;

import static com.android.carfriend.ui.activity.LoginActivityTest.click;
import static com.android.carfriend.ui.activity.LoginActivityTest.confirmTips;
import static com.android.carfriend.ui.activity.LoginActivityTest.tips;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.ui.activity.AboutActivity;
import com.android.carfriend.ui.activity.HomeActivity;
import com.android.carfriend.ui.activity.LoginActivity;
import com.android.carfriend.utils.LoginHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.LocalIMService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MoreFragmentTest extends AppTest {

    /**
     * The tab bar is the second child of the view pager's parent, and child 4 is the fifth tab;
     * idle runs the main looper so the fragment's view exists before moreView searches for it.
     */
    private static View moreTab(HomeActivity home) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.vp_contents).getParent()).getChildAt(1)).getChildAt(4).performClick();
        idle();
        return moreView(home);
    }

    /**
     * Returns the first MoreFragment whose view has been made, and fails the test when none has
     * one.
     */
    private static View moreView(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no more tab");
    }

    @Test
    public void logoutAfterConfirmationClosesTheScreensAndForgetsTheUser() {
        login(register("退出车友"));
        // A new start: the user is kept, the IM session is not back yet.
        EMChatManager.getInstance().logout();
        HomeActivity home = start(HomeActivity.class, null);
        View more = moreTab(home);
        TextView name = (TextView) more.findViewById(R.id.tv_user_name);
        waitFor(() -> "退出车友".contentEquals(name.getText()));
        // awaitCalls lets the profile load finish, so no late answer can rewrite the name after
        // logout.
        awaitCalls();
        // A second open screen, used to check that logout finishes the app's other screens.
        AboutActivity about = start(AboutActivity.class, null);

        click(more, R.id.rl_logout);
        assertEquals(home.getString(R.string.more_tips_logout), tips());
        // Tapping logout only shows the tip; the user stays logged in until the tip is confirmed.
        assertTrue(LoginHelper.isLogin());
        confirmTips();
        assertFalse(LoginHelper.isLogin());
        assertTrue(about.isFinishing());
        assertEquals(home.getString(R.string.more_label_personal_setting), name.getText().toString());
        // The logout row is made INVISIBLE rather than GONE, so the layout keeps its space.
        assertEquals(View.INVISIBLE, more.findViewById(R.id.rl_logout).getVisibility());
    }

    @Test
    public void sessionEndedWhileTheProfileLoadsStaysLoggedOut() throws Exception {
        String phone = register("刚下线");
        login(phone);
        HomeActivity home;
        // A slow back end: the profile that the tab asks for at start comes after the session ended.
        synchronized (backend()) {
            home = start(HomeActivity.class, null);
            LocalIMService.loginElsewhere(phone);
            waitFor(() -> home.getString(R.string.account_conflict).equals(tips()));
        }
        // awaitCalls lets that late profile land; the asserts then check it neither logs the user
        // back in nor restores the name.
        awaitCalls();
        assertFalse(LoginHelper.isLogin());
        TextView name = (TextView) moreView(home).findViewById(R.id.tv_user_name);
        assertEquals(home.getString(R.string.more_label_personal_setting), name.getText().toString());
    }

    @Test
    public void anotherDeviceLoggingInEndsTheSessionAndAsksForLogin() {
        String phone = register("被挤下线");
        login(phone);
        HomeActivity home = start(HomeActivity.class, null);
        // The start-up calls finish before the other device logs in, so only the conflict ends the
        // session.
        awaitCalls();
        LocalIMService.loginElsewhere(phone);
        waitFor(() -> home.getString(R.string.account_conflict).equals(tips()));
        assertFalse(LoginHelper.isLogin());
        confirmTips();
        // Confirming the conflict tip sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemSettingsShowTheImageCacheSizeAndClearIt() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        // Two folders: the one the settings screen is expected to measure and the image loader's
        // disk cache, which the clear must empty.
        File shown = StorageUtils.getOwnCacheDirectory(home, "imageloader/Cache");
        File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
        for (File dir : new File[] {shown, cache}) {
            try (FileOutputStream os = new FileOutputStream(new File(dir, "cached"))) {
                // 3 * 1024 = 3072 bytes per file, which the settings screen shows as "3KB".
                os.write(new byte[3 * 1024]);
            }
        }
        click(moreTab(home), R.id.rl_system_setting);
        Activity settings = next(home);
        TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
        waitFor(() -> "3KB".contentEquals(size.getText()));
        click(settings.getWindow().getDecorView(), R.id.ll_clear_caches);
        // The label reads "0KB" right after the click, with no wait, so clearing updates it before
        // the click returns.
        assertEquals("0KB", size.getText().toString());
        assertEquals(settings.getString(R.string.system_setting_tips_clear_cache_success), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(cache, "cached").exists());
    }
}
