/*
 * Robolectric tests for the car-friend circle feed, plus static helpers that other tests use as
 * well. The helpers post, comment, upload and read posts through CarerCircleModel, block on
 * waitFor until the callback sets an AtomicReference, and return the result. The finders walk the
 * fragment tree from HomeActivity to the circle fragment, then to its case tab, and then to the
 * visible pull-to-refresh list. Only after that do row, count and tap look at the list. Each test
 * tags its titles with nanoTime, so posts left by earlier runs can never match. await idles the
 * main looper for 100 ms per poll, because pull-to-refresh only moves on as its clock advances.
 */
package com.android.carfriend.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.CarerCircleModel;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.ProtocolData;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.activity.CarModelSelectorActivity;
import com.android.carfriend.ui.activity.HomeActivity;
import com.android.carfriend.ui.activity.PersonalSettingActivity;
import com.android.carfriend.ui.activity.WebActivity;
import com.android.carfriend.ui.widget.FragmentPullToRefreshListView;
import com.android.common.lib.ui.widget.ImprovedViewPager;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CarFriendCircleFragmentTest extends AppTest {

    @Test
    public void feedShowsThreeKindsWithAdsAndLoadsTheNextPageOnce() {
        User me = login(register("圈友"));
        // This unique tag is the only thing that separates this run's posts from the rest of the
        // shared feed.
        String tag = "f" + System.nanoTime();
        post(me, "pjjl", tag + "聊", null);
        post(me, "xcal", tag + "案", "大众");
        // Eleven discussion posts, titled tag0 to tag10, are more than the first page shows, so
        // tag0, the oldest, is pushed onto the next page.
        for (int i = 0; i < 11; i++) {
            post(me, "gztl", tag + i, null);
        }
        HomeActivity home = start(HomeActivity.class, null);
        CarFriendCircleFragment circle = circle(home);
        // Waits for the "聊" post, because the feed shows it only once the first page is in.
        await(() -> row(list(circle), tag + "聊") != null);
        awaitCalls();

        // The first page's ad banner opens the ad's page.
        ImprovedViewPager ads = (ImprovedViewPager) list(circle).findViewById(R.id.viewpage);
        // A click on the first banner page's photo is what opens the ad.
        ads.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Protocol.BASE_URL + "/car/carad_page.action?caId=13", web.getStringExtra("url"));

        circle.getView().findViewById(R.id.rbtn_discuss).performClick();
        // tag10, the newest discussion post, must appear exactly once, which shows that the first
        // discussion page has come in.
        await(() -> count(list(circle), tag + "10") == 1);
        // The first page ends with its ads; the next page is asked for after that.
        awaitCalls();
        // tag0 is not on the first page yet, so it can only arrive with the next page.
        assertEquals(0, count(list(circle), tag + "0"));
        // The list's end and a pull up both ask for the next page: it comes once.
        ListView list = list(circle);
        // The ListView sits two levels below the PullToRefreshListView, so the cast climbs two
        // parents.
        PullToRefreshListView ptr = (PullToRefreshListView) list.getParent().getParent();
        // Twenty scrolls of 300 px reach the end of the list, which is what asks for the next
        // page.
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(300);
        }
        // An idle scroll state is sent to the pull-to-refresh view, so it can react to the list
        // having reached its end.
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        pullUp(ptr);
        await(() -> count(list, tag + "0") > 0 && !ptr.isRefreshing());
        // Exactly one tag0 means the end-of-list request and the pull-up request together loaded
        // the page once, with no duplicates.
        assertEquals(1, count(list, tag + "0"));

        circle.getView().findViewById(R.id.rbtn_case).performClick();
        await(() -> row(list(caseTab(circle)), tag + "案") != null);
        // The case tab holds only "xcal" posts, so the "pjjl" post must be absent.
        assertNull(row(list(caseTab(circle)), tag + "聊"));
    }

    @Test
    public void casesFilterByTheBrandPicked() {
        User me = login(register("案主"));
        String tag = "b" + System.nanoTime();
        post(me, "xcal", tag + "宝马", "宝马");
        post(me, "xcal", tag + "奥迪", "奥迪");
        HomeActivity home = start(HomeActivity.class, null);
        CarFriendCircleFragment circle = circle(home);
        circle.getView().findViewById(R.id.rbtn_case).performClick();
        await(() -> row(list(caseTab(circle)), tag + "奥迪") != null);
        awaitCalls();

        caseTab(circle).getView().findViewById(R.id.btn_case_type).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The picker is opened with mode 2, which the test then passes on to
        // CarModelSelectorActivity.
        assertEquals(2, pick.getIntExtra("mode", 0));
        Activity selector = start(CarModelSelectorActivity.class, pick);
        await(() -> findText(selector.getWindow().getDecorView(), "宝马") != null);
        // The brand's text view may not take clicks itself, so click climbs to the view that does.
        click(findText(selector.getWindow().getDecorView(), "宝马"));
        // After the pick, the case list shows the 宝马 post and drops the 奥迪 one.
        await(() -> row(list(caseTab(circle)), tag + "宝马") != null && row(list(caseTab(circle)), tag + "奥迪") == null);
        assertEquals(true, selector.isFinishing());
    }

    @Test
    public void aPostIsLikedAndCommentedFromTheListAndItsAuthorOpens() {
        User author = login(register("作者"));
        String title = "l" + System.nanoTime();
        post(author, "pjjl", title, null);
        // The author is logged out of chat before a second user logs in, so the likes and comments
        // come from a different user.
        EMChatManager.getInstance().logout();
        login(register("读者"));
        HomeActivity home = start(HomeActivity.class, null);
        CarFriendCircleFragment circle = circle(home);
        await(() -> row(list(circle), title) != null);
        awaitCalls();

        row(list(circle), title).findViewById(R.id.btn_agree).performClick();
        // getText returns a CharSequence, so contentEquals compares its content, where equals on a
        // String would not.
        await(() -> "1".contentEquals(text(row(list(circle), title), R.id.tv_agree_cont)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        row(list(circle), title).findViewById(R.id.btn_commend).performClick();
        // Sending with empty content must only show the empty-comment toast; the dialog is then
        // opened again for a real comment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        assertEquals("评论内容为空", ShadowToast.getTextOfLatestToast());
        row(list(circle), title).findViewById(R.id.btn_commend).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("好车");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        await(() -> "1".contentEquals(text(row(list(circle), title), R.id.tv_commend_cont)));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        row(list(circle), title).findViewById(R.id.iv_avatar).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonalSettingActivity.class.getName(), profile.getComponent().getClassName());
        // The avatar opens the author's profile and passes the author's id, not the reader's.
        assertEquals(author.id, profile.getStringExtra("user_id"));
    }

    /** Idles the main looper with its clock moving on (pull-to-refresh waits for it) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // Each poll advances the looper's clock by 100 ms and then checks the condition, so
        // delayed posts get their turn.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Publishes a post through CarerCircleModel with no picture, and returns the id that the
     * server hands back once onSuccess has run.
     */
    public static String post(User u, String type, String title, String brand) {
        AtomicReference<String> id = new AtomicReference<>();
        new CarerCircleModel().publishOneInfo(u.id, type, title, "说说" + title, null, brand, new Callback<String>() {
            @Override public void onSuccess(ProtocolResult result, String data) { id.set(data); }
        });
        waitFor(() -> id.get() != null);
        return id.get();
    }

    /**
     * Posts a comment and asserts that the server answered with retCode 0; a Retrofit failure is
     * rethrown as an AssertionError.
     */
    public static void comment(String userId, String postId, String text) {
        AtomicReference<Integer> code = new AtomicReference<>();
        new CarerCircleModel().sendCommentToCarerCircle(userId, postId, text, new retrofit.Callback<ProtocolData<String>>() {
            @Override public void success(ProtocolData<String> data, Response response) { code.set(data.retCode); }
            @Override public void failure(RetrofitError error) { throw new AssertionError(error); }
        });
        waitFor(() -> code.get() != null);
        assertEquals(0, (int) code.get());
    }

    /** A small PNG, as the gallery would hand one back. */
    public static File png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * The order number is used both in the PNG file name and as the picture's order, so each
     * upload writes a separate file.
     */
    public static void upload(String postId, int order) throws Exception {
        AtomicReference<String> path = new AtomicReference<>();
        new CarerCircleModel().uploadInfoPicture("image/png", png("p" + order), postId, String.valueOf(order), new Callback<String>() {
            @Override public void onSuccess(ProtocolResult result, String data) { path.set(data); }
        });
        waitFor(() -> path.get() != null);
    }

    /** The user's posts as the server holds them. */
    public static List<CarerCircleInfo> postsOf(User u) {
        AtomicReference<List<CarerCircleInfo>> posts = new AtomicReference<>();
        // Asks for up to 50 of the user's posts in one call, with the arguments fixed to "old",
        // "", true, 1 and 50.
        new CarerCircleModel().getMyCarerCircleListInfo("old", u.id, "", true, 1, 50, new retrofit.Callback<ProtocolData<List<CarerCircleInfo>>>() {
            @Override public void success(ProtocolData<List<CarerCircleInfo>> data, Response response) { posts.set(data.data); }
            @Override public void failure(RetrofitError error) { throw new AssertionError(error); }
        });
        waitFor(() -> posts.get() != null);
        return posts.get();
    }

    /**
     * Throws when HomeActivity has no circle fragment yet, so a test fails right there and not
     * later on a null.
     */
    public static CarFriendCircleFragment circle(FragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarFriendCircleFragment) {
                return (CarFriendCircleFragment) f;
            }
        }
        throw new AssertionError("no circle");
    }

    public static Fragment caseTab(Fragment circle) {
        for (Fragment f : circle.getChildFragmentManager().getFragments()) {
            if (f instanceof CarFriendCircleCaseFragment) {
                return f;
            }
        }
        throw new AssertionError("no case tab");
    }

    /** The list that the fragment shows. */
    public static ListView list(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            // Only the visible list counts, because every tab keeps its own list fragment and only
            // the shown one is wanted.
            if (f instanceof FragmentPullToRefreshListView && f.isVisible()) {
                return ((FragmentPullToRefreshListView) f).getRefreshableView();
            }
        }
        // null when no list is visible yet, which row tolerates, so await can poll before the tab
        // is shown.
        return null;
    }

    /** The shown row that holds the text, or null. */
    public static View row(ListView list, String text) {
        // Looks only at the rows on screen, not at the adapter, so a post scrolled out of view
        // gives null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the shown row that holds the text. */
    public static void tap(ListView list, String text) {
        View row = row(list, text);
        // The click goes through performItemClick with the row's adapter position and id, as a
        // real tap on that row would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** How many of the list's posts have the title. */
    static int count(ListView list, String title) {
        int n = 0;
        // Walks the whole adapter, so posts off screen count too; items that are not
        // CarerCircleInfo, such as ads, are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            n += item instanceof CarerCircleInfo && title.equals(((CarerCircleInfo) item).title) ? 1 : 0;
        }
        return n;
    }

    public static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    /** Clicks the view, or the nearest one around it that takes clicks. */
    public static void click(View v) {
        // Climbs the parents until it reaches a view with click listeners, so the caller must pass
        // a view that has one somewhere above it.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static void pullUp(PullToRefreshListView ptr) {
        // All the events share one timestamp t, so the gesture is sent without any time passing
        // between its steps.
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Sixty moves in 10 px steps, from y 290 up to -300, drag upward from the press at y 300,
        // which the view takes as a pull from the list's end.
        for (int y = 290; y >= -300; y -= 10) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -300, 0));
    }
}
