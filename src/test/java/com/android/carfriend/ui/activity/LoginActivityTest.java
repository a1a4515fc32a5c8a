/*
 * Robolectric tests for the pages of LoginActivity. They cover registration with an SMS code,
 * password and profile; refusal of a known phone or a wrong code; recovery of the code button when
 * the phone check fails; login with friend loading, including when the screen goes away; and
 * password reset. Static helpers read the fragment now in the container, type and click by view
 * id, and read or confirm the latest alert dialog. smsStep and wheels chain these into steps that
 * span pages. Tests that replace Protocol's static default RestAdapter by reflection set it back
 * to null in a finally block.
 */
package com.android.carfriend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.carfriend.AppTest;
import com.android.carfriend.R;
import com.android.carfriend.db.data.CarModel;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.fragment.InputPasswordFragment;
import com.android.carfriend.ui.fragment.InputUserInfoFragment;
import com.android.carfriend.ui.fragment.LoginFragment;
import com.android.carfriend.ui.fragment.UserAuthFragment;
import com.android.carfriend.utils.ACache;
import com.android.carfriend.utils.LoginHelper;
import com.easemob.chat.LocalIMService;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import cn.smssdk.SMSSDK;
import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.RestAdapter;

public class LoginActivityTest extends AppTest {

    /**
     * The page changes as the flow moves on, so callers fetch it again after each step rather than
     * keep an old one.
     */
    public static Fragment page(LoginActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.rl_fragment_container);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click so posted work, such as a fragment change, has run before the next
     * check.
     */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    public static String tips() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was shown or the latest one is no longer showing, so waiting for
        // non-null waits for a visible tip.
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }

    public static void confirmTips() {
        // Presses the positive button and idles so the dialog's handler has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** From the login page (register or reset link) through the SMS code step to the password page. */
    private static View smsStep(LoginActivity a, int link, String phone) {
        click(page(a).getView(), link);
        View auth = page(a).getView();
        type(auth, R.id.et_phone, phone);
        click(auth, R.id.btn_get_auth_code);
        // A code recorded for this phone means the send has completed; it is then typed in as the
        // user would.
        waitFor(() -> SMSSDK.lastCode(phone) != null);
        type(auth, R.id.et_auth_code, SMSSDK.lastCode(phone));
        click(auth, R.id.btn_next);
        // The password page loads once the code check has answered, so the step waits for it.
        waitFor(() -> page(a) instanceof InputPasswordFragment);
        return page(a).getView();
    }

    /** The wheel dialog that the row opens; the zones load in the background, till then it opens none. */
    public static Dialog wheels(View root, int row) {
        // Compared by identity: the loop clicks the row again on each poll until a dialog other
        // than the earlier one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            click(root, row);
            return ShadowDialog.getLatestDialog() != before;
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void registerWithCodePasswordAndProfileThenBackToLogin() throws Exception {
        LoginActivity a = start(LoginActivity.class, null);
        String phone = newPhone();
        View pwd = smsStep(a, R.id.tv_register, phone);
        type(pwd, R.id.et_password, "12345");
        type(pwd, R.id.et_repeat_password, "12345");
        click(pwd, R.id.btn_confirm);
        // Five characters are refused with the too-short tip, and six below pass.
        assertEquals(a.getString(R.string.login_tips_password_too_short), tips());
        type(pwd, R.id.et_password, "123456");
        type(pwd, R.id.et_repeat_password, "123456");
        click(pwd, R.id.btn_confirm);
        waitFor(() -> page(a) instanceof InputUserInfoFragment);

        View info = page(a).getView();
        type(info, R.id.et_nick, "注册车友");
        // Turning the province wheel reaches WheelSelector's listener, which refills the cities.
        Dialog zone = wheels(info, R.id.rl_btn_zone);
        ((WheelView) zone.findViewById(R.id.wheel1)).setCurrentItem(1);
        ((WheelView) zone.findViewById(R.id.wheel2)).setCurrentItem(1);
        zone.findViewById(R.id.tv_confirm).performClick();
        // Wheel indexes 1 and 1 on the zone dialog give the region text checked here and later
        // stored as the user's city.
        assertEquals("中国上海市浦东新区", ((TextView) info.findViewById(R.id.tv_zone)).getText().toString());
        Dialog age = wheels(info, R.id.rl_btn_age);
        ((WheelView) age.findViewById(R.id.wheel)).setCurrentItem(30);
        age.findViewById(R.id.tv_confirm).performClick();
        click(info, R.id.rl_btn_car_model);
        // The car model row starts the selector. Its result is fed back by hand with the brand and
        // model extras, which the profile joins into "奥迪A6".
        Intent pick = shadowOf(a).getNextStartedActivity();
        CarModelBrand brand = new CarModelBrand();
        brand.name = "奥迪";
        CarModel model = new CarModel();
        model.name = "A6";
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("brand", brand).putExtra("model", model));
        // The first photo is landscape, 400 by 300.
        takePhoto(a, info, 400, 300);

        // No gender picked yet.
        click(info, R.id.btn_confirm);
        assertEquals(a.getString(R.string.input_user_info_user_nick_gender_empty), tips());
        confirmTips();
        ((RadioGroup) info.findViewById(R.id.rg_gender)).getChildAt(0).performClick();
        // On a slow back end the first try times out; the user takes another photo and tries again.
        synchronized (backend()) {
            // The confirm happens while the backend() monitor is held, and the block is left only
            // after some tip has shown. The save therefore has to give up on its own instead of
            // waiting.
            click(info, R.id.btn_confirm);
            waitFor(() -> tips() != null);
        }
        confirmTips();
        // The second photo is portrait, 300 by 400. The height-over-width check at the end shows
        // that the retry uploaded this one, not the first.
        takePhoto(a, info, 300, 400);
        click(info, R.id.btn_confirm);
        waitFor(() -> "注册成功".equals(tips()));
        confirmTips();
        assertTrue(page(a) instanceof LoginFragment);
        // Back on the login page leaves the screen, not into the registration pages.
        a.onBackPressed();
        // Back from the login page finishes the activity instead of returning to the registration
        // pages.
        assertTrue(a.isFinishing());

        User u = login(phone);
        assertEquals("注册车友", u.nickName);
        assertEquals(User.SEX_TYPE_MALE, u.sex);
        assertEquals(30, u.age);
        assertEquals("中国上海市浦东新区", u.city);
        assertEquals("奥迪A6", u.carModel);
        assertTrue(u.portrait.contains("/car/upload/"));
        // A portrait given as a server-relative path is prefixed with BASE_URL before it is
        // fetched.
        try (InputStream in = new URL(u.portrait.startsWith("/") ? Protocol.BASE_URL + u.portrait : u.portrait).openStream()) {
            Bitmap portrait = BitmapFactory.decodeStream(in);
            assertTrue(portrait.getHeight() > portrait.getWidth());
        }
    }

    private static void takePhoto(LoginActivity a, View info, int width, int height) throws Exception {
        click(info, R.id.btn_take_photo);
        Intent camera = shadowOf(a).getNextStartedActivity();
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void aRegisteredPhoneGetsNoCodeAndAWrongCodeIsRefused() {
        String phone = register("已注册");
        LoginActivity a = start(LoginActivity.class, null);
        click(page(a).getView(), R.id.tv_register);
        View auth = page(a).getView();
        type(auth, R.id.et_phone, phone);
        click(auth, R.id.btn_get_auth_code);
        waitFor(() -> a.getString(R.string.tips_is_registered_phone).equals(tips()));
        // A registered phone gets no code sent.
        assertNull(SMSSDK.lastCode(phone));
        // The button is enabled again so another number can be tried.
        assertTrue(auth.findViewById(R.id.btn_get_auth_code).isEnabled());

        String fresh = newPhone();
        type(auth, R.id.et_phone, fresh);
        click(auth, R.id.btn_get_auth_code);
        waitFor(() -> SMSSDK.lastCode(fresh) != null);
        // Picks a code sure to differ from the one sent: 1111 if the sent code is 0000, and 0000
        // otherwise.
        type(auth, R.id.et_auth_code, "0000".equals(SMSSDK.lastCode(fresh)) ? "1111" : "0000");
        click(auth, R.id.btn_next);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A wrong code keeps the user on the code page.
        assertTrue(page(a) instanceof UserAuthFragment);
    }

    @Test
    public void getCodeButtonComesBackWhenThePhoneCheckFails() throws Exception {
        LoginActivity a = start(LoginActivity.class, null);
        Field adapter = Protocol.class.getDeclaredField("mDefaultAdapter");
        adapter.setAccessible(true);
        try {
            // The server is out of reach while the page is made and asks.
            adapter.set(null, new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build());
            click(page(a).getView(), R.id.tv_register);
            View auth = page(a).getView();
            type(auth, R.id.et_phone, newPhone());
            click(auth, R.id.btn_get_auth_code);
            waitFor(() -> tips() != null);
            // A failed check must re-enable the button, or the user could not ask again.
            assertTrue(auth.findViewById(R.id.btn_get_auth_code).isEnabled());
        } finally {
            adapter.set(null, null);
        }
    }

    @Test
    public void loginKeepsTheUserAndLoadsTheFriendsAndAWrongPasswordIsRefused() throws Exception {
        String friend = register("好友");
        String phone = register("登录车友");
        // Invite then accept makes the two users friends before the login, so there is a friend
        // list to load.
        LocalIMService.invite(friend, phone, "");
        LocalIMService.accept(phone, friend);
        LoginActivity a = start(LoginActivity.class, null);
        View v = page(a).getView();
        type(v, R.id.et_name, phone);
        // Differs from the 123456 that logs in below.
        type(v, R.id.et_password, "654321");
        click(v, R.id.btn_login);
        waitFor(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(LoginHelper.isLogin());

        type(v, R.id.et_password, "123456");
        click(v, R.id.btn_login);
        // Finishing marks a completed login.
        waitFor(a::isFinishing);
        assertEquals(phone, LocalIMService.currentUser());
        // The friend set up above is the first entry, so the list was loaded during login.
        assertEquals(friend, IMFriendHelper.getInstance().getFriendsList().get(0).telephone);
        // Kept for the next start.
        assertEquals(phone, ((User) ACache.get(a).getAsObject("userinfo")).telephone);
    }

    @Test
    public void leavingWhileLoggingInStillLoadsTheFriends() throws Exception {
        String friend = register("走开好友");
        String phone = register("走开车友");
        LocalIMService.invite(friend, phone, "");
        LocalIMService.accept(phone, friend);
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        View v = page(c.get()).getView();
        type(v, R.id.et_name, phone);
        type(v, R.id.et_password, "123456");
        // Clicked without idling, so both logins are still waiting for answers when the activity
        // is torn down.
        v.findViewById(R.id.btn_login).performClick();
        // The screen goes away, turned or closed by the system, before the logins have answered.
        c.pause().stop().destroy();
        // Both the stored login and the cached friend must still arrive after the screen is gone.
        waitFor(() -> LoginHelper.isLogin() && IMFriendHelper.getInstance().getCacheUser(friend) != null);
        assertEquals(phone, LocalIMService.currentUser());
    }

    @Test
    public void resetPasswordWithCodeThenLogInWithTheNewOne() {
        String phone = register("改密码");
        LoginActivity a = start(LoginActivity.class, null);
        View pwd = smsStep(a, R.id.reset_password, phone);
        type(pwd, R.id.et_password, "abc12345");
        type(pwd, R.id.et_repeat_password, "abc12345");
        click(pwd, R.id.btn_confirm);
        waitFor(() -> tips() != null);
        assertEquals("修改密码成功", tips());
        confirmTips();
        assertTrue(page(a) instanceof LoginFragment);

        AtomicReference<User> user = new AtomicReference<>();
        // Logs in through UserModel directly. Only onSuccess is overridden, so the wait ends only
        // if the new password is accepted.
        new UserModel().login(phone, "abc12345", new Callback<User>() {
            @Override public void onSuccess(ProtocolResult result, User data) { user.set(data); }
        });
        waitFor(() -> user.get() != null);
    }
}
