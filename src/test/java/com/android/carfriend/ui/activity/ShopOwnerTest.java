/*
 * Walks a shop owner's tasks from the home screen's more tab against a live backend: applying for
 * a shop, editing a verified one, publishing and managing offers, reading platform messages, and
 * keeping the shop gallery, including picks that survive the screen being recreated. owner()
 * prepares a logged-in account with a passed shop and puts the refreshed user into UserInfoHelper,
 * which the more tab's menu reads. shopMenu and moreTab reach the bottom menu through the home
 * ViewPager. click and rightOfBar idle the main looper after each tap because the click binder
 * takes one tap per turn, and tip() reads the latest showing alert. The default time zone is
 * captured per test instance and restored after each test.
 */
package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.Notice;
import com.android.carfriend.modle.data.Picture;
import com.android.carfriend.modle.data.Preferential;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.Shop;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.fragment.MoreFragment;
import com.android.common.lib.util.EasyDateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import retrofit.RetrofitError;

/** The shop owner's jobs, from the "more" tab's shop menu. */
public class ShopOwnerTest extends AppTest {

    @Test
    public void applyAsAShopThenWaitForReview() throws Exception {
        // register returns the phone, which is reused to make the shop title unique.
        String phone = register("申请店主");
        login(phone);
        HomeActivity home = start(HomeActivity.class, null);
        // Without a shop, the edit row opens the application form.
        click(shopMenu(home), R.id.tv_edit_info);
        ShopVerifyActivity form = (ShopVerifyActivity) next(home);

        // The location button fills the address from the test's location fix, 北京市东城区.
        click(form, R.id.iv_location);
        waitFor(() -> text(form, R.id.et_shop_address).equals("北京市东城区"));
        ((EditText) form.findViewById(R.id.et_shop_phone)).setText("010-88886666");
        ((EditText) form.findViewById(R.id.et_shop_introduction)).setText("换油保养，十分钟搞定");
        // Boxes 0 and 2 are stored as services 1;3, so box i maps to service i+1, joined with ";".
        click(form, R.id.cb_service0);
        click(form, R.id.cb_service2);
        // Discount wheel index 5 shows 9.5折, and the shop stores 9.5.
        click(form, R.id.tv_shop_discount);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheel)).setCurrentItem(5);
        click(wheel, R.id.tv_confirm);
        assertEquals("9.5折", text(form, R.id.tv_shop_discount));

        AdapterView<?> brands = (AdapterView<?>) form.findViewById(R.id.egv_main_brands);
        waitFor(() -> brands.getAdapter() != null);
        // The first brand cell opens the brand selector for a result, answered with the air-set
        // brand from Api, which is stored as mainBrand 空气套件.
        brands.performItemClick(null, 0, 0);
        Intent selector = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PartsBrandsSelectorActivity.class.getName(), selector.getComponent().getClassName());
        ArrayList<PartsBrand> chosen = new ArrayList<>();
        PartsBrand air = new PartsBrand();
        air.id = Api.PARTS_BRAND_AIR_SET_ID;
        air.name = Api.PARTS_BRAND_AIR_SET_NAME;
        chosen.add(air);
        shadowOf(form).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("selected_brands", chosen));
        idle();

        // Both pictures are uploaded, and their URLs are checked after submission.
        pickPicture(form, form.findViewById(R.id.iv_shop_license_picture));
        pickPicture(form, form.findViewById(R.id.iv_shop_picture));

        // The protocol link opens a page whose url ends in rzxy.html.
        click(form, R.id.tv_shop_protocol);
        Intent protocol = shadowOf(form).getNextStartedActivity();
        assertTrue(protocol.getStringExtra("url").endsWith("/car/page/rzxy.html"));

        // The name is missing: the form asks for the whole of it.
        click(form, R.id.btn_verify);
        assertEquals(form.getString(R.string.shop_manage_tips_commit_complete_info), tip());

        ((EditText) form.findViewById(R.id.et_shop_title)).setText("申请测试汽修" + phone);
        // With the title filled, the form goes to the server; OK on the success tip finishes the
        // form with RESULT_OK.
        click(form, R.id.btn_verify);
        waitFor(() -> form.getString(R.string.shop_manage_tips_commit_verify_task_success).equals(tip()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // modifiedShop is read by reflection for the id the server assigned, and the shop is then
        // fetched to check the stored values.
        Shop shop = shopInfo(((Shop) field(form, "modifiedShop")).id);
        assertEquals("申请测试汽修" + phone, shop.title);
        assertEquals("北京市东城区", shop.address);
        assertEquals(9.5, shop.getDiscount(), 0);
        assertEquals("空气套件", shop.mainBrand);
        // The latitude comes from the same location fix as the address.
        assertEquals(39.915, shop.latitude, 1e-9);
        assertNotNull(shop.licenseUrl);
        assertNotNull(shop.shopImage);
        // A new application waits for review.
        assertEquals(Shop.STATUS_WAITING_VERIFY, shop.status);

        assertEquals("1;3", shop.services);

        // Waiting for review: the menu only tells so.
        click(shopMenu(home), R.id.tv_edit_info);
        // Instead of opening the form, the menu now shows only the waiting tip.
        assertEquals(home.getString(R.string.more_label_tips_waiting_shop_verify), tip());
    }

    @Test
    public void editAVerifiedShopKeepsItsPlaceAndTellsWhenNothingChanged() throws Exception {
        // The shop sits at 31.23,121.47, far from the test's location fix, so any move to the
        // phone's position would show in the last checks.
        User owner = owner("改店主", 31.23, 121.47);
        HomeActivity home = start(HomeActivity.class, null);
        Dialog menu = shopMenu(home);
        // A verified shop's menu row offers editing.
        assertEquals(home.getString(R.string.more_label_edit_shop_info), text(menu, R.id.tv_edit_info));
        click(menu, R.id.tv_edit_info);
        ShopVerifyActivity form = (ShopVerifyActivity) next(home);
        // The stored phone showing in the field means the shop has been loaded into the form.
        waitFor(() -> text(form, R.id.et_shop_phone).equals("021-66668888"));
        // The title can no longer be changed once the shop is verified.
        assertTrue(!form.findViewById(R.id.et_shop_title).isEnabled());

        // Submitting without any change only tips that nothing changed.
        rightOfBar(form);
        assertEquals(form.getString(R.string.tips_nothing_changed), tip());

        ((EditText) form.findViewById(R.id.et_shop_phone)).setText("021-12345678");
        // Box 0 starts checked for the owner's 1;3, so this tap leaves only service 3.
        click(form, R.id.cb_service0);
        rightOfBar(form);
        waitFor(() -> form.getString(R.string.shop_manage_tips_commit_verify_task_success).equals(tip()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
        Shop shop = shopInfo(owner.shopId);
        assertEquals("021-12345678", shop.phone);
        assertEquals("3", shop.services);
        // The title stays as owner() set it.
        assertEquals("改店主汽修", shop.title);
        // The shop stays where it is, not where the owner's phone happens to be.
        assertEquals(31.23, shop.latitude, 1e-9);
        assertEquals(121.47, shop.longitude, 1e-9);
    }

    @Test
    public void publishAnOfferWithPicturesThenTheWeeklyAllowanceIsUsedUp() throws Exception {
        // An afternoon hour wherever the test runs: 14:xx on the device's clock.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(14 - LocalTime.now(ZoneOffset.UTC).getHour())));
        // The zone set above puts the device clock at 14:xx; for example, at 03:20 UTC the offset
        // is +11. restoreTimeZone undoes the change.
        User owner = owner("优惠店主", 39.9, 116.4);
        HomeActivity home = start(HomeActivity.class, null);
        click(shopMenu(home), R.id.tv_create_preferential);
        // The form is started after an asynchronous step, so the test waits until something has
        // been started.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CreateShopPreferentialActivity form = (CreateShopPreferentialActivity) next(home);

        // Service radio 2 is stored as preferentialType 3.
        click(form, R.id.rbtn_service2);
        ((EditText) form.findViewById(R.id.et_title)).setText("四轮定位半价");
        ((EditText) form.findViewById(R.id.et_content)).setText("凭券到店四轮定位五折");
        ((EditText) form.findViewById(R.id.et_comment)).setText("每车一次");
        ((EditText) form.findViewById(R.id.et_original_price)).setText("120");
        ((EditText) form.findViewById(R.id.et_favourable_price)).setText("60");
        // Days wheel index 6 reads 7天, so index i means i+1 days.
        click(form, R.id.tv_preferential_days);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheel)).setCurrentItem(6);
        click(wheel, R.id.tv_confirm);
        assertEquals("7天", text(form, R.id.tv_preferential_days));
        pickPicture(form, form.findViewById(R.id.iv_image0));
        pickPicture(form, form.findViewById(R.id.iv_image1));
        // Taken just before submitting; the stored start time must be within two minutes of it.
        long now = System.currentTimeMillis();
        rightOfBar(form);
        waitFor(() -> form.getString(R.string.create_shop_preferential_tips_create_success).equals(tip()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());

        Preferential offer = offers(owner.shopId).get(0);
        assertEquals("四轮定位半价", offer.title);
        assertEquals("3", offer.preferentialType);
        assertEquals(60, offer.favorablePrice, 0);
        assertEquals(2, offer.images.size());
        // The period starts now (in 24-hour time) and lasts the 7 days chosen.
        Date start = EasyDateUtils.parseDateString(offer.startTime, "yyyy-MM-dd HH:mm:ss");
        // At 14:xx a 12-hour format would write 02, twelve hours off, so this check holds only for
        // a start written in 24-hour form.
        assertTrue(offer.startTime, Math.abs(start.getTime() - now) < 120000);
        // The end is the start plus the seven chosen days, in the same format.
        assertEquals(EasyDateUtils.formatDate(EasyDateUtils.addDayOfYear(start, 7), "yyyy-MM-dd HH:mm:ss"), offer.endTime);

        // A second offer in the same week: the menu tells when that is allowed.
        click(shopMenu(home), R.id.tv_create_preferential);
        // A second offer in the same week is refused with a tip.
        waitFor(() -> home.getString(R.string.more_label_tips_create_preferential_once_a_week).equals(tip()));
    }

    @Test
    public void ownOffersAreListedAndDeleted() throws Exception {
        User owner = owner("管理店主", 39.9, 116.4);
        AtomicReference<String> offerId = new AtomicReference<>();
        // Created directly through the model; the list row shows only the start and end days, in
        // 年月日 form.
        new ShopModel().createShopPreferential(owner.shopId, "1", "保养套餐八折", "2026-01-01 15:00:00",
                "2026-01-31 15:00:00", "全合成机油保养", "请预约", 300, 240, new Callback<String>() {
                    @Override public void onSuccess(ProtocolResult result, String data) { offerId.set(data); }
                });
        waitFor(() -> offerId.get() != null);
        HomeActivity home = start(HomeActivity.class, null);
        click(shopMenu(home), R.id.tv_manage_preferential);
        Activity list = next(home);
        View screen = list.getWindow().getDecorView();
        // The list loads after a short delay, so the looper clock is moved on first.
        later();
        waitFor(() -> findText(screen, "保养套餐八折") != null);
        // row climbs from the title text to the row that holds the delete button.
        View row = row(findText(screen, "保养套餐八折"), R.id.v_delete);
        assertEquals("2026年01月01日 - 2026年01月31日", text(row, R.id.tv_time));

        row.findViewById(R.id.v_delete).performClick();
        // Deleting asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> findText(screen, "保养套餐八折") == null);
        // The shop has no offers left on the server.
        assertEquals(0, offers(owner.shopId).size());
    }

    @Test
    public void platformMessagesShowUnreadUntilOpened() throws Exception {
        // Each new shop gets the platform's messages (seed: two).
        User owner = owner("消息店主", 39.9, 116.4);
        HomeActivity home = start(HomeActivity.class, null);
        // The pager's parent holds the tab bar as its second child, and its fifth button carries
        // the more tab's unread dot.
        View homeDot = ((ViewGroup) ((ViewGroup) home.findViewById(R.id.vp_contents).getParent()).getChildAt(1))
                .getChildAt(4).findViewById(R.id.iv_unread);
        waitFor(() -> homeDot.getVisibility() == View.VISIBLE);
        Dialog menu = shopMenu(home);
        // The shop menu also marks its message row while anything is unread.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.v_shop_info_tips).getVisibility());
        click(menu, R.id.tv_manage_shop_info);
        Activity list = next(home);
        View screen = list.getWindow().getDecorView();
        later();
        waitFor(() -> findText(screen, "平台商户入驻须知") != null && findText(screen, "春节营销活动报名") != null);
        assertEquals(View.VISIBLE, row(findText(screen, "春节营销活动报名"), R.id.iv_unread)
                .findViewById(R.id.iv_unread).getVisibility());

        // Opening one message clears only its row's mark; the home dot stays while the other
        // message is unread.
        openMessage(list, "平台商户入驻须知", "51");
        waitFor(() -> row(findText(screen, "平台商户入驻须知"), R.id.iv_unread).findViewById(R.id.iv_unread)
                .getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, homeDot.getVisibility());
        openMessage(list, "春节营销活动报名", "52");
        // After both messages are opened, the home dot and the menu mark are gone.
        waitFor(() -> homeDot.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, shopMenu(home).findViewById(R.id.v_shop_info_tips).getVisibility());

        AtomicReference<List<Notice>> unread = new AtomicReference<>();
        // The shop's notice list, queried with the current time, comes back empty now.
        new ShopModel().getShopNotices(owner.shopId, System.currentTimeMillis(), new Callback<List<Notice>>() {
            @Override public void onSuccess(ProtocolResult result, List<Notice> data) { unread.set(data); }
        });
        waitFor(() -> unread.get() != null);
        assertEquals(0, unread.get().size());
    }

    @Test
    public void shopGalleryTakesUpToFivePicturesAndDeletes() throws Exception {
        User owner = owner("相册店主", 39.9, 116.4);
        HomeActivity home = start(HomeActivity.class, null);
        // shopMenu brings the more tab into view; its dialog is closed so the tab's rows can be
        // tapped.
        shopMenu(home).dismiss();
        MoreFragment more = moreTab(home);
        more.getView().findViewById(R.id.rl_personal_info).performClick();
        Activity settings = next(home);
        waitFor(() -> settings.findViewById(R.id.tv_no_shop_images).getVisibility() == View.VISIBLE);
        click(settings, R.id.tv_no_shop_images);
        Activity gallery = next(settings);
        AdapterView<?> grid = ((PullToRefreshGridView) gallery.findViewById(R.id.prg_images)).getRefreshableView();

        View add = null;
        // After i pictures the grid has i+1 cells, the last being the add cell; each pass waits
        // for that count, builds the last cell and picks into it.
        for (int i = 0; i < 5; i++) {
            int count = i;
            waitFor(() -> grid.getAdapter().getCount() == count + 1);
            add = grid.getAdapter().getView(count, null, grid);
            pickPicture(gallery, add.findViewById(R.id.iv_image));
        }
        // Five pictures and no add cell.
        waitFor(() -> grid.getAdapter().getItem(4) != null);
        // At five pictures the count stays 5 rather than 6, so there is no add cell.
        assertEquals(5, grid.getAdapter().getCount());
        // The last add cell, reused for the picture now in its place, adds nothing when tapped.
        assertFalse(grid.getAdapter().getView(4, add, grid).findViewById(R.id.iv_image).performClick());
        // The settings screen underneath still shows no circle photos (its owner posted none).
        assertEquals(null, ((AdapterView<?>) settings.findViewById(R.id.fgv_car_moment_images)).getAdapter());

        // Deleting the first picture makes position 4 return no item again, which means the add
        // cell is back.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> grid.getAdapter().getItem(4) == null);
        AtomicReference<List<Picture>> pictures = new AtomicReference<>();
        new UserModel().getPictures(owner.id, new PageCallback<Picture>() {
            @Override public void onSuccess(ProtocolResult result, List<Picture> data) { pictures.set(data); }
        });
        waitFor(() -> pictures.get() != null);
        // The server holds four pictures after the delete.
        assertEquals(4, pictures.get().size());
    }

    @Test
    public void aPictureChosenWhileTheScreenIsRecreatedIsKept() throws Exception {
        User owner = owner("重建店主", 39.9, 116.4);
        // Built directly with the gallery's extras, so the test drives its lifecycle.
        ActivityController<ShopShowPictureListActivity> gallery = Robolectric.buildActivity(ShopShowPictureListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopShowPictureListActivity.class)
                        .putExtra("user_id", owner.id).putExtra("editable", true)).setup();
        AdapterView<?> grid = ((PullToRefreshGridView) gallery.get().findViewById(R.id.prg_images)).getRefreshableView();
        // An empty gallery shows only the add cell.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        pickAcrossRecreation(gallery, grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image));
        // Looked up again because recreation made a new screen with new views.
        AdapterView<?> regrid = ((PullToRefreshGridView) gallery.get().findViewById(R.id.prg_images)).getRefreshableView();
        waitFor(() -> regrid.getAdapter().getCount() == 2);

        // A new shop's application form, as the "more" tab opens it.
        login(register("重建申请"));
        // An intent with empty extras, as for a new application.
        ActivityController<ShopVerifyActivity> form = Robolectric.buildActivity(ShopVerifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopVerifyActivity.class).putExtras(new Bundle())).setup();
        pickAcrossRecreation(form, form.get().findViewById(R.id.iv_shop_license_picture));
        // The license picked before recreation reached the new screen's modifiedShop.
        assertNotNull(((Shop) field(form.get(), "modifiedShop")).licenseUrl);
    }

    // ---- helpers

    /** As pickPicture, but the screen is destroyed and made anew while the gallery app is open. */
    private static void pickAcrossRecreation(ActivityController<? extends Activity> c, View target) throws Exception {
        target.performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.tv_pick_photo);
        // Read before recreate, because after it c.get() is a new activity with its own
        // started-activity record.
        Intent request = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        c.recreate();
        // The result is delivered to the new instance, which must still know which picture view
        // asked.
        shadowOf(c.get()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        idle();
    }

    /** Lets the main looper's clock run on a second (lists load after a short delay). */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the message's row and checks that its page opens. */
    private static void openMessage(Activity list, String title, String messageId) {
        // The pull-to-refresh wrapper holds the real ListView, which takes the item click.
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list)).getRefreshableView();
        View row = row(findText(lv, title), R.id.iv_unread);
        // Clicks with the row's own position, as a real tap would report it.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        idle();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Each message page's url ends with its id, for example maId=51.
        assertTrue(page.getStringExtra("url").endsWith("massad_page.action?maId=" + messageId));
    }

    /** The list row that holds the view, found as its nearest ancestor with the given child. */
    private static View row(View v, int childId) {
        // The starting text view lacks the child, so the climb stops at the first ancestor that
        // contains it; the cast fails if the climb leaves the view tree.
        while (v.findViewById(childId) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Captured when each test instance is made, before any test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        // Runs after every test; the offer test sets a shifted default zone.
        TimeZone.setDefault(zone);
    }

    /** A new account, logged in, with a shop (at lat/lng) that the operator passed; the cached user knows it. */
    private static User owner(String nick, double lat, double lng) throws Exception {
        // Applies with services 1;3, discount 9 and main brand 空气套件, uploads the license and
        // cover, then passes the application.
        User user = login(register(nick));
        AtomicReference<String> shopId = new AtomicReference<>();
        // As in newOffer, lng comes before lat in this call.
        new ShopModel().verifyShop(user.id, "1;3", nick + "汽修", "上海市黄浦区南京东路1号", lng, lat, "021-66668888", 9,
                "空气套件", null, null, "专修进口车", null, new Callback<String>() {
                    @Override public void onSuccess(ProtocolResult result, String data) { shopId.set(data); }
                });
        waitFor(() -> shopId.get() != null);
        AtomicReference<String> license = new AtomicReference<>(), cover = new AtomicReference<>();
        // The license and cover uploads run side by side, and both must finish before the shop is
        // passed.
        new ShopModel().uploadLicensePicture(shopId.get(), "image/png", png(), new Callback<String>() {
            @Override public void onSuccess(ProtocolResult result, String data) { license.set(data); }
        });
        new ShopModel().uploadShopPicture(shopId.get(), "image/png", png(), 0, new Callback<String>() {
            @Override public void onSuccess(ProtocolResult result, String data) { cover.set(data); }
        });
        waitFor(() -> license.get() != null && cover.get() != null);
        // The inherited verifyShop with 1 passes the review.
        verifyShop(shopId.get(), 1);
        AtomicReference<User> fresh = new AtomicReference<>();
        // The user re-read from the server carries the new shopId.
        new UserModel().getUserInfo(user.id, new Callback<User>() {
            @Override public void onSuccess(ProtocolResult result, User data) { fresh.set(data); }
        });
        waitFor(() -> fresh.get() != null);
        assertEquals(shopId.get(), fresh.get().shopId);
        // The cached user is what the more tab's menu reads; without this it would still lack the
        // shop.
        UserInfoHelper.getInstance().setUser(fresh.get());
        return fresh.get();
    }

    /** Taps the title bar's right-hand button. */
    private static void rightOfBar(Activity a) {
        ((ViewGroup) a.findViewById(R.id.guide_bar)).getChildAt(2).performClick();
        idle();
    }

    /** Opens the "more" tab and taps its shop row; returns the bottom menu. */
    private static Dialog shopMenu(HomeActivity home) {
        // The shop row opens the bottom menu, which is then the latest dialog.
        moreTab(home).getView().findViewById(R.id.rl_shop_manage).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static MoreFragment moreTab(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.vp_contents)).setCurrentItem(4);
        // idle lets the pager create the tab's fragment before the search.
        idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment) {
                return (MoreFragment) f;
            }
        }
        // Null when no MoreFragment is attached.
        return null;
    }

    /** Taps the picture view, chooses the gallery and hands back a small PNG as the gallery would. */
    private static void pickPicture(Activity activity, View target) throws Exception {
        target.performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.tv_pick_photo);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Gallery picks must use ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        idle();
    }

    /** A small PNG file, as a gallery holds. */
    private static File png() throws Exception {
        File png = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Each call writes a new temp file holding the same bytes as
            // ShopDetailActivityTest.PNG.
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mM4oaFBEmIY"
                    + "1TCqYfhqAAB8MxgQ+iSj5QAAAABJRU5ErkJggg=="));
        }
        return png;
    }

    /** Taps the view and lets the main looper run (the app's click binder takes one tap per turn). */
    private static void click(Object parent, int id) {
        // An Activity or a Dialog is expected; any other object fails the Dialog cast.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((Dialog) parent).findViewById(id);
        v.performClick();
        idle();
    }

    private static String tip() {
        idle();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        // Null when there is no alert or the latest one has been dismissed, so waitFor can poll
        // until a tip shows.
        return dlg == null || !dlg.isShowing() ? null : String.valueOf(shadowOf(dlg).getMessage());
    }

    /**
     * Also takes a plain View, such as a list row.
     */
    private static String text(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there, not inherited.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static List<Preferential> offers(String shopId) {
        AtomicReference<List<Preferential>> offers = new AtomicReference<>();
        // First page, up to ten offers.
        new ShopModel().getShopPreferentials(shopId, 1, 10, new PageCallback<Preferential>() {
            @Override public void onSuccess(ProtocolResult result, List<Preferential> data) { offers.set(data); }
        });
        waitFor(() -> offers.get() != null);
        return offers.get();
    }

    /**
     * A protocol or network failure throws an AssertionError in the callback instead of leaving
     * waitFor to poll; onFinish does nothing.
     */
    private abstract static class PageCallback<T> extends BaseProtocolPageCallback<T> {
        @Override public void onProtocolError(ProtocolResult result) { throw new AssertionError(result.message); }
        @Override public void onError(RetrofitError error) { throw new AssertionError(error); }
        @Override public void onFinish() { }
    }

    private static Shop shopInfo(String shopId) {
        AtomicReference<Shop> shop = new AtomicReference<>();
        // Only onSuccess stores the shop, so the wait ends once one has arrived.
        new ShopModel().getShopInfo(shopId, new Callback<Shop>() {
            @Override public void onSuccess(ProtocolResult result, Shop data) { shop.set(data); }
        });
        waitFor(() -> shop.get() != null);
        return shop.get();
    }
}
