/*
 * Robolectric tests for the activity that lists one user's circle photos in a pull-to-refresh
 * grid. The first test posts a moment with two uploads, using the circle fragment test's helpers.
 * It then opens the grid for that user, clicks the second cell, and checks that the "shower"
 * fragment's pager opens on that picture holding both images. The second test replaces Protocol's
 * static default RestAdapter by reflection with one whose client answers every request locally.
 * That way paging after a refusal and after an empty success can be watched without the server.
 */
package com.android.carfriend.ui.activity;

import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.await;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.post;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.GsonUtil;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.data.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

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
        // Waits for exactly two cells, one per uploaded picture, before any click.
        await(() -> grid.getAdapter() != null && grid.getChildCount() == 2);

        // Position 1 and id 1 pick the second photo, and the pager is then expected to open on
        // that same index.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        await(() -> a.getSupportFragmentManager().findFragmentByTag("shower") != null);
        ViewPager gallery = (ViewPager) a.getSupportFragmentManager().findFragmentByTag("shower").getView().findViewById(R.id.gallery);
        await(() -> gallery.getCurrentItem() == 1);
        assertEquals(2, gallery.getAdapter().getCount());
    }

    @Test
    public void aRefusedPageEndsThePullAndIsAskedAgainAndAPageWithoutAListEndsTheGallery() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // A one-element array, so the client lambda reads whatever answer the test has set before
        // each pull. The first answer is a refusal with code 2 and a message.
        String[] answer = {"{\"code\":2,\"msg\":\"请稍后再试\",\"err\":\"\",\"rs\":null}"};
        Field adapter = Protocol.class.getDeclaredField("mDefaultAdapter");
        adapter.setAccessible(true);
        try {
            // A back end that refuses the pages, then answers one with success and no list.
            adapter.set(null, new RestAdapter.Builder().setEndpoint(Protocol.BASE_URL)
                    .setConverter(new GsonConverter(GsonUtil.getGson())).setClient(request -> {
                        // Records the pageNo value of each request URL. A URL without pageNo would
                        // be recorded whole, since the regex then matches nothing and leaves it
                        // unchanged.
                        asked.add(request.getUrl().replaceAll(".*pageNo=(\\d+).*", "$1"));
                        return new Response(request.getUrl(), 200, "OK", Collections.emptyList(),
                                new TypedByteArray("application/json", answer[0].getBytes(StandardCharsets.UTF_8)));
                    }).build());
            CarMomentPictureListActivity a = start(CarMomentPictureListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CarMomentPictureListActivity.class).putExtra("user_id", "1"));
            PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.prg_images);
            awaitCalls();
            // After the refusal, a pull-up asks again; the one-second idle lets the pull's delayed
            // work run.
            PartsBrandsActivityTest.pullUp(ptr);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            awaitCalls();
            // A refused page must still end the pulling state.
            assertFalse(ptr.isRefreshing());

            answer[0] = "{\"code\":0,\"msg\":\"\",\"err\":\"\",\"rs\":null}";
            PartsBrandsActivityTest.pullUp(ptr);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            awaitCalls();
            assertFalse(ptr.isRefreshing());
            // A success whose rs is null switches pulling off altogether.
            assertEquals(PullToRefreshBase.Mode.DISABLED, ptr.getMode());
            // The initial load and both pulls all asked for page 1, so neither the refusal nor the
            // empty answer moved the page number on.
            assertEquals(Arrays.asList("1", "1", "1"), asked);
        } finally {
            // The field is put back to null even when an assert fails, so later tests do not get
            // the fake client.
            adapter.set(null, null);
        }
    }
}
