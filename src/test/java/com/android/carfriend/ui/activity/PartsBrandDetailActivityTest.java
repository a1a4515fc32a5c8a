/*
 * Drives a parts brand's detail screen the way a user reaches it, from its category's brand list,
 * and checks the video and website links, the like button and the comments against the test
 * backend. The detail helper, which PartsShopListActivityTest also calls, reads the private mBrand
 * field by reflection. It waits until that field is loaded and both counters show digits, so each
 * test starts from a screen that holds its server info. Login is announced by posting a UserEvent.
 * The last test swaps Protocol's private static adapter for one aimed at an unreachable port and
 * clears the field afterwards.
 */
package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.event.UserEvent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import retrofit.RestAdapter;

public class PartsBrandDetailActivityTest extends AppTest {

    /** Taps the brand's row in its category's list, as the user does, and waits for its server info. */
    static PartsBrandDetailActivity detail(int category, String name) throws Exception {
        PartsBrandsActivity brands = start(PartsBrandsActivity.class,
                new Intent().putExtra(PartsBrandsActivity.TAG_PARTS_CATEGORY_ID, category));
        ListView list = (ListView) brands.findViewById(R.id.list);
        waitFor(() -> findText(list, name) != null);
        // The list child index is the adapter position minus the first visible one, e.g. position
        // 5 with 3 first visible is child 2.
        int position = list.getPositionForView(findText(list, name));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        PartsBrandDetailActivity detail = (PartsBrandDetailActivity) next(brands);
        // mBrand stays null until the brand info arrives, so it marks when the screen has loaded.
        Field brand = PartsBrandDetailActivity.class.getDeclaredField("mBrand");
        brand.setAccessible(true);
        TextView likes = (TextView) detail.findViewById(R.id.tv_like);
        TextView comments = (TextView) detail.findViewById(R.id.tv_comment);
        // Before loading, the counters hold text that is not all digits, so matching \d+ shows
        // they were filled from the server.
        waitFor(() -> get(brand, detail) != null && likes.getText().toString().matches("\\d+")
                && comments.getText().toString().matches("\\d+"));
        return detail;
    }

    /**
     * Turns the checked reflection exception into an AssertionError so the read fits inside a
     * waitFor lambda.
     */
    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void videoTileAndWebsiteOpenTheirPages() throws Exception {
        // This category 3 brand has a video, so its tile is shown.
        PartsBrandDetailActivity detail = detail(3, "空气套件");
        View video = detail.findViewById(R.id.iv_play_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        assertWebPage(next(detail), "视频", "http://example.com/kongqi.mp4");

        TextView link = (TextView) detail.findViewById(R.id.tv_link);
        link.performClick();
        assertWebPage(next(detail), "空气套件 官网", "http://" + link.getText());

        // A brand the server holds no video for hides the tile.
        assertEquals(View.GONE, detail(0, "飞驰轮毂").findViewById(R.id.iv_play_video).getVisibility());
    }

    @Test
    public void likeNeedsLoginThenCountAndIconFollow() throws Exception {
        PartsBrandDetailActivity detail = detail(0, "星环轮毂");
        TextView like = (TextView) detail.findViewById(R.id.tv_like);
        like.performClick();
        // With no user logged in, a like tap opens the login screen instead of liking.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Logged in as LoginFragment does, which tells the open screens. The layout's own icon
        // stays until the server's like state replaces it.
        Drawable layoutIcon = like.getCompoundDrawables()[0];
        User user = login(register("赞品牌"));
        EventBus.getDefault().post(new UserEvent(10, user));
        // Comparing against the layout's drawable object makes the wait pass only after the screen
        // set its own icon, here the unliked one.
        waitFor(() -> like.getCompoundDrawables()[0] != layoutIcon && icon(like) == R.drawable.ic_praise_n);
        // The count is read after the server's state is shown, so the expected values below are
        // relative to it.
        int count = Integer.parseInt(like.getText().toString());
        like.performClick();
        waitFor(() -> icon(like) == R.drawable.ic_praise_p);
        // One like raises the shown count by exactly one, e.g. 4 becomes 5.
        assertEquals(String.valueOf(count + 1), like.getText().toString());
        // A new visit shows the like the server now holds.
        TextView again = (TextView) detail(0, "星环轮毂").findViewById(R.id.tv_like);
        // A second detail screen, built fresh from the server, shows the liked icon and the raised
        // count.
        waitFor(() -> icon(again) == R.drawable.ic_praise_p);
        assertEquals(String.valueOf(count + 1), again.getText().toString());
        awaitCalls();

        // Tapping again on the first screen undoes the like and brings back the original count.
        like.performClick();
        waitFor(() -> icon(like) == R.drawable.ic_praise_n);
        assertEquals(String.valueOf(count), like.getText().toString());
    }

    private static int icon(TextView view) {
        // Returns 0 when there is no left drawable, otherwise the resource id Robolectric recorded
        // for it.
        return view.getCompoundDrawables()[0] == null ? 0 : shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void commentsListAndANewCommentTopsIt() throws Exception {
        login(register("评品牌"));
        PartsBrandDetailActivity detail = detail(1, "路安轮胎");
        int count = Integer.parseInt(((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
        detail.findViewById(R.id.tv_comment).performClick();
        Activity comments = next(detail);
        PullToRefreshListView ptr = (PullToRefreshListView) comments.findViewById(R.id.list);
        ListView list = ptr.getRefreshableView();
        TextView text = (TextView) comments.findViewById(R.id.et_content);
        waitFor(() -> {
            // Each poll advances the main looper by 500 ms so the pull-to-refresh animation and
            // posted work can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The adapter holds two rows beyond the counter's comments, e.g. a counter of 4 gives
            // 6 rows.
            return list.getAdapter() != null && list.getAdapter().getCount() == count + 2 && !ptr.isRefreshing();
        });

        // An empty comment is refused with a tip.
        comments.findViewById(R.id.btn_commit).performClick();
        idle();
        assertEquals(comments.getString(R.string.tips_empty_comment),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        String mine = "轮胎很安静 " + System.nanoTime();
        text.setText(mine);
        comments.findViewById(R.id.btn_commit).performClick();
        // The commit adds exactly one row.
        waitFor(() -> list.getAdapter().getCount() == count + 3);
        // The new comment appears at child index 1, right after the list's first row.
        assertEquals(mine, ((TextView) list.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        // The input box is emptied after a successful commit.
        assertEquals("", text.getText().toString());

        // Tapping a comment opens nothing; pulling up adds no second copy of the unpaged list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Tapping a comment starts no activity.
        assertNull(shadowOf(comments).getNextStartedActivity());
        PartsBrandsActivityTest.pullUp(ptr);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !ptr.isRefreshing());
        // The row count is unchanged after pulling up, so no duplicates were appended.
        assertEquals(count + 3, list.getAdapter().getCount());

        // A fresh visit shows the comment counter raised by one.
        assertEquals(String.valueOf(count + 1),
                ((TextView) detail(1, "路安轮胎").findViewById(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void likeAndCommentsWaitForTheBrandInfo() throws Exception {
        login(register("等品牌"));
        // Reuses the intent of a loaded detail screen to start a new one while the server is
        // unreachable.
        Intent intent = detail(0, "星环轮毂").getIntent();
        Field adapter = Protocol.class.getDeclaredField("mDefaultAdapter");
        adapter.setAccessible(true);
        try {
            // The server is out of reach, so the brand info never comes.
            adapter.set(null, new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build());
            // The screen starts with the dead endpoint in place, so its brand info never loads.
            PartsBrandDetailActivity detail = start(PartsBrandDetailActivity.class, intent);
            awaitCalls();
            detail.findViewById(R.id.tv_like).performClick();
            idle();
            detail.findViewById(R.id.tv_comment).performClick();
            // Neither tap starts a screen while the brand info is missing.
            assertNull(shadowOf(detail).getNextStartedActivity());
        } finally {
            // Cleared in finally so a failed assertion cannot leave the dead endpoint set for
            // later tests.
            adapter.set(null, null);
        }
    }

    private static void assertWebPage(Activity web, String title, String url) {
        assertTrue(web instanceof WebActivity);
        assertTrue(findText(web.getWindow().getDecorView(), title) != null);
        View view = ((WebActivity) web).getSupportFragmentManager().findFragmentById(R.id.web).getView();
        // The fragment in R.id.web is a WebView, whose shadow reports the last loaded URL.
        assertEquals(url, shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
    }
}
