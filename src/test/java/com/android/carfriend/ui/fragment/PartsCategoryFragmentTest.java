/*
 * Taps the first home tab, finds the PartsCategoryFragment's tile list and taps the second tile's
 * image. It then checks that the brands screen shows three tyre brands and no wheel brand.
 */
package com.android.carfriend.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.ui.activity.HomeActivity;
import com.android.carfriend.ui.activity.PartsBrandsActivity;

import org.junit.Test;

/** Jobs 1 and 2: a category tile on home tab 0 opens the brands of that category from the database. */
public class PartsCategoryFragmentTest extends AppTest {

    @Test
    public void tyreTileListsTheTyreBrands() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.vp_contents).getParent()).getChildAt(1)).getChildAt(0).performClick();
        idle();
        View tiles = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only a PartsCategoryFragment replaces tiles; other fragments leave the value found
            // so far.
            tiles = f instanceof PartsCategoryFragment ? f.getView().findViewById(R.id.list) : tiles;
        }
        ((ViewGroup) tiles).getChildAt(1).findViewById(R.id.iv_image).performClick();

        Activity brands = next(home);
        assertEquals(PartsBrandsActivity.class, brands.getClass());
        View list = brands.findViewById(R.id.list);
        waitFor(() -> findText(list, "路安轮胎") != null && findText(list, "驰远轮胎") != null && findText(list, "耐途轮胎") != null);
        // A wheel brand must be absent: the brands screen lists only the tapped category.
        assertNull(findText(list, "飞驰轮毂"));
    }
}
