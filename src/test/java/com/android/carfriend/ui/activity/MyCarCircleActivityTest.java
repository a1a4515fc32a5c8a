/*
 * Drives the user's own circle screen against the test backend. Posts and comments are created
 * through helpers from CarFriendCircleFragmentTest, and clicks move the screens, with await
 * polling until the expected views appear. The first test covers the unread dots on the home bar
 * and on a post row. It also checks that opening a post hands that post to the detail screen and
 * clears the bar's dot, and that a confirmed delete removes the post from the list and the server.
 * The second test checks that a comment the user wrote lists with its post's title and opens the
 * commenter's card.
 */
package com.android.carfriend.ui.activity;

import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.await;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.circle;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.click;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.comment;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.list;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.post;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.postsOf;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.fragment.CarerInfoDialogFragment;
import com.android.carfriend.ui.fragment.MyCarCircleCommentFragment;
import com.android.carfriend.ui.fragment.MyCarCircleListFragment;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyCarCircleActivityTest extends AppTest {

    @Test
    public void myPostsShowUnreadCommentsOpenAndDelete() throws Exception {
        User me = login(register("我的圈"));
        // Titles carry nanoTime so rows left on the server by earlier runs never match these
        // posts.
        String read = "r" + System.nanoTime(), gone = "x" + System.nanoTime();
        String id = post(me, "pjjl", read, null);
        post(me, "pjjl", gone, null);
        // Only the first post gets a comment, so only its row is expected to show the unread dot.
        comment("1", id, "店家来过");
        HomeActivity home = start(HomeActivity.class, null);
        View bar = circle(home).getView();
        // Back to the circle tab: the unread comment lights the "my circle" dot.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.vp_contents).getParent()).getChildAt(1);
        // The tab strip is the second child of the pager's parent; leaving for tab 0 and coming
        // back to tab 2 re-enters the circle tab.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(2).performClick();
        await(() -> bar.findViewById(R.id.iv_unread).getVisibility() == View.VISIBLE);

        bar.findViewById(R.id.right_third_iv).performClick();
        // next returns the activity the home screen just started.
        MyCarCircleActivity mine = (MyCarCircleActivity) next(home);
        ListView posts = list(page(mine, MyCarCircleListFragment.class));
        // The row may not be bound yet, so the null check comes before its dot is read.
        await(() -> row(posts, read) != null && row(posts, read).findViewById(R.id.iv_unread).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(posts, gone).findViewById(R.id.iv_unread).getVisibility());

        row(posts, read).performClick();
        // The detail screen starts asynchronously; peek waits without consuming the intent, which
        // getNextStartedActivity then takes.
        await(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(ActivityDetailCarerCircle.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, ((CarerCircleInfo) detail.getSerializableExtra("detail")).id);
        // Opening the only post with an unread comment also clears the bar's dot.
        assertEquals(View.GONE, bar.findViewById(R.id.iv_unread).getVisibility());

        row(posts, gone).findViewById(R.id.btn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row vanishes only once the delete has gone through, so the server count below is
        // read after it.
        await(() -> row(posts, gone) == null);
        assertEquals(1, postsOf(me).size());
    }

    @Test
    public void myCommentsOpenTheCommentersCard() {
        User author = login(register("楼主"));
        String title = "m" + System.nanoTime();
        String id = post(author, "gztl", title, null);
        // Ends the author's chat session before the second user registers and logs in.
        EMChatManager.getInstance().logout();
        User me = login(register("回帖"));
        comment(me.id, id, "我也遇到过");
        MyCarCircleActivity mine = start(MyCarCircleActivity.class, null);
        // Switches to the comments tab by tapping its label.
        click(findText(mine.getWindow().getDecorView(), "评论"));
        await(() -> row(list(page(mine, MyCarCircleCommentFragment.class)), "我也遇到过") != null);
        View comment = row(list(page(mine, MyCarCircleCommentFragment.class)), "我也遇到过");
        assertTrue(findText(comment, title) != null);

        // Tapping the commenter's image shows the card, which is looked up as a fragment after
        // idle.
        comment.findViewById(R.id.iv_image).performClick();
        idle();
        assertTrue(page(mine, CarerInfoDialogFragment.class) != null);
    }

    /** The screen's fragment of the type, or one of the tab pages'. */
    private static Fragment page(MyCarCircleActivity mine, Class<?> type) {
        // Top-level fragments are checked first, then one level of each one's children; deeper
        // fragments are not searched, and null means none matched.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) {
                    return c;
                }
            }
        }
        return null;
    }
}
