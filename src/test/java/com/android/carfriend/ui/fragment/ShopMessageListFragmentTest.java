/*
 * Opens ShopMessageListActivity for a shop id no notices exist for while the back end is out of
 * reach. It checks that the failure shows a toast and ends the pull-to-refresh. The address change
 * made through ShopListFragmentTest.endpoint is undone in finally.
 */
package com.android.carfriend.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.ui.activity.ShopMessageListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopMessageListFragmentTest extends AppTest {

    @Test
    public void theRefreshEndsWhenTheNoticesFail() throws Exception {
        AtomicReference<String> server = ShopListFragmentTest.endpoint();
        try {
            server.set("http://127.0.0.1:1");
            ShopMessageListActivity a = start(ShopMessageListActivity.class,
                    new Intent().putExtra(ShopMessageListActivity.KEY_SHOP_ID, "无通知" + System.nanoTime()));
            PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.list);
            // The list starts its refresh 500 ms after it is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            awaitCalls();
            assertNotNull(ShadowToast.getTextOfLatestToast());
            // The failure path must stop the refresh, not leave the list spinning.
            assertFalse(list.isRefreshing());
        } finally {
            server.set(Protocol.BASE_URL);
        }
    }
}
