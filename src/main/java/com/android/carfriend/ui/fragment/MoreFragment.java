/*
 * Shows the logged-in user's portrait, nickname and shop flag, and routes its rows to personal
 * settings, system settings, about, logout and a shop management bottom dialog. renderData
 * rebuilds the header from LoginHelper.getUser() on resume, on tab change, login, logout and
 * user-info updates, all received as EventBus events on the main thread. The network calls use
 * ShopModel and UserModel callbacks that post events back instead of updating views: getUserInfo
 * posts an AddressedUiEvent and canCreatePreferential posts a ShopEvent. Loading and error display
 * are handed to MyBaseFragment's TipsEvent handling.
 */
package com.android.carfriend.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.im.IMNotificationHelper;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.Notice;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.activity.AboutActivity;
import com.android.carfriend.ui.activity.CreateShopPreferentialActivity;
import com.android.carfriend.ui.activity.PersonalSettingActivity;
import com.android.carfriend.ui.activity.ShopMessageListActivity;
import com.android.carfriend.ui.activity.ShopPreferentialListManagerActivity;
import com.android.carfriend.ui.activity.ShopVerifyActivity;
import com.android.carfriend.ui.activity.SystemSettingActivity;
import com.android.carfriend.ui.event.AddressedUiEvent;
import com.android.carfriend.ui.event.NoticeEvent;
import com.android.carfriend.ui.event.ShopEvent;
import com.android.carfriend.ui.event.UiEvent;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.utils.EventUtils;
import com.android.carfriend.utils.LoginHelper;
import com.android.carfriend.utils.NoticeHelper;
import com.android.common.lib.ui.dialog.BottomDialogBuilder;
import com.android.common.lib.ui.dialog.ConfirmDialogHelper;
import com.android.common.lib.ui.widget.GuideBar;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;
import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

public class MoreFragment extends MyBaseFragment {

    /**
     * Bound by ButterKnife.inject in createView and set back to null by ButterKnife.reset in
     * onDestroyView, so these fields are usable only between those two calls.
     */
    @InjectView(R.id.rl_personal_info)
    protected View vPersonalSettingContainer;

    @InjectView(R.id.iv_portrait)
    protected ImageView ivPortrait;
    @InjectView(R.id.tv_user_name)
    protected TextView tvName;
    @InjectView(R.id.v_shop_flag)
    protected View vShopFlag;
    @InjectView(R.id.v_shop_manage_tips)
    protected View vShopManageTips;
    @InjectView(R.id.guide_bar)
    protected GuideBar guide;

    @InjectView(R.id.rl_logout)
    protected View vLogout;
    /**
     * Id of the AddressedUiEvent that getUserInfo posts to this instance. canHandle keeps other
     * receivers from acting on it.
     */
    private static final int EVENT_ID_GET_USER_INFO_SUCCESS = 1;
    /**
     * Request code passed to startActivityForResult whenever the shop dialog opens
     * ShopVerifyActivity.
     */
    private static final int REQUEST_CODE_VERIFY_SHOP = 100;

    /**
     * Inflates fragment_more and binds the annotated fields and click methods before any of them
     * is read. The layout is inflated with a null parent, so no layout params from container are
     * applied to its root.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.fragment_more, null);
        ButterKnife.inject(this, contentView);

        // Refreshes the cached user from the server only when someone is logged in. The result
        // comes back as an AddressedUiEvent.
        User user = LoginHelper.getUser();
        if (null != user) {
            getUserInfo(user.id);
        }
        return contentView;
    }

    /**
     * Runs on every resume, so changes made in activities this fragment started show when the user
     * returns; a null user renders the logged-out header.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateNoticeTips();
        User user = LoginHelper.getUser();
        renderData(user);
    }

    /**
     * Clears the bound views before MyBaseFragment unregisters from EventBus; no view from this
     * layout may be touched after this returns.
     */
    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * With a logged-in user, opens PersonalSettingActivity for that user with editable true;
     * otherwise hands off to LoginHelper.showLogin.
     */
    @OnClick(R.id.rl_personal_info)
    public void personalSetting() {
        if (LoginHelper.isLogin()) {
            // user.id is read without a null check, so this relies on isLogin() meaning getUser()
            // is non-null.
            User user = LoginHelper.getUser();
            Intent it = new Intent(getActivity(), PersonalSettingActivity.class);
            Bundle b = new Bundle();
            b.putString("user_id", user.id);
            b.putBoolean("editable", true);
            it.putExtras(b);
            startActivity(it);
        } else {
            LoginHelper.showLogin(getActivity());
        }
    }

    /**
     * Login is checked here; showManageBottomDialog itself also does nothing for a null user.
     */
    @OnClick(R.id.rl_shop_manage)
    public void manageShop() {
        if (LoginHelper.isLogin()) {
            User user = LoginHelper.getUser();
            showManageBottomDialog(user);
        } else {
            LoginHelper.showLogin(getActivity());
        }
    }

    @OnClick(R.id.rl_system_setting)
    public void showSystemSetting() {
        Intent it = new Intent(getActivity(), SystemSettingActivity.class);
        startActivity(it);
    }

    @OnClick(R.id.rl_about_us)
    public void showAboutUs() {
        Intent it = new Intent(getActivity(), AboutActivity.class);
        startActivity(it);
    }

    @OnClick(R.id.rl_logout)
    public void logout() {
        // Teardown runs only from the confirm button; the cancel button has a null listener, so
        // choosing it just closes the dialog.
        ConfirmDialogHelper.showAlertDialog(getActivity(), 0, this.getString(R.string.tips_title),
                this.getString(R.string.more_tips_logout), this.getString(R.string.cancel), null, this.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the IM friend helper, clears the cached user, logs out of the
                        // chat manager and unbinds notifications, then posts ID_LOGOUT and
                        // Reset_IM so every subscriber, this fragment included, resets its own
                        // state.
                        IMFriendHelper.getInstance().close();
                        UserInfoHelper.getInstance().setUser(null);
                        EMChatManager.getInstance().logout();
                        IMNotificationHelper.getInstance().unbind();
                        EventBus.getDefault().post(new UserEvent(UserEvent.ID_LOGOUT, null));
                        EventBus.getDefault().post(new MyEvent(EventUtils.Reset_IM, null));
                        vLogout.setVisibility(View.INVISIBLE);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For ID_TAB_CHANGED the data is the selected tab index as an Integer, and only index 4 acts.
     * Logged in, it re-renders and shows the logout row; logged out, it only hides the row and
     * leaves the header as it was. ID_UPDATE_USER_INFO re-renders from the cached user without
     * fetching.
     */
    public void onEventMainThread(UiEvent e) {
        if (UiEvent.ID_TAB_CHANGED == e.getId()) {
            int selectedTab = (Integer) e.getData();
            if (4 == selectedTab) {
                if (LoginHelper.isLogin()) {
                    User user = LoginHelper.getUser();
                    renderData(user);
                    vLogout.setVisibility(View.VISIBLE);
                } else {
                    vLogout.setVisibility(View.INVISIBLE);
                }
            }
        } else if (UiEvent.ID_UPDATE_USER_INFO == e.getId()) {
            User user = LoginHelper.getUser();
            renderData(user);
        }
    }

    public void onEventMainThread(AddressedUiEvent e) {
        if (!e.canHandle(this)) {
            return;
        }
        if (EVENT_ID_GET_USER_INFO_SUCCESS == e.getId()) {
            User user = (User) e.getData();
            // Kept and shown only while that user is still the one logged in, as onSuccess checks.
            User current = LoginHelper.getUser();
            // Example: a fetch for user A returns after user B has logged in; current.id is B, the
            // ids differ, and A's data is neither cached nor rendered.
            if (null != current && current.id.equals(user.id)) {
                UserInfoHelper.getInstance().setUser(user);
                renderData(user);
            }
        }
    }

    /**
     * Login re-renders from the cached user and shows the logout row; logout renders the
     * placeholder header and hides it.
     */
    public void onEventMainThread(UserEvent e) {
        if (UserEvent.ID_LOGIN_SUCCESS == e.getId()) {
            User user = LoginHelper.getUser();
            renderData(user);
            vLogout.setVisibility(View.VISIBLE);
        } else if (UserEvent.ID_LOGOUT == e.getId()) {
            renderData(null);
            vLogout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles the result that canCreatePreferential posts. The data map must hold a Boolean under
     * "status". When true, the create screen opens for the current user's shop; when false, a
     * dialog shows the text of more_label_tips_create_preferential_once_a_week.
     */
    public void onEventMainThread(ShopEvent e) {
        if (ShopEvent.ID_GET_CAN_CREATE_PREFERENTIAL_STATUS_SUCCESS == e.getId()) {
            HashMap<String, Object> data = (HashMap<String, Object>) e.getData();
            boolean status = (Boolean) data.get("status");
            if (status) {
                // Login and shop id are checked again, since login state can change between the
                // request and this event.
                if (LoginHelper.isLogin()) {
                    User user = LoginHelper.getUser();
                    if (null != user && !TextUtils.isEmpty(user.shopId)) {
                        Intent it = new Intent(getActivity(), CreateShopPreferentialActivity.class);
                        Bundle b = new Bundle();
                        b.putString("shop_id", user.shopId);
                        it.putExtras(b);
                        startActivity(it);
                    }
                }
            } else {
                TipsUtil.showDialog(getActivity(), getString(R.string.more_label_tips_create_preferential_once_a_week));
            }
        }
    }

    /**
     * Keeps the shop-manage marker in step with the unread notice list while the fragment stays
     * visible.
     */
    public void onEventMainThread(NoticeEvent e) {
        if (NoticeEvent.ID_NOTICE_CHANGED == e.getId()) {
            updateNoticeTips();
        }
    }

    /**
     * 界面显示用户数据
     */
    public void renderData(User user) {
        // A null user means logged out: the placeholder drawable replaces the portrait and the
        // personal-setting label replaces the name. The shop flag shows only for a non-empty
        // shopId; INVISIBLE keeps its space in the layout.
        if (null != user) {
            ImageLoaderUtil.loadImage(user.portrait, ivPortrait);
            tvName.setText(user.nickName);
            if (!TextUtils.isEmpty(user.shopId)) {
                vShopFlag.setVisibility(View.VISIBLE);
            } else {
                vShopFlag.setVisibility(View.INVISIBLE);
            }
        } else {
            ivPortrait.setImageResource(R.drawable.ic_unlogin);
            tvName.setText(this.getString(R.string.more_label_personal_setting));
            vShopFlag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新用户所拥有的店铺是否有更新
     */
    public void updateNoticeTips() {
        List<Notice> notRead = NoticeHelper.getInstance().getNotReadNotices();
        // Example: 3 unread notices give VISIBLE, 0 gives INVISIBLE.
        if (ListUtil.getSize(notRead) > 0) {
            vShopManageTips.setVisibility(View.VISIBLE);
        } else {
            vShopManageTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 弹出管理店铺BottomDialog
     */
    public void showManageBottomDialog(final User user) {
        // A null user shows nothing. The dialog is built before the branches so each row's
        // listener can dismiss it.
        if (null != user) {
            View contentView = View.inflate(getActivity(), R.layout.dialog_shop_manage, null);
            TextView tvEditInfo = (TextView) contentView.findViewById(R.id.tv_edit_info);
            TextView tvCreatePreferential = (TextView) contentView.findViewById(R.id.tv_create_preferential);
            TextView tvManagePreferential = (TextView) contentView.findViewById(R.id.tv_manage_preferential);
            TextView tvManageShopInfo = (TextView) contentView.findViewById(R.id.tv_manage_shop_info);
            final Dialog dlg = new BottomDialogBuilder(getActivity()).setCanceledOnTouchOutside(true)
                    .setContentView(contentView).setCancelable(true).showTitle(false).build();

            // shopVerifyStatus picks the rows. With 0 the first row opens ShopVerifyActivity with
            // an empty bundle; with 1 it shows the more_label_tips_waiting_shop_verify tip. In
            // both cases the other three rows are disabled. With 2 and a non-empty shopId all four
            // rows act on that shop. Any other value, or 2 with no shopId, shows the dialog with
            // no listeners and the layout's own texts and enabled states.
            if (0 == user.shopVerifyStatus) {
                tvEditInfo.setText(R.string.more_label_create_shop);
                tvEditInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getActivity(), ShopVerifyActivity.class);
                        Bundle b = new Bundle();
                        it.putExtras(b);
                        startActivityForResult(it, REQUEST_CODE_VERIFY_SHOP);
                        dlg.dismiss();

                    }
                });
                tvCreatePreferential.setEnabled(false);
                tvManagePreferential.setEnabled(false);
                tvManageShopInfo.setEnabled(false);
            } else if (1 == user.shopVerifyStatus) {
                tvEditInfo.setText(R.string.more_label_create_shop);
                tvEditInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TipsUtil.showDialog(getActivity(),
                                getString(R.string.more_label_tips_waiting_shop_verify));

                    }
                });
                tvCreatePreferential.setEnabled(false);
                tvManagePreferential.setEnabled(false);
                tvManageShopInfo.setEnabled(false);
            } else if (2 == user.shopVerifyStatus && !TextUtils.isEmpty(user.shopId)) {
                // The dialog's own unread marker follows the same rule as updateNoticeTips.
                final View vShopInfoTips = contentView.findViewById(R.id.v_shop_info_tips);
                List<Notice> notRead = NoticeHelper.getInstance().getNotReadNotices();
                if (ListUtil.getSize(notRead) > 0) {
                    vShopInfoTips.setVisibility(View.VISIBLE);
                } else {
                    vShopInfoTips.setVisibility(View.INVISIBLE);
                }
                tvEditInfo.setText(R.string.more_label_edit_shop_info);
                tvEditInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getActivity(), ShopVerifyActivity.class);
                        Bundle b = new Bundle();
                        // Passing shop_id opens ShopVerifyActivity for the existing shop, whereas
                        // status 0 passes no id.
                        b.putString("shop_id", user.shopId);
                        it.putExtras(b);
                        startActivityForResult(it, REQUEST_CODE_VERIFY_SHOP);
                        dlg.dismiss();
                    }
                });
                tvCreatePreferential.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes at once; the answer comes back as a ShopEvent, which
                        // onEventMainThread(ShopEvent) turns into navigation or a tip.
                        canCreatePreferential(user.shopId);
                        dlg.dismiss();
                    }
                });
                tvManagePreferential.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getActivity(), ShopPreferentialListManagerActivity.class);
                        Bundle b = new Bundle();
                        b.putString("shop_id", user.shopId);
                        it.putExtras(b);
                        startActivity(it);
                        dlg.dismiss();
                    }
                });
                tvManageShopInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getActivity(), ShopMessageListActivity.class);
                        Bundle b = new Bundle();
                        // ShopMessageListActivity receives the shop id under the key shop_user_id.
                        b.putString("shop_user_id", user.shopId);
                        it.putExtras(b);
                        startActivity(it);
                        dlg.dismiss();
                    }
                });
            }
            dlg.show();
        }
    }

    /**
     * 是否可以创建优惠信息
     *
     * @param shopId 类型:String,必须字段: 店铺ID
     */
    private void canCreatePreferential(String shopId) {
        // Calls ShopModel.canCreateShopPreferential. Success is re-posted as a ShopEvent; protocol
        // and network errors go to the base class's tip dialogs. The showLoading call here is
        // paired with hideLoading in onFinish.
        showLoading();
        ShopModel model = new ShopModel();
        model.canCreateShopPreferential(shopId, new BaseProtocolCallback<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ProtocolResult result, HashMap<String, Object> data) {
                EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_GET_CAN_CREATE_PREFERENTIAL_STATUS_SUCCESS, data));
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                showProtocolError(result);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(RetrofitError error) {
                showError(error);
            }
        });
    }

    /**
     * 获取指定用户信息
     *
     * @param userId 类型:String,必须字段: 用户Id
     */
    private void getUserInfo(String userId) {
        // The cached user is replaced only when the returned id matches the logged-in one. The
        // event is posted either way, and its handler repeats the check before rendering. The
        // loading shown here is hidden again in onFinish.
        UserModel userModel = new UserModel();
        showLoading();
        userModel.getUserInfo(userId, new BaseProtocolCallback<User>() {

            @Override
            public void onSuccess(ProtocolResult result, User data) {
                User user = LoginHelper.getUser();
                if (null != user && user.id.equals(data.id)) {
                    UserInfoHelper.getInstance().setUser(data);
                }
                EventBus.getDefault().post(new AddressedUiEvent(MoreFragment.this, EVENT_ID_GET_USER_INFO_SUCCESS, data));
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                showProtocolError(result);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(RetrofitError error) {
                showError(error);
            }
        });
    }
}
