/*
 * Tests ActivityDetailCarerCircle, reached by tapping a post in the home screen's circle or case
 * list, or by starting it with a detail extra. CarFriendCircleFragmentTest's helpers create posts,
 * photos and comments on the back end beforehand. The tests cover the header, photo pager and both
 * comment sections, and likes sent on close that the case list then shows. They also cover the
 * 60-character comment cap, a screen without a post or author, and the adapter's like count for a
 * trade comment.
 */
package com.android.carfriend.ui.activity;

import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.await;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.caseTab;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.circle;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.comment;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.list;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.post;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.row;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.tap;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.text;
import static com.android.carfriend.ui.fragment.CarFriendCircleFragmentTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.MyCircleComment;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.adapter.CarerCircleDetailCommentListAdapter;
import com.android.carfriend.ui.fragment.BigPictureShowerDialog;
import com.google.gson.Gson;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ActivityDetailCarerCircleTest extends AppTest {

    @Test
    public void detailShowsThePostItsPhotosAndCommentsAndEnlargesAPhoto() throws Exception {
        User author = login(register("详情"));
        // The nanosecond suffix keeps this title apart from other tests' posts, so the row lookup
        // by title finds this one.
        String title = "d" + System.nanoTime();
        String id = post(author, "pjjl", title, null);
        upload(id, 0);
        upload(id, 1);
        // One comment from user "1" and one from the author must both appear, under the two
        // section headers checked below.
        comment("1", id, "店家说好");
        comment(author.id, id, "车主说好");
        HomeActivity home = start(HomeActivity.class, null);
        await(() -> row(list(circle(home)), title) != null);
        tap(list(circle(home)), title);
        ActivityDetailCarerCircle detail = (ActivityDetailCarerCircle) next(home);

        View screen = detail.getWindow().getDecorView();
        assertEquals(title, text(screen, R.id.tv_title));
        assertEquals("说说" + title, text(screen, R.id.tv_content));
        assertEquals("详情", text(screen, R.id.tv_name));
        // Two uploads give two photos, so the index starts at 1/2 and becomes 2/2 once the pager
        // moves to the second.
        assertEquals("1/2", text(screen, R.id.tv_index));
        await(() -> findText(screen, "车主说好") != null && findText(screen, "店家说好") != null);
        assertNotNull(findText(screen, "业内评论"));
        assertNotNull(findText(screen, "车友评论"));

        ViewPager photos = (ViewPager) detail.findViewById(R.id.vp_images);
        // The tap opens the enlarged view as a fragment tagged bigPicture. idle lets that
        // transaction run before the lookup.
        photos.getChildAt(0).findViewById(R.id.iv_image).performClick();
        idle();
        BigPictureShowerDialog<?> big = (BigPictureShowerDialog<?>) detail.getSupportFragmentManager().findFragmentByTag("bigPicture");
        assertEquals(2, ((ViewPager) big.getView().findViewById(R.id.gallery)).getAdapter().getCount());
        photos.setCurrentItem(1);
        assertEquals("2/2", text(screen, R.id.tv_index));
    }

    @Test
    public void likeAndUnlikeAreSentOnCloseAndTheCaseListFollows() {
        User me = login(register("点赞"));
        String title = "k" + System.nanoTime();
        post(me, "xcal", title, "本田");
        HomeActivity home = start(HomeActivity.class, null);
        circle(home).getView().findViewById(R.id.rbtn_case).performClick();
        // Both passes use one post. The first likes it, making the count 1; the second unlikes it
        // back to 0.
        for (String count : new String[] {"1", "0"}) {
            await(() -> row(cases(home), title) != null);
            // Letting the list's loads finish keeps the tap on a settled row.
            awaitCalls();
            tap(cases(home), title);
            // The controller is kept so the test can run pause, stop and destroy after the back
            // tap; the case list is expected to show the new count only after that.
            ActivityController<ActivityDetailCarerCircle> c = Robolectric.buildActivity(ActivityDetailCarerCircle.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            ActivityDetailCarerCircle detail = c.get();
            View screen = detail.getWindow().getDecorView();
            // The like state comes from the server first.
            int state = "1".equals(count) ? R.drawable.ic_praise_n : R.drawable.ic_praise_p;
            await(() -> detail.findViewById(R.id.iv_agree).getBackground() != null
                    && shadowOf(detail.findViewById(R.id.iv_agree).getBackground()).getCreatedFromResId() == state);
            detail.findViewById(R.id.btn_agree).performClick();
            assertEquals(count, text(screen, R.id.tv_agree_cont));
            detail.findViewById(R.id.left_layout).performClick();
            c.pause().stop().destroy();
            await(() -> count.contentEquals(text(row(cases(home), title), R.id.tv_agree_cont)));
        }
    }

    @Test
    public void aCommentIsCutAtSixtyCharactersAndSent() {
        User me = login(register("评论"));
        String title = "c" + System.nanoTime();
        String id = post(me, "gztl", title, null);
        CarerCircleInfo info = new CarerCircleInfo();
        info.id = id;
        info.title = title;
        info.client = me;
        ActivityDetailCarerCircle detail = start(ActivityDetailCarerCircle.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDetailCarerCircle.class)
                        .putExtra("detail", info).putExtra("mode", "carer_circle").putExtra("position", 0));
        View screen = detail.getWindow().getDecorView();
        detail.findViewById(R.id.btn_comment).performClick();
        idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.input_layout).getVisibility());
        // Seven copies of a ten-character run make 70 characters, and the field must keep only the
        // first 60.
        String text = String.join("", Collections.nCopies(7, "一二三四五六七八九十"));
        ((EditText) detail.findViewById(R.id.et_content)).setText(text);
        assertEquals(text.substring(0, 60), text(screen, R.id.et_content).toString());
        detail.findViewById(R.id.btn_send).performClick();
        // The comment count turning to 1 shows the back end took the comment.
        await(() -> "1".contentEquals(text(screen, R.id.tv_comment_count)));
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        await(() -> findText(screen, text.substring(0, 60)) != null);
    }

    @Test
    public void withoutAPostOrItsAuthorTheScreenOpensAndTapsOpenNothing() {
        User me = login(register("无帖"));
        // Without extras there is no post, so a like tap must fail with the 操作失败 toast. The reset
        // drops toasts left over from startup.
        ActivityDetailCarerCircle empty = start(ActivityDetailCarerCircle.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDetailCarerCircle.class));
        ShadowToast.reset();
        empty.findViewById(R.id.btn_agree).performClick();
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());

        // This post has an id but no client, so tapping the avatar must start nothing.
        CarerCircleInfo info = new CarerCircleInfo();
        info.id = post(me, "gztl", "a" + System.nanoTime(), null);
        ActivityDetailCarerCircle detail = start(ActivityDetailCarerCircle.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDetailCarerCircle.class).putExtra("detail", info));
        detail.findViewById(R.id.iv_avatar).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aTradeCommentShowsThePostsLikeCount() {
        MyCircleComment shop = new Gson().fromJson("{\"content\":\"店评\",\"carmoment\":{\"likeCount\":3}}", MyCircleComment.class);
        CarerCircleDetailCommentListAdapter adapter = new CarerCircleDetailCommentListAdapter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(shop), null, null);
        // The single comment is asked for at position 1, not 0. Its row must show the like count
        // of the post it comments on, 3.
        View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("3", text(row, R.id.tv_agree_count));
    }

    private static ListView cases(HomeActivity home) {
        return list(caseTab(circle(home)));
    }
}
