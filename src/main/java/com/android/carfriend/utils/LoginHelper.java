/*
 * Static shortcuts that read the login state and current user from UserInfoHelper's shared
 * instance, plus a method that opens LoginActivity.
 */
package com.android.carfriend.utils;

import android.content.Context;
import android.content.Intent;

import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.activity.LoginActivity;

public class LoginHelper {
    public static boolean isLogin() {
        return UserInfoHelper.getInstance().isLogin();
    }

    public static User getUser() {
        return UserInfoHelper.getInstance().getUser();
    }

    public static void showLogin(Context context) {
        // The Intent has no flags. A non-Activity context would need FLAG_ACTIVITY_NEW_TASK to
        // start it.
        Intent it = new Intent(context, LoginActivity.class);
        context.startActivity(it);
    }
}
