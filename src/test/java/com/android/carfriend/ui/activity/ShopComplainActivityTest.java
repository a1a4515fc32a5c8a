/*
 * Files a complaint against a freshly created shop. It covers the empty-content tip, the
 * 128-character limit with its counter and toast, and a submission that raises the shop's
 * complaint count on the server. The shop comes from ShopDetailActivityTest.newOffer, and the
 * complaint screen is started from an intent that went through a Parcel, as Android hands it over.
 */
package com.android.carfriend.ui.activity;

import static com.android.carfriend.ui.activity.ShopDetailActivityTest.call;
import static com.android.carfriend.ui.activity.ShopDetailActivityTest.click;
import static com.android.carfriend.ui.activity.ShopDetailActivityTest.newOffer;
import static com.android.carfriend.ui.activity.ShopDetailActivityTest.nextViaParcel;
import static com.android.carfriend.ui.activity.ShopDetailActivityTest.open;
import static com.android.carfriend.ui.activity.ShopDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.data.Shop;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopComplainActivityTest extends AppTest {

    @Test
    public void complaintOfAtMost128CharactersIsSentOnceItIsNotEmpty() throws Exception {
        // This shop snapshot keeps the complaint count from before the complaint, the baseline for
        // the final check.
        Shop shop = newOffer("投诉店" + System.nanoTime(), "1", 39.92, 116.41).shop;
        login(register("投诉"));
        ShopDetailActivity detail = open(shop).get();
        click(detail, R.id.btn_complain);
        ShopComplainActivity a = (ShopComplainActivity) nextViaParcel(detail);
        ViewGroup guide = (ViewGroup) a.findViewById(R.id.guide_bar);

        // The guide bar's third child is the submit button.
        guide.getChildAt(2).performClick();
        assertEquals("请输入内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        EditText content = (EditText) a.findViewById(R.id.et_content);
        // 127 characters plus the 2 typed below make 129, so the field cuts back to 128 and the
        // counter reads 已输入128字; that first cut shows the first toast.
        content.setText(new String(new char[127]).replace('\0', '差'));
        content.setSelection(content.length());
        content.getText().append("很差");
        assertEquals(128, content.length());
        assertEquals("已输入128字", text(a, R.id.tv_char_length));
        // A long paste is cut back to the limit in one go, with one tip.
        content.getText().append(new String(new char[300]).replace('\0', '长'));
        assertEquals(128, content.length());
        // One toast for the typed overflow and one for the paste makes 2.
        assertEquals(2, ShadowToast.shownToastCount());

        guide.getChildAt(2).performClick();
        idle();
        // The submission goes to the server, so the wait covers both the dialog showing and its
        // message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "投诉已提交，我们会尽快处理".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        Shop after = call(cb -> new ShopModel().getShopInfo(shop.id, cb));
        // Exactly one complaint was recorded.
        assertEquals(shop.complainCount + 1, after.complainCount);
    }
}
