/*
 * Robolectric tests that start the car model selector in its three modes, tap brand and model
 * rows, and check what it hands back. In mode 0 that is a result with both brand and model, in
 * mode 1 a result with the brand only, and in mode 2 an EventBus event carrying the brand name and
 * no result intent.
 */
package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.carfriend.AppTest;
import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.db.data.CarModel;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.utils.EventUtils;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 13: a car brand and model from the database, in the selector's three modes. */
@Config(qualifiers = "h800dp")
public class CarModelSelectorActivityTest extends AppTest {

    /**
     * Waits until the row text shows in the list, clicks that row's child view, then idles the
     * main looper so the click's effects have landed before the asserts run.
     */
    private static void tap(Activity selector, int list, String text) {
        ListView view = (ListView) selector.findViewById(list);
        waitFor(() -> findText(view, text) != null);
        // getPositionForView gives an adapter position, but ListView keeps only visible rows as
        // children. Subtracting the first visible position gives the child index: position 12 with
        // row 10 first on screen is child 2.
        view.getChildAt(view.getPositionForView(findText(view, text)) - view.getFirstVisiblePosition()).performClick();
        idle();
    }

    @Test
    public void personalSettingGetsBrandAndModel() {
        // Mode 0, as PersonalSettingActivity and InputUserInfoFragment start it.
        CarModelSelectorActivity selector = start(CarModelSelectorActivity.class, new Intent());
        tap(selector, R.id.pslv_car_brand, "宝马");
        tap(selector, R.id.lv_car_model, "X5");
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent data = shadowOf(selector).getResultIntent();
        assertEquals("宝马", ((CarModelBrand) data.getSerializableExtra(CarModelSelectorActivity.TAG_CAR_MODEL_BRAND)).name);
        assertEquals("X5", ((CarModel) data.getSerializableExtra(CarModelSelectorActivity.TAG_CAR_MODEL)).name);
    }

    @Test
    public void publishGetsTheBrandOnly() {
        CarModelSelectorActivity selector = start(CarModelSelectorActivity.class, new Intent().putExtra("mode", 1));
        // In mode 1 the model list is hidden, so a single brand tap must end with a result.
        assertEquals(View.INVISIBLE, selector.findViewById(R.id.rl_car_model_container).getVisibility());
        tap(selector, R.id.pslv_car_brand, "本田");
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent data = shadowOf(selector).getResultIntent();
        assertEquals("本田", ((CarModelBrand) data.getSerializableExtra(CarModelSelectorActivity.TAG_CAR_MODEL_BRAND)).name);
        // The model extra is absent in this mode, not just empty.
        assertNull(data.getSerializableExtra(CarModelSelectorActivity.TAG_CAR_MODEL));
    }

    /**
     * EventBus subscriber that stores the data of a RefleshCase event as the brand and keeps its
     * earlier value for any other event id.
     */
    public static class CaseTab {
        String brand;

        public void onEvent(MyEvent e) {
            brand = e.getId() == EventUtils.RefleshCase ? (String) e.getData() : brand;
        }
    }

    @Test
    public void caseTabIsToldTheBrand() {
        CaseTab tab = new CaseTab();
        // Registered before the selector starts, so the event posted on the brand tap has a
        // receiver.
        EventBus.getDefault().register(tab);
        CarModelSelectorActivity selector = start(CarModelSelectorActivity.class, new Intent().putExtra("mode", 2));
        tap(selector, R.id.pslv_car_brand, "大众");
        assertEquals("大众", tab.brand);
        assertTrue(selector.isFinishing());
        // Mode 2 reports only through the bus, so the selector finishes without setting a result
        // intent.
        assertNull(shadowOf(selector).getResultIntent());
    }
}
