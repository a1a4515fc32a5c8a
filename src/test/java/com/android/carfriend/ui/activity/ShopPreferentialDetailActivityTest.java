/*
 * Robolectric tests for the offer detail screen, which is opened with an Intent that carries a
 * Preferential under "preferential_data". build passes that Intent through viaParcel before
 * handing it to Robolectric. open runs the full lifecycle, and created stops after onCreate, so a
 * tap can land before anything posted to the main looper has run. One test loads a real offer
 * through ShopModel and checks the terms, the prices, the picture index and the shop title. The
 * other test checks that the chat button still reaches ChatActivity with the owner's phone as
 * "userId" when the offer lacks that phone or lacks its owner altogether.
 */
package com.android.carfriend.ui.activity;

import static com.android.carfriend.ui.activity.ShopDetailActivityTest.call;
import static com.android.carfriend.ui.activity.ShopDetailActivityTest.newOffer;
import static com.android.carfriend.ui.activity.ShopDetailActivityTest.text;
import static com.android.carfriend.ui.activity.ShopDetailActivityTest.viaParcel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.data.Preferential;
import com.android.carfriend.ui.im.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ShopPreferentialDetailActivityTest extends AppTest {

    /** The screen as ShopPreferentialAdapter opens it, still loading. */
    private static ActivityController<ShopPreferentialDetailActivity> open(Preferential offer) {
        return build(offer).setup();
    }

    /** Just created, its loads can't have come back: the main looper hasn't run. */
    private static ActivityController<ShopPreferentialDetailActivity> created(Preferential offer) {
        return build(offer).create();
    }

    /**
     * Shared by open and created, so both tests build the screen from the same Intent, with the
     * offer under the key the screen reads.
     */
    private static ActivityController<ShopPreferentialDetailActivity> build(Preferential offer) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ShopPreferentialDetailActivity.class)
                .putExtra("preferential_data", offer);
        // The Intent goes through viaParcel, which is shared with ShopDetailActivityTest, before
        // the controller is built.
        return Robolectric.buildActivity(ShopPreferentialDetailActivity.class, viaParcel(it));
    }

    @Test
    public void offerShowsItsTermsPricesAndPictures() {
        Preferential offer = call(cb -> new ShopModel().getShopPreferentialDetail("3", cb));
        ShopPreferentialDetailActivity a = open(offer).get();
        // The index text is the last thing to fill in, so an empty index means the loads have not
        // come back yet.
        waitFor(() -> text(a, R.id.tv_index).length() > 0);
        assertEquals("全车打蜡八折", text(a, R.id.tv_preferential_title));
        assertEquals("凭本券到店全车打蜡享八折优惠。", text(a, R.id.tv_preferential_content));
        assertEquals("2024-01-01 00:00:00 - 2030-12-31 23:59:59", text(a, R.id.tv_preferential_time));
        assertEquals("原价：¥200.00", text(a, R.id.tv_orginal_price));
        assertEquals("优惠价：¥160.00", text(a, R.id.tv_preferential_price));
        // "1/1" means the offer has one picture and the first one is shown.
        assertEquals("1/1", text(a, R.id.tv_index));
        assertEquals("极速汽车美容店", text(a, R.id.tv_title));
    }

    @Test
    public void chatWithTheOwnerFetchesTheOwnerFirstWhenHisPhoneIsMissing() throws Exception {
        Preferential offer = newOffer("聊天店" + System.nanoTime(), "2", 39.92, 116.41);
        // The phone is kept before it is cleared, because it is the value the chat Intent must
        // still carry.
        String phone = offer.shop.user.telephone;
        login(register("问价"));
        // With the phone gone, the screen has to fetch the owner before it can open the chat.
        offer.shop.user.telephone = null;
        ShopPreferentialDetailActivity a = open(offer).get();
        // Tapped before the screen's own loads come back.
        a.findViewById(R.id.btn_send_message).performClick();
        // peekNextStartedActivity leaves the Intent in the queue, and getNextStartedActivity then
        // takes it off, so the two calls read the same Intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(phone, chat.getStringExtra("userId"));

        // An offer may come without its owner: his portrait opens nothing until he is known, the chat opens.
        idle(); // the tap binder takes the next tap once the main looper ran
        offer.shop.user = null;
        // Only created, so the owner cannot have been fetched before the portrait is tapped.
        ActivityController<ShopPreferentialDetailActivity> c = created(offer);
        c.get().findViewById(R.id.iv_portrait).performClick();
        // null means the portrait tap started no activity while the owner is unknown.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.start().postCreate(null).resume().visible(); // shown, so the tap binder takes the next tap
        // This is a fresh screen, again only created, so its chat tap must fetch the owner by
        // itself and not rely on the first screen.
        ShopPreferentialDetailActivity b = created(offer).get();
        b.findViewById(R.id.btn_send_message).performClick();
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        // The phone matches the one saved above, so it came from the fetched owner, because the
        // offer's own user is null.
        assertEquals(phone, shadowOf(b).getNextStartedActivity().getStringExtra("userId"));
    }
}
