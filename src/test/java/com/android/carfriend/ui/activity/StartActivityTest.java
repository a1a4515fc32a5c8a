/*
 * Robolectric tests for StartActivity's two paths. On the first run the guide pager becomes
 * visible, and a click on its last page finishes the screen, clears the guide flag in
 * SharePreferenceUtils and opens HomeActivity on page 2, which holds CarFriendCircleFragment. On a
 * later run, with the flag already false, the screen goes straight to HomeActivity without waiting
 * for any input.
 */
package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.ui.fragment.CarFriendCircleFragment;
import com.android.carfriend.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartActivityTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideThenHomeOnTheCircleTab() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager guide = (ViewPager) start.findViewById(R.id.vp_guide);
        waitFor(() -> guide.getVisibility() == View.VISIBLE);
        // The last page is count minus one, so a four-page guide lands on index 3; the click below
        // only ends the guide from there.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        idle();
        // The pager itself is passed to onClick, just as a tap on the guide would pass it.
        start.onClick(guide);
        assertTrue(start.isFinishing());
        assertEquals(false, SharePreferenceUtils.getInstance().getGuide());

        HomeActivity home = (HomeActivity) next(start);
        ViewPager pages = (ViewPager) home.findViewById(R.id.vp_contents);
        // Index 2 of the home pager is the tab that must hold the circle fragment, as the next
        // assertion checks.
        assertEquals(2, pages.getCurrentItem());
        assertNotNull(findFragment(home, CarFriendCircleFragment.class));
    }

    @Test
    public void laterRunGoesStraightHome() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View guide = start.findViewById(R.id.vp_guide);
        waitFor(() -> guide.getVisibility() == View.VISIBLE);
        // The first run stored the version; the guide's end clears the flag.
        SharePreferenceUtils.getInstance().setGuide(false);
        Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The home screen may only be started after the main looper runs, so the test waits for
        // the Intent instead of checking at once.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(again).peekNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the first fragment of the type, or null, so the caller's assertNotNull gives the
     * failure.
     */
    private static Object findFragment(HomeActivity home, Class<?> type) {
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }
}
