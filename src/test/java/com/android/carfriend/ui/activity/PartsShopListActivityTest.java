/*
 * Lists the verified shops that sell a brand and checks their order by distance and by popularity,
 * and that a row opens the shop's page. It also checks that a city with no zone name still lists
 * the shops. shop sets up each shop through the real models: it registers and logs in an owner,
 * submits the shop with the brand in its brand string, then verifies it. call turns each callback
 * request into a blocking call by polling until data arrives. Location is started before the list
 * opens.
 */
package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.Shop;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.utils.LocationHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PartsShopListActivityTest extends AppTest {

    /** A verified shop selling the brand, at lat/lng; returns its id. */
    private static String shop(String name, String brand, double lat, double lng) {
        String phone = register(name);
        User owner = call(cb -> new UserModel().login(phone, "123456", cb));
        // Longitude goes before latitude here, and the brand is joined to another brand name with
        // a semicolon.
        String id = call(cb -> new ShopModel().verifyShop(owner.id, "1", name, "北京市" + name,
                lng, lat, phone, 9.0, "3M;" + brand, null, null, "", "", cb));
        try {
            // verifyShop throws a checked exception, wrapped so shop can be called from lambdas
            // and tests alike.
            verifyShop(id, 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return id;
    }

    private static <T> T call(Consumer<Callback<T>> request) {
        // Only the success callback stores data, so a failed request or null data keeps the wait
        // unmet.
        AtomicReference<T> data = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override public void onSuccess(ProtocolResult result, T d) { data.set(d); }
        });
        waitFor(() -> data.get() != null);
        return data.get();
    }

    @Test
    public void shopsOfTheBrandByDistanceOrPopularityAndARowOpensTheShop() throws Exception {
        String near = "近店" + System.nanoTime(), far = "远店" + System.nanoTime();
        shop(near, "恒润机油", 39.915, 116.404);
        String farId = shop(far, "恒润机油", 39.99, 116.50);
        User fan = login(register("爱远店"));
        // The fan's like gives the far shop a higher popularity than the near one.
        PartsShopListActivityTest.<String>call(cb -> new ShopModel().like(fan.id, farId, cb));

        LocationHelper.getInstance().start(); // as StartActivity does
        waitFor(() -> LocationHelper.getInstance().hasLocationInfo());
        PartsBrandDetailActivity detail = PartsBrandDetailActivityTest.detail(2, "恒润机油");
        ((ViewGroup) detail.findViewById(R.id.guide_bar)).getChildAt(2).performClick();
        Activity shops = next(detail);
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.list)).getRefreshableView();
        // The wait uses the far shop, and the near shop must sort ahead of it by distance.
        waitFor(() -> position(list, far) > 0);
        assertTrue(position(list, near) < position(list, far));

        ((ViewGroup) shops.findViewById(R.id.guide_bar)).getChildAt(2).performClick();
        // Sorting opens a popup; tv_hot picks popularity, after which the liked far shop must come
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_hot).performClick();
        waitFor(() -> position(list, far) > 0 && position(list, far) < position(list, near));

        // Scrolls to the row so it is laid out, then climbs from the text to the list's direct
        // child, which handles the click.
        list.setSelection(position(list, far));
        idle();
        View row = findText(list, far);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity shop = next(shops);
        assertTrue(shop instanceof ShopDetailActivity);
        // The shop is passed to its screen under "shop_data".
        assertEquals(far, ((Shop) shop.getIntent().getSerializableExtra("shop_data")).title);
        waitFor(() -> findText(shop.getWindow().getDecorView(), far) != null);
    }

    @Test
    public void aCityThatNoZoneNamesStillListsTheShopsOfTheBrand() {
        String brand = "无名油" + System.nanoTime(), name = "无名店" + System.nanoTime();
        shop(name, brand, 39.915, 116.404);
        // The city comes from this system property; it is cleared in finally so later tests are
        // unaffected.
        System.setProperty("carfriend.city", "无名市");
        try {
            LocationHelper.getInstance().start();
            waitFor(() -> LocationHelper.getInstance().hasLocationInfo());
            Activity shops = start(PartsShopListActivity.class,
                    new Intent().putExtra(PartsShopListActivity.TAG_PARTS_BRAND_NAME, brand));
            ListView list = ((PullToRefreshListView) shops.findViewById(R.id.list)).getRefreshableView();
            // Here being listed at all is the check.
            waitFor(() -> position(list, name) >= 0);
        } finally {
            System.clearProperty("carfriend.city");
        }
    }

    /** The shop's row in the list, or -1. */
    private static int position(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives -1; only Shop items are compared, so other rows are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Shop && name.equals(((Shop) adapter.getItem(i)).title)) {
                return i;
            }
        }
        return -1;
    }
}
