/*
 * Picks a shop's main brands across categories in the brand selector and checks what goes back to
 * the shop form, plus the limit of eight brands. row maps a text to its on-screen row, and
 * category clicks a category and waits for one of its brands to show. tick clicks a brand's row
 * and returns that row's checkbox. The selector opens on the category that lists the wheel brand
 * the setup waits for.
 */
package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.db.data.PartsBrand;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 12: a shop's main brands, picked across categories in PartsBrandsSelectorActivity. */
@Config(qualifiers = "h800dp")
public class PartsBrandsSelectorActivityTest extends AppTest {

    private static View row(ListView list, String text) {
        // The child index is the adapter position minus the first visible position.
        return list.getChildAt(list.getPositionForView(findText(list, text)) - list.getFirstVisiblePosition());
    }

    private static void category(PartsBrandsSelectorActivity selector, String category, String brand) {
        ListView categories = (ListView) selector.findViewById(R.id.lv_categories);
        int position = categories.getPositionForView(findText(categories, category));
        categories.performItemClick(row(categories, category), position, position);
        // Waiting for a brand of the new category shows the brand list has reloaded.
        waitFor(() -> findText(selector.findViewById(R.id.lv_brands), brand) != null);
    }

    private static CheckBox tick(PartsBrandsSelectorActivity selector, String brand) {
        View row = row((ListView) selector.findViewById(R.id.lv_brands), brand);
        row.performClick();
        // The checkbox is read after the click, so it reflects the toggle.
        return (CheckBox) row.findViewById(R.id.cb_selector);
    }

    private static PartsBrandsSelectorActivity selector() {
        // Started with empty extras, as the shop form's intent carries in these tests.
        PartsBrandsSelectorActivity selector = start(PartsBrandsSelectorActivity.class, new Intent().putExtras(new Bundle()));
        waitFor(() -> findText(selector.findViewById(R.id.lv_brands), "飞驰轮毂") != null);
        return selector;
    }

    @Test
    public void brandsPickedInTwoCategoriesGoBackToTheShopForm() throws Exception {
        ShopVerifyActivity verify = start(ShopVerifyActivity.class, new Intent().putExtras(new Bundle()));
        GridView grid = (GridView) verify.findViewById(R.id.egv_main_brands);
        // Before any pick the grid holds one child, which is clicked to open the selector.
        waitFor(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // peek keeps the started intent so it can be handed back with the result later.
        Intent pick = shadowOf(verify).peekNextStartedActivityForResult().intent;
        PartsBrandsSelectorActivity selector = (PartsBrandsSelectorActivity) next(verify);
        waitFor(() -> findText(selector.findViewById(R.id.lv_brands), "飞驰轮毂") != null);

        assertTrue(tick(selector, "飞驰轮毂").isChecked());
        category(selector, "轮胎", "路安轮胎");
        tick(selector, "路安轮胎");
        tick(selector, "驰远轮胎");
        // Unticking the tyre brand of id 0 keeps the wheel brand of id 0.
        assertFalse(tick(selector, "路安轮胎").isChecked());
        category(selector, "轮毂", "飞驰轮毂");
        // Back in the wheel category, the wheel brand is still ticked.
        assertTrue(((CheckBox) row((ListView) selector.findViewById(R.id.lv_brands), "飞驰轮毂").findViewById(R.id.cb_selector)).isChecked());
        findText(selector.findViewById(R.id.guide_bar), "确定").performClick();
        // Confirming sets RESULT_OK on the selector.
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());

        // Delivers the selector's result intent to the form as the system would.
        shadowOf(verify).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        waitFor(() -> findText(grid, "驰远轮胎") != null);
        assertNotNull(findText(grid, "飞驰轮毂"));
        // The unticked tyre brand does not reach the form.
        assertNull(findText(grid, "路安轮胎"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void noMoreThanEightBrands() {
        PartsBrandsSelectorActivity selector = selector();
        tick(selector, "飞驰轮毂");
        tick(selector, "星环轮毂");
        category(selector, "轮胎", "路安轮胎");
        tick(selector, "路安轮胎");
        tick(selector, "驰远轮胎");
        tick(selector, "耐途轮胎");
        category(selector, "油品", "恒润机油");
        // Eight brands are ticked by here: two wheel, three tyre, then one each from the next
        // three categories.
        tick(selector, "恒润机油");
        category(selector, "空气套件", "空气套件");
        tick(selector, "空气套件");
        category(selector, "进气系统", "疾风进气");
        tick(selector, "疾风进气");
        category(selector, "排气系统", "声浪排气");
        // The ninth tick is refused: its box stays clear and the too-many tip is shown.
        assertFalse(tick(selector, "声浪排气").isChecked());
        assertEquals(selector.getString(R.string.shop_manage_tips_selected_too_many_brand),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        findText(selector.findViewById(R.id.guide_bar), "确定").performClick();
        List<PartsBrand> picked = (List<PartsBrand>) shadowOf(selector).getResultIntent()
                .getSerializableExtra(PartsBrandsSelectorActivity.KEY_SELECTED_BRANDS);
        // The returned list holds only the eight accepted brands.
        assertEquals(8, picked.size());
    }
}
