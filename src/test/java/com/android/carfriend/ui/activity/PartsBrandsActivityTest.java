/*
 * Checks category 3's parts brand list: the news pager at the top of the list, and the knowledge
 * article list opened from the guide bar. Each ends in a web page whose title, loaded URL and
 * downloaded HTML are asserted. assertWebPage and pullUp are shared with other tests: the first
 * fetches the article over the network to find its text, and the second fakes the drag that asks
 * for the next page.
 */
package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.Protocol;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;

public class PartsBrandsActivityTest extends AppTest {

    private static PartsBrandsActivity category3() {
        return start(PartsBrandsActivity.class, new Intent().putExtra(PartsBrandsActivity.TAG_PARTS_CATEGORY_ID, 3));
    }

    @Test
    public void newsPagerLoopsAndOpensTheArticle() throws Exception {
        PartsBrandsActivity a = category3();
        ListView list = (ListView) a.findViewById(R.id.list);
        // The pager lives in the list's first row, so the wait holds until that row is laid out.
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.vp_advs) != null);
        ViewPager pager = (ViewPager) list.getChildAt(0).findViewById(R.id.vp_advs);
        // Category 3's news: its two and the one for every category; the fourth page is the first again.
        pager.setCurrentItem(3, false);
        idle();
        currentPage(pager).findViewById(R.id.iv_image).performClick();
        assertWebPage(next(a), "新闻", Protocol.getArticleUrl("am21"), "空气套件新品上市");
    }

    @Test
    public void knowledgeArticlesOpenAndAnEmptyLastPageEndsTheLoading() throws Exception {
        PartsBrandsActivity a = category3();
        ((ViewGroup) a.findViewById(R.id.guide)).getChildAt(2).performClick();
        Activity articles = next(a);
        PullToRefreshListView ptr = (PullToRefreshListView) articles.findViewById(R.id.list);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Each poll advances the main looper 500 ms so the first load and its refresh state
            // settle.
            return list.getAdapter() != null && list.getAdapter().getCount() > 2 && !ptr.isRefreshing();
        });
        int rows = list.getAdapter().getCount();
        // The pull starts a load at once; the page it fetches is empty, so the row count stays as
        // it was.
        pullUp(ptr);
        assertTrue(ptr.isRefreshing());
        waitFor(() -> !ptr.isRefreshing());
        assertEquals(rows, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertWebPage(next(articles), "小知识", Protocol.getArticleUrl("am23"), "一套空气套件的旅程");
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset, e.g.
            // 480px pages on item 3 give scrollX 1440 and that child's left edge is 1440.
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page");
    }

    static void assertWebPage(Activity web, String title, String url, String text) throws Exception {
        assertTrue(web instanceof WebActivity);
        assertTrue(findText(web.getWindow().getDecorView(), title) != null);
        WebView view = (WebView) ((WebActivity) web).getSupportFragmentManager().findFragmentById(R.id.web).getView();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Fetches the page itself and reads the whole response as UTF-8 text; the assertion
        // message is the HTML.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains(text));
    }

    static void pullUp(PullToRefreshBase<?> ptr) {
        // All events share one timestamp.
        long t = SystemClock.uptimeMillis();
        int h = ptr.getHeight();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h / 2, 0));
        // Moves in 10px steps from half height up to -h, e.g. for h 600 from 290 down to -600, a
        // drag longer than the view itself.
        for (int y = h / 2 - 10; y >= -h; y -= 10) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, -h, 0));
    }
}
