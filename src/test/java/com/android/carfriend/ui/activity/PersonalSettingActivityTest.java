/*
 * Drives the personal profile screen under Robolectric against a live backend in three cases:
 * editing and saving one's own profile, viewing another user's profile read-only from a circle
 * post, and the shop gallery preview fed by the gallery editor's result. profile builds the launch
 * intent. takePhoto answers the camera request with a real PNG written to the requested path.
 * serverUser re-reads the account from the server, so the assertions check what was stored rather
 * than what the screen shows. Taps, wheel dialogs and tips use helpers imported from
 * LoginActivityTest, and registering, logging in, starting screens and waiting use inherited
 * helpers.
 */
package com.android.carfriend.ui.activity;

import static com.android.carfriend.ui.activity.LoginActivityTest.click;
import static com.android.carfriend.ui.activity.LoginActivityTest.confirmTips;
import static com.android.carfriend.ui.activity.LoginActivityTest.tips;
import static com.android.carfriend.ui.activity.LoginActivityTest.wheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.db.data.CarModel;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.im.BaseDatabaseHelper;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.modle.CarerCircleModel;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.Picture;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.im.ChatActivity;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PersonalSettingActivityTest extends AppTest {

    /**
     * The "user_id" extra picks whose profile is loaded, and "editable" decides whether the fields
     * take input.
     */
    private static Intent profile(String userId, boolean editable) {
        return new Intent(RuntimeEnvironment.getApplication(), PersonalSettingActivity.class)
                .putExtra("user_id", userId).putExtra("editable", editable);
    }

    /**
     * The cast fails if the id does not belong to a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers the camera that the screen started with a picture written where it asked. */
    static void takePhoto(Activity a) throws Exception {
        // Takes the next started activity, so this must run right after the take-photo tap, before
        // anything else is started.
        Intent camera = shadowOf(a).getNextStartedActivity();
        // The screen chose the output file itself through EXTRA_OUTPUT, so the picture reaches the
        // screen only by being written to that path.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            // A 400x300 bitmap compressed as PNG at quality 100 gives a real, decodable image
            // file.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // RESULT_OK with a null intent, as a camera answers when it has written to EXTRA_OUTPUT.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static User serverUser(String id) {
        // Only onSuccess stores the user, so waitFor keeps polling until a non-null user has
        // arrived.
        AtomicReference<User> user = new AtomicReference<>();
        new UserModel().getUserInfo(id, new Callback<User>() {
            @Override public void onSuccess(ProtocolResult result, User data) { user.set(data); }
        });
        waitFor(() -> user.get() != null);
        return user.get();
    }

    @Test
    public void ownProfileEditsAreSavedToTheServer() throws Exception {
        // register returns the new account's phone, which login takes; the nickname then becomes
        // the profile title.
        User me = login(register("资料车友"));
        PersonalSettingActivity a = start(PersonalSettingActivity.class, profile(me.id, true));
        // Waiting for the title means the profile fetch has landed before any field is edited, so
        // late server data cannot overwrite the edits.
        waitFor(() -> "资料车友".equals(text(a, R.id.tv_title)));
        // The portrait stored before the edit, used later to show that the new photo replaced it.
        String portrait = serverUser(me.id).portrait;

        ((TextView) a.findViewById(R.id.et_nick_name)).setText("新昵称");
        ((TextView) a.findViewById(R.id.et_personal_info)).setText("周末自驾");
        // On this new account's own profile one tap leaves the row at 女, which is saved as sex 2.
        click(a.getWindow().getDecorView(), R.id.rl_gender);
        assertEquals("女", text(a, R.id.tv_gender));
        // Wheel index 40 is saved as age 40, so the index equals the age.
        Dialog age = wheels(a.getWindow().getDecorView(), R.id.rl_age);
        ((WheelView) age.findViewById(R.id.wheel)).setCurrentItem(40);
        age.findViewById(R.id.tv_confirm).performClick();
        // The second wheel at index 1, with the other wheels left at their defaults, gives the
        // city 中国北京市朝阳区 asserted after saving.
        Dialog zone = wheels(a.getWindow().getDecorView(), R.id.rl_zone);
        ((WheelView) zone.findViewById(R.id.wheel2)).setCurrentItem(1);
        zone.findViewById(R.id.tv_confirm).performClick();
        // The car-model row starts a selector whose result is faked here; the brand and model
        // names are joined into carModel 宝马X5.
        click(a.getWindow().getDecorView(), R.id.rl_car_model);
        CarModelBrand brand = new CarModelBrand();
        brand.name = "宝马";
        CarModel model = new CarModel();
        model.name = "X5";
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("brand", brand).putExtra("model", model));
        // The portrait tap opens a chooser dialog, and its take-photo item starts the camera that
        // takePhoto answers.
        click(a.getWindow().getDecorView(), R.id.iv_portrait);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        takePhoto(a);

        // Saving must show the success tip, and the tip must be confirmed before the screen
        // finishes.
        findText(a.getWindow().getDecorView(), "保存").performClick();
        waitFor(() -> a.getString(R.string.personal_setting_tips_save_personal_info_success).equals(tips()));
        confirmTips();
        assertTrue(a.isFinishing());
        // Re-fetched from the server, so each assertion checks what was stored.
        User saved = serverUser(me.id);
        assertEquals("新昵称", saved.nickName);
        assertEquals(2, saved.sex);
        assertEquals(40, saved.age);
        assertEquals("中国北京市朝阳区", saved.city);
        assertEquals("宝马X5", saved.carModel);
        // The uploaded portrait lives under /car/upload/ and must differ from the path read before
        // the edit.
        assertTrue(!saved.portrait.equals(portrait) && saved.portrait.contains("/car/upload/"));
        // The locally cached user is updated as well, including the introduction, which is checked
        // only here.
        assertEquals("新昵称", UserInfoHelper.getInstance().getUser().nickName);
        assertEquals("周末自驾", UserInfoHelper.getInstance().getUser().introduction);
    }

    @Test
    public void anotherUsersProfileFromAPostIsReadOnlyWithAddFriendOrSendMessage() throws Exception {
        // The author's account, logged in while its post and picture are created.
        User them = login(register("别人"));
        AtomicReference<String> postId = new AtomicReference<>();
        CarerCircleModel circle = new CarerCircleModel();
        // Publishes a post of type gztl; the callback receives the new post's id.
        circle.publishOneInfo(them.id, "gztl", "标题", "内容", null, null, new Callback<String>() {
            @Override public void onSuccess(ProtocolResult result, String data) { postId.set(data); }
        });
        waitFor(() -> postId.get() != null);
        File pic = File.createTempFile("pic", ".png");
        try (FileOutputStream os = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        AtomicReference<String> picId = new AtomicReference<>();
        // Attaches the 40x30 PNG to the post; this single picture is why the moments grid must
        // later hold exactly one item.
        circle.uploadInfoPicture("image/png", pic, postId.get(), "1", new Callback<String>() {
            @Override public void onSuccess(ProtocolResult result, String data) { picId.set(data); }
        });
        waitFor(() -> picId.get() != null);
        // Clears the cached user, the chat login and the database helper, so the taps that follow
        // run as a logged-out visitor.
        UserInfoHelper.getInstance().setUser(null);
        EMChatManager.getInstance().logout();
        BaseDatabaseHelper.dataHelper = null; // as at a new start

        // Only the id and the author are set, which is enough for the detail screen to open the
        // author's profile.
        CarerCircleInfo post = new CarerCircleInfo();
        post.id = postId.get();
        post.client = them;
        ActivityDetailCarerCircle detail = start(ActivityDetailCarerCircle.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDetailCarerCircle.class)
                        .putExtra("detail", post).putExtra("mode", "carer_circle"));
        // Logged out: the author is no friend.
        click(detail.getWindow().getDecorView(), R.id.iv_avatar);
        // next returns the activity that the detail screen started, here the author's profile.
        Activity p = next(detail);
        waitFor(() -> "别人".equals(text(p, R.id.tv_title)));
        // On this read-only profile the gender still reads 男 after a tap, unlike the own profile,
        // where a tap gave 女.
        click(p.getWindow().getDecorView(), R.id.rl_gender);
        assertEquals("男", text(p, R.id.tv_gender));
        GridView moments = (GridView) p.findViewById(R.id.fgv_car_moment_images);
        // The grid fills asynchronously and must end up with only the one uploaded picture.
        waitFor(() -> moments.getAdapter() != null && moments.getAdapter().getCount() == 1);
        // The mask over the grid opens the author's full picture list, keyed by user_id.
        click(p.getWindow().getDecorView(), R.id.v_car_moment_images_mask);
        Intent gallery = shadowOf(p).getNextStartedActivity();
        assertEquals(CarMomentPictureListActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(them.id, gallery.getStringExtra("user_id"));
        // A logged-out add-friend tap is sent to the login screen instead.
        findText(p.getWindow().getDecorView(), "加好友").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        // Logs in a second user whose friend list already holds the author, so the profile offers
        // 发消息.
        login(register("我"));
        IMFriendHelper.getInstance().setFriends(Collections.singletonList(them));
        // The same detail screen opens a fresh profile that reflects the new login.
        click(detail.getWindow().getDecorView(), R.id.iv_avatar);
        Activity p2 = next(detail);
        waitFor(() -> "别人".equals(text(p2, R.id.tv_title)));
        findText(p2.getWindow().getDecorView(), "发消息").performClick();
        Intent chat = shadowOf(p2).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is keyed by the author's telephone, not by the user id.
        assertEquals(them.telephone, chat.getStringExtra("userId"));
    }

    @Test
    public void shopGalleryPreviewShowsTheEditedGallery() {
        // A fixed account whose shop gallery starts empty.
        User owner = login("13800000001");
        PersonalSettingActivity a = start(PersonalSettingActivity.class, profile(owner.id, true));
        // The owner's gallery is empty: wait for its fetch, then open the editor from the placeholder.
        View none = a.findViewById(R.id.tv_no_shop_images);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        none.performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        // The editor opens for the same user and is editable.
        assertEquals(owner.id, edit.getStringExtra("user_id"));
        assertTrue(edit.getBooleanExtra("editable", false));
        ArrayList<Picture> pics = new ArrayList<>();
        // Four pictures, handed back as the editor's ret_data result.
        for (int i = 0; i < 4; i++) {
            Picture p = new Picture();
            p.id = "p" + i;
            p.image = "/car/upload/seed/red.png";
            pics.add(p);
        }
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("ret_data", pics));
        // Lets the screen apply the result before the grid is read.
        idle();
        GridView grid = (GridView) a.findViewById(R.id.fgv_shop_images);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Four pictures come back, but the preview grid shows three of them.
        assertEquals(3, grid.getAdapter().getCount());
    }
}
