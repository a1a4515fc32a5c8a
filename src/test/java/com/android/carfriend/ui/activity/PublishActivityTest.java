/*
 * Publishes a car case end to end from the home screen's circle tab. The steps are: opening the
 * publish screen in case mode, the empty-title check, picking a brand through a real selector
 * screen, attaching two gallery photos, and reading the stored post back from the server. The
 * circle fragment lookup, the taps, the waits, the PNG files and a user's post list come from
 * CarFriendCircleFragmentTest.
 */
package com.android.carfriend.ui.activity;

import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.await;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.circle;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.click;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.png;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.postsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.User;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PublishActivityTest extends AppTest {

    @Test
    public void aCaseIsPublishedWithItsBrandAndPhotos() throws Exception {
        User me = login(register("发布"));
        HomeActivity home = start(HomeActivity.class, null);
        View circle = circle(home).getView();
        // The case radio button sets the mode, so the publish screen opens titled for a case.
        circle.findViewById(R.id.rbtn_case).performClick();
        circle.findViewById(R.id.right_iv).performClick();
        PublishActivity publish = (PublishActivity) next(home);
        assertNotNull(findText(publish.getWindow().getDecorView(), "型车案例发布"));

        // Publishing before any title is entered only shows a toast, and the screen stays open.
        publish.findViewById(R.id.right_iv).performClick();
        assertEquals("发布标题为空", ShadowToast.getTextOfLatestToast());
        // The nanosecond suffix makes the title unique, so the stored post can be matched to this
        // run.
        String title = "n" + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_title)).setText(title);
        ((EditText) publish.findViewById(R.id.et_content)).setText("刹车异响");

        publish.findViewById(R.id.brand_layout).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        // The selector is started with the very intent the publish screen sent, and its own result
        // code and intent are handed back, so the real selection path runs.
        Activity selector = start(CarModelSelectorActivity.class, pick);
        await(() -> findText(selector.getWindow().getDecorView(), "奥迪") != null);
        click(findText(selector.getWindow().getDecorView(), "奥迪"));
        shadowOf(publish).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals("奥迪", ((android.widget.TextView) publish.findViewById(R.id.tv_brand)).getText().toString());

        GridView photos = (GridView) publish.findViewById(R.id.gridview);
        // Each pass taps cell i, which is the add cell after i photos, picks from the gallery and
        // returns a PNG; idle lets the grid rebuild first.
        for (int i = 0; i < 2; i++) {
            idle();
            photos.getChildAt(i).findViewById(R.id.shop_photo).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.picsys).performClick();
            Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
            shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("g" + i))));
        }
        idle();
        // Two photos plus the add cell make three children.
        assertEquals(3, photos.getChildCount());

        publish.findViewById(R.id.right_iv).performClick();
        await(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The newest post comes first; xcal is the type stored for a case.
        CarerCircleInfo post = postsOf(me).get(0);
        assertEquals(title, post.title);
        assertEquals("xcal", post.type);
        assertEquals("奥迪", post.carBrand);
        // Both picked photos were uploaded with the post.
        assertEquals(2, post.carmomentimages.size());
        // The photos were sent, not also copied to shared storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "1.jpg").exists());
    }
}
