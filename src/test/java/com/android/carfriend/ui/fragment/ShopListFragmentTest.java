/*
 * Tests the shop tab of HomeActivity with offers and shops made through
 * ShopDetailActivityTest.newOffer. It covers paging of nearby offers, recovery after a failed
 * first load in a city no zone names, and shops of one service sorted by distance or popularity.
 * rows reads the list's adapter, and at gives a shop's index in it. endpoint swaps the rest
 * adapter's address for one a test can change, and each finally block restores Protocol.BASE_URL
 * so later tests reach the back end.
 */
package com.android.carfriend.ui.fragment;

import static com.android.carfriend.ui.activity.ShopDetailActivityTest.call;
import static com.android.carfriend.ui.activity.ShopDetailActivityTest.newOffer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.Preferential;
import com.android.carfriend.modle.data.Shop;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.activity.HomeActivity;
import com.android.carfriend.ui.activity.ShopDetailActivityTest;
import com.android.carfriend.utils.LocationHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import retrofit.Endpoint;
import retrofit.RestAdapter;

public class ShopListFragmentTest extends AppTest {

    /** Home's shop tab, opened by a tap on it. */
    private static ShopListFragment shopTab() {
        HomeActivity home = start(HomeActivity.class, null);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.vp_contents).getParent()).getChildAt(1)).getChildAt(1).performClick();
        idle();
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopListFragment) {
                return (ShopListFragment) f;
            }
        }
        throw new AssertionError("no shop tab");
    }

    /** The offers or shops that the list shows. */
    private static List<Object> rows(ShopListFragment f) {
        List<Object> rows = new ArrayList<>();
        // The adapter is null before the first load, which counts as no rows; items that are
        // neither offers nor shops are left out.
        ListAdapter a = f.list.getRefreshableView().getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof Preferential || a.getItem(i) instanceof Shop) {
                rows.add(a.getItem(i));
            }
        }
        return rows;
    }

    private static double distance(Object row) {
        // An offer row has no distance of its own and reads its shop's.
        return row instanceof Shop ? ((Shop) row).distance : ((Preferential) row).shop.distance;
    }

    @Test
    public void offersNearbyComeWithTheFirstFixNearestFirstAndPageOnPullUp() throws Exception {
        // Eleven offers fill the first page of ten and leave at least one for the second.
        for (int i = 0; i < 11; i++) {
            newOffer("翻页店" + i + "-" + System.nanoTime(), "5", 39.95, 116.45);
        }
        ShopListFragment f = shopTab();
        LocationHelper.getInstance().start();
        // The list only loads once LocationHelper has started and given a fix.
        waitFor(() -> rows(f).size() == 10);
        List<Object> page = rows(f);
        for (int i = 1; i < page.size(); i++) {
            assertTrue(distance(page.get(i - 1)) <= distance(page.get(i)));
        }

        // Rows are sorted nearest first.
        f.onPullUpToRefresh(f.list);
        waitFor(() -> rows(f).size() > 10);
        // The next page is appended: the first ten rows keep their place and order.
        assertEquals(page, rows(f).subList(0, 10));
    }

    @Test
    public void aCityThatNoZoneNamesAndAFailedFirstLoadStillListOffersOnPullUp() throws Exception {
        newOffer("无名店" + System.nanoTime(), "5", 39.915, 116.404);
        AtomicReference<String> server = endpoint();
        System.setProperty("carfriend.city", "无名市");
        try {
            LocationHelper.getInstance().start();
            waitFor(() -> LocationHelper.getInstance().hasLocationInfo());
            // Port 1 on the loopback address refuses connections, so the tab's first load fails
            // and leaves no rows.
            server.set("http://127.0.0.1:1");
            ShopListFragment f = shopTab();
            awaitCalls();
            assertTrue(rows(f).isEmpty());

            server.set(Protocol.BASE_URL);
            // With the address restored, a pull-up alone must list the offer despite the failed
            // first load.
            f.onPullUpToRefresh(f.list);
            waitFor(() -> !rows(f).isEmpty());
        } finally {
            server.set(Protocol.BASE_URL);
            System.clearProperty("carfriend.city");
        }
    }

    /** The back end's address that the app's calls read, for a test to take it out of reach and back. */
    public static AtomicReference<String> endpoint() throws Exception {
        AtomicReference<String> url = new AtomicReference<>(Protocol.BASE_URL);
        // Retrofit's RestAdapter keeps its address in the private "server" field; replacing it on
        // the default adapter makes every call through that adapter read url when the request is
        // made.
        Field server = RestAdapter.class.getDeclaredField("server");
        server.setAccessible(true);
        server.set(Protocol.getDefaultRestAdapter(), new Endpoint() {
            @Override public String getUrl() { return url.get(); }
            @Override public String getName() { return "default"; }
        });
        return url;
    }

    private static void pick(ShopListFragment f, int menuItem) {
        ((ViewGroup) f.getView().findViewById(R.id.guide_bar)).getChildAt(2).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(menuItem).performClick();
        idle();
    }

    @Test
    public void shopsOfOneServiceSortedByDistanceOrPopularity() throws Exception {
        Shop near = newOffer("近店" + System.nanoTime(), "7", 39.92, 116.41).shop;
        // far offers services "1;7" and near only "7", so both belong to service 7 while far is
        // the farther one.
        Shop far = newOffer("远店" + System.nanoTime(), "1;7", 39.99, 116.49).shop;
        User fan = call(cb -> new UserModel().login(register("粉丝"), "123456", cb));
        // A like from another account gives far the higher popularity even though it is farther
        // away.
        ShopDetailActivityTest.<String>call(cb -> new ShopModel().like(fan.id, far.id, cb));

        ShopListFragment f = shopTab();
        f.getView().findViewById(R.id.rbtn_shop).performClick();
        idle();
        // No shop offers service 8: the first page of shops is empty.
        f.list.getRefreshableView().findViewById(R.id.iv_category7).performClick();
        LocationHelper.getInstance().start();
        waitFor(() -> f.list.getRefreshableView().getAdapter() != null);
        // idle lets the list draw the answer before rows are counted.
        idle();
        assertEquals(0, rows(f).size());

        // iv_category6 selects service 7, as the service check below confirms.
        f.list.getRefreshableView().findViewById(R.id.iv_category6).performClick();
        waitFor(() -> at(f, far) >= 0);
        // The default order is by distance, so near is above far.
        assertTrue(at(f, near) >= 0 && at(f, near) < at(f, far));
        for (Object row : rows(f)) {
            assertTrue(((Shop) row).services.contains("7"));
        }
        pick(f, R.id.tv_hot);
        // By popularity the liked far shop rises above near.
        waitFor(() -> at(f, far) < at(f, near));
        pick(f, R.id.tv_distance);
        waitFor(() -> at(f, near) < at(f, far));
    }

    /**
     * Returns a shop's row index by id, or -1 when it is not listed; rows are cast to Shop, so it
     * only fits the shop view.
     */
    private static int at(ShopListFragment f, Shop shop) {
        List<Object> rows = rows(f);
        for (int i = 0; i < rows.size(); i++) {
            if (((Shop) rows.get(i)).id.equals(shop.id)) {
                return i;
            }
        }
        return -1;
    }
}
