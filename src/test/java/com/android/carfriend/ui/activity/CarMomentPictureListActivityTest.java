package com.android.carfriend.ui.activity;

import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.await;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.post;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.upload;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.data.User;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CarMomentPictureListActivityTest extends AppTest {

    @Test
    public void aUsersCirclePhotosShowAndOneEnlarges() throws Exception {
        User u = login(register("相册"));
        String id = post(u, "pjjl", "p" + System.nanoTime(), null);
        upload(id, 0);
        upload(id, 1);
        CarMomentPictureListActivity a = start(CarMomentPictureListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarMomentPictureListActivity.class).putExtra("user_id", u.id));
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.prg_images)).getRefreshableView();
        await(() -> grid.getAdapter() != null && grid.getChildCount() == 2);

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        await(() -> a.getSupportFragmentManager().findFragmentByTag("shower") != null);
        ViewPager gallery = (ViewPager) a.getSupportFragmentManager().findFragmentByTag("shower").getView().findViewById(R.id.gallery);
        await(() -> gallery.getCurrentItem() == 1);
        assertEquals(2, gallery.getAdapter().getCount());
    }
}
