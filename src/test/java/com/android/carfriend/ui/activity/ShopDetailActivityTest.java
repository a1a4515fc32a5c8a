/*
 * Checks the shop detail screen against a live backend and supplies helpers that other screen
 * tests import. newOffer builds a verified shop with one offer through the models, and call turns
 * any callback request into a blocking value. viaParcel, nextViaParcel and open start screens with
 * intents that went through a Parcel, so their extras must survive real serialization. The tests
 * cover the shop data and photo viewer, likes that need a login and are sent only when the screen
 * is destroyed, dialing, directions that depend on an installed map app, and the owner's read-only
 * profile.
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
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.Preferential;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.Shop;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.utils.LocationHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopDetailActivityTest extends AppTest {
    /**
     * Base64 PNG bytes, uploaded as a shop picture in the photo test.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mM4oaFBEmIY1TCqYfhqAAB8MxgQ+iSj5QAAAABJRU5ErkJggg==";

    /** What the request hands its callback. */
    public static <T> T call(Consumer<Callback<T>> request) {
        // Only onSuccess stores the value, so waitFor keeps polling until a non-null result
        // arrives.
        AtomicReference<T> data = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override public void onSuccess(ProtocolResult result, T d) { data.set(d); }
        });
        waitFor(() -> data.get() != null);
        return data.get();
    }

    /** The offer of a new owner's verified shop that offers the services (";" between); the offer is of the first. */
    public static Preferential newOffer(String name, String services, double lat, double lng) throws Exception {
        // A fresh account named after the shop; logging in as it yields the owner id.
        String phone = register(name);
        User owner = call(cb -> new UserModel().login(phone, "123456", cb));
        // The coordinates are passed as lng before lat in this call.
        String shopId = call(cb -> new ShopModel().verifyShop(owner.id, services, name, "北京市朝阳区" + name, lng, lat,
                phone, 9.0, "", null, null, "", "", cb));
        // The inherited verifyShop with 1 passes the application, so the shop counts as verified.
        verifyShop(shopId, 1);
        // The offer's service is the first character of services; for example, "6" gives "6" and
        // "1;3" gives "1". The price drops from 100 to 80.
        String offerId = call(cb -> new ShopModel().createShopPreferential(shopId, services.substring(0, 1), name + "优惠",
                "2024-01-01 00:00:00", "2030-12-31 23:59:59", "到店出示", "每车一次", 100, 80, cb));
        // The offer detail carries its shop, which callers take as .shop.
        return call(cb -> new ShopModel().getShopPreferentialDetail(offerId, cb));
    }

    /** The intent as Android hands it over: written to a Parcel and read back. */
    public static Intent viaParcel(Intent it) {
        // Writing the intent out and reading it back gives the screen copies, so every extra must
        // round-trip through Parcel.
        Parcel p = Parcel.obtain();
        it.writeToParcel(p, 0);
        // Rewinds to the start; otherwise createFromParcel would read from the end of the written
        // data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // Extras are read lazily, and this class loader lets the app's own extra classes be found
        // when they are read.
        copy.setExtrasClassLoader(ShopDetailActivityTest.class.getClassLoader());
        return copy;
    }

    /** The activity that from started last, started in its turn through a Parcel. */
    public static Activity nextViaParcel(Activity from) throws Exception {
        Intent it = viaParcel(shadowOf(from).getNextStartedActivity());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
        return start(c, it);
    }

    /** The screen as ShopAdapter opens it. */
    static ActivityController<ShopDetailActivity> open(Shop shop) {
        // The Shop goes in as a Serializable under shop_data.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("shop_data", (Serializable) shop);
        // setup brings the screen up to resumed, and idle then runs the work it posted on the main
        // looper.
        ActivityController<ShopDetailActivity> c = Robolectric.buildActivity(ShopDetailActivity.class, viaParcel(it)).setup();
        idle();
        return c;
    }

    /** A tap; ButterKnife's debouncing takes the next tap only after the main looper ran. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheOwnersShopAndPhotosAndAPhotoOpensLarge() throws Exception {
        Shop shop = newOffer("照片店" + System.nanoTime(), "6", 39.92, 116.41).shop;
        // One picture is added to the owner's pictures, so the pager index reads 1/1 once it has
        // loaded.
        ShopDetailActivityTest.<String>call(cb -> new UserModel().addPictures(shop.user.id, "png", PNG, cb));
        ShopDetailActivity a = open(shop).get();
        waitFor(() -> text(a, R.id.tv_index).equals("1/1"));
        assertEquals(shop.title, text(a, R.id.tv_title));
        assertEquals("地址：" + shop.address, text(a, R.id.tv_address));
        assertEquals("电话：" + shop.user.telephone, text(a, R.id.tv_phone));

        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_images);
        // Tapping the first page's image adds the viewer fragment tagged shower.
        pager.getChildAt(0).findViewById(R.id.iv_image).performClick();
        idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("shower"));
    }

    private static String likeId(String userId, String shopId) {
        // isLiked answers with a map; buspId holds the like's id and is null when the user has not
        // liked the shop.
        HashMap<String, Object> answer = call(cb -> new ShopModel().isLiked(userId, shopId, cb));
        return (String) answer.get("buspId");
    }

    @Test
    public void likeNeedsLoginAndLikeOrUnlikeIsSentWhenTheScreenCloses() throws Exception {
        Shop shop = newOffer("喜欢店" + System.nanoTime(), "5", 39.92, 116.41).shop;
        ActivityController<ShopDetailActivity> c = open(shop);
        // Logged out, the like tap starts the login screen.
        click(c.get(), R.id.btn_like);
        assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // Destroyed so that the next open builds a fresh screen.
        c.pause().stop().destroy();

        User me = login(register("喜欢"));
        c = open(shop);
        View unliked = c.get().findViewById(R.id.btn_like);
        // The server's "not liked" comes first, so it can't undo the tap.
        waitFor(() -> shadowOf(unliked.getBackground()).getCreatedFromResId() == R.drawable.btn_like_n);
        click(c.get(), R.id.btn_like);
        // The like is sent only when the screen closes, so the server check comes after destroy.
        c.pause().stop().destroy();
        waitFor(() -> likeId(me.id, shop.id) != null);

        c = open(shop);
        View like = c.get().findViewById(R.id.btn_like);
        // The screen shows the like it read from the server before the tap takes it back.
        waitFor(() -> shadowOf(like.getBackground()).getCreatedFromResId() == R.drawable.btn_like_p);
        // The tap turns the liked state off, and closing the screen sends the unlike.
        click(c.get(), R.id.btn_like);
        c.pause().stop().destroy();
        waitFor(() -> likeId(me.id, shop.id) == null);
    }

    @Test
    public void callDialsTheShopAndDirectionsNeedTheMapApp() throws Exception {
        Shop shop = newOffer("导航店" + System.nanoTime(), "4", 39.93, 116.42).shop;
        // The directions origin needs a device fix; the test's fix shows up below as
        // 39.915000,116.404000.
        LocationHelper.getInstance().start();
        waitFor(() -> LocationHelper.getInstance().hasLocationInfo());
        ShopDetailActivity a = open(shop).get();

        click(a, R.id.tv_call_phone);
        // The dial intent's data is tel: followed by the shop's phone.
        assertEquals("tel:" + shop.phone, shadowOf(a).getNextStartedActivity().getDataString());

        // With no map app installed, only a tip dialog appears and no activity starts.
        click(a, R.id.tv_open_map);
        assertEquals("未安装地图应用，无法导航", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Installing a package with the map app's name makes the same tap start a view intent
        // aimed at that package.
        PackageInfo map = new PackageInfo();
        map.packageName = "com.baidu.BaiduMap";
        shadowOf(a.getPackageManager()).installPackage(map);
        click(a, R.id.tv_open_map);
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", it.getPackage());
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        // Coordinates are written with six decimals; for example, 39.93 becomes 39.930000.
        assertTrue(it.getDataString(), it.getDataString().startsWith("bdapp://map/direction?origin=latlng:39.915000,116.404000|name:"));
        assertTrue(it.getDataString(), it.getDataString().contains("&destination=latlng:39.930000,116.420000|name:" + shop.title + "&mode=driving"));
    }

    @Test
    public void ownersProfileOpensReadOnly() throws Exception {
        Shop shop = newOffer("资料店" + System.nanoTime(), "3", 39.92, 116.41).shop;
        ShopDetailActivity a = open(shop).get();
        click(a, R.id.iv_portrait);
        // The profile is started through a Parcel and opened read-only, so the nickname field is
        // disabled.
        PersonalSettingActivity profile = (PersonalSettingActivity) nextViaParcel(a);
        assertNotNull(findText(profile.getWindow().getDecorView(), shop.user.nickName));
        assertFalse(profile.findViewById(R.id.et_nick_name).isEnabled());
    }
}
