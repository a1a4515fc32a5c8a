/*
 * Shows a car-friend's profile card as a full-screen dialog. The card is filled either from a User
 * handed in before display or from a fetch by id or by phone. createView reads user, Cid and phone
 * once to choose the source, so the setters must run before the view is created. Every fetched
 * result goes through initView, which is the only place the widgets are filled. The card's buttons
 * open a chat, send a friend request on a background thread, or show placeholder toasts.
 */
package com.android.carfriend.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.activity.LoginActivity;
import com.android.carfriend.ui.im.ChatActivity;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.util.system.AndroidUtil;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.List;

import retrofit.RetrofitError;

/**
 * 车友信息,弹窗
 * 
 */
public class CarerInfoDialogFragment extends com.android.common.lib.ui.fragment.BaseDialogFragment {
	@InjectView(R.id.btn_addFriend)
	ImageView btn_addFriend;
	@InjectView(R.id.tv_name)
	TextView tv_name;
	@InjectView(R.id.tv_arer_value)
	TextView tv_arer_value;
	@InjectView(R.id.iv_avatar)
	ImageView iv_avatar;
	@InjectView(R.id.iv_sex)
	ImageView iv_sex;
	@InjectView(R.id.tv_age)
	TextView tv_age;
	@InjectView(R.id.guidebar)
	IvGuideBar guidebar;
	@InjectView(R.id.tv_introduce_value)
	TextView tv_introduce_value;
	@InjectView(R.id.tv_remark_value)
	TextView tv_remark_value;
	@InjectView(R.id.tv_carmode)
	TextView tv_carmode;

	private String Cid;// 车友id
	private String phone;
	/**
	 * Built in createView and read by initView for the avatar, so initView only works after
	 * createView has run.
	 */
	DisplayImageOptions avoptions;
	private User user;

	/**
	 * Created in createView before either fetch starts; the fetch methods need it to be non-null.
	 */
	private UserModel model;

	private boolean isshow = false;// 是否显示添加按钮

	/**
	 * Takes precedence over Cid and phone. Setting it after the view exists does not redraw the
	 * card.
	 */
	public void setUser(User user) {
		this.user = user;
	}

	public void setCid(String id) {
		this.Cid = id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * This only allows the button. initView still hides it when the user is already in the friend
	 * list.
	 */
	public void setShowBtnAddFriend(boolean isshow) {
		this.isshow = isshow;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens as a full window with a light theme and no title bar instead of a small floating
		// dialog.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dfragment_carer_info, container,
				false);
		// Must run before any widget field is used below, because the fields are null until
		// injection.
		ButterKnife.inject(this, view);

		// White is passed as the border colour to the circular avatar displayer, with 3 as the
		// width.
		int defaultColor = getActivity().getResources().getColor(R.color.white);
		// default_avatar covers loading, failure and an empty URI, so the card always shows a
		// placeholder. RGB_565 uses half the memory of ARGB_8888.
		avoptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.showImageOnLoading(R.drawable.default_avatar)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new CircleBitmapDisplayer(defaultColor, 3))
				.build();

		model = new UserModel();
		guidebar.setOnLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// A given user is shown without a request. With no network a toast appears and the card
		// stays empty. An id is tried before a phone. If neither is set, the card stays empty and
		// no message is shown.
		if (user != null) {
			initView();
		} else if (!AndroidUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.show(getActivity(), "网络不可用");
		} else if (!TextUtils.isEmpty(Cid)) {
			getInfoByCid(Cid);
		} else if (!TextUtils.isEmpty(phone)) {
			getInfoByPhone(phone);
		}

		return view;
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// With no user, every widget keeps its layout default.
		if (user != null) {
			ImageLoader.getInstance().displayImage(user.portrait, iv_avatar,
					avoptions);
			tv_name.setText(TextUtils.isEmpty(user.nickName) ? "" : user.nickName);
			tv_age.setText(String.valueOf(user.age));
			// Any sex value other than female, including an unset one, gets the male colour and
			// icon.
			if (User.SEX_TYPE_FEMALE == user.sex) {
				tv_age.setTextColor(getResources().getColor(R.color.girl_color));
				iv_sex.setBackgroundResource(R.drawable.icon_girl);
			} else {
				tv_age.setTextColor(getResources().getColor(R.color.man_color));
				iv_sex.setBackgroundResource(R.drawable.icon_man);
			}

			tv_arer_value.setText(TextUtils.isEmpty(user.city) ? "" : user.city);
			tv_carmode.setText(TextUtils.isEmpty(user.carModel) ? ""
					: user.carModel);

			tv_introduce_value
					.setText(TextUtils.isEmpty(user.introduction) ? ""
							: user.introduction);
			// The remark is always cleared; nothing in this class fills it from user.
			tv_remark_value.setText("");
			// Example: with isshow true and the phone already in the friend list, the button stays
			// hidden.
			if (isshow
					&& !IMFriendHelper.getInstance().isExistFriend(
							user.telephone)) {
				btn_addFriend.setVisibility(View.VISIBLE);
			} else {
				btn_addFriend.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Loads one user by id. On success it replaces user and redraws the view; a null result is
	 * dropped without a message. An answer that comes after the card closed is dropped too.
	 */
	private void getInfoByCid(String id) {

		model.getUserInfo(id, new BaseProtocolCallback<User>() {

			@Override
			public void onSuccess(ProtocolResult result, User data) {
				if (data != null && getView() != null) {
					user = data;
					initView();
				}

			}

			@Override
			public void onProtocolError(ProtocolResult result) {
				// Server error text is shown when present, otherwise a fixed message. The activity
				// check skips the toast once the fragment is detached.
				if (getActivity() != null) {
					ToastUtils.show(getActivity(),
							TextUtils.isEmpty(result.error) ? "获取信息失败"
									: result.error);
				}
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(RetrofitError error) {
				if (getActivity() != null) {
					ToastUtils.show(getActivity(), "获取信息失败");
				}
			}
		});

	}

	/**
	 * Looks up users by phone in the "hxFriends" set and shows only the first match. A null or
	 * empty list leaves the view as it is, as does an answer that comes after the card closed.
	 */
	private void getInfoByPhone(String phone) {
		model.getUsers("hxFriends", phone, new BaseProtocolCallback<List<User>>() {

			@Override
			public void onSuccess(ProtocolResult result, List<User> data) {
				if (data != null && data.size() > 0 && getView() != null) {
					user = data.get(0);
					initView();
				}
			}

			@Override
			public void onProtocolError(ProtocolResult result) {
				// Unlike the id lookup, this always shows the fixed message and ignores the
				// server's error text.
				if (getActivity() != null) {
					ToastUtils.show(getActivity(), "获取信息失败");
				}
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(RetrofitError error) {
				if (getActivity() != null) {
					ToastUtils.show(getActivity(), "获取信息失败");
				}
			}
		});

	}

	/**
	 * Placeholder that only shows the method's own name as a toast.
	 */
	@OnClick(R.id.btn_his_carer_circle)
	public void hisCarerCircle() {
		ToastUtils.show(getActivity(), "hisCarerCircle");
	}

	/**
	 * Placeholder that only shows the method's own name as a toast.
	 */
	@OnClick(R.id.btn_remark)
	public void remarkFriend() {
		ToastUtils.show(getActivity(), "remarkFriend");
	}

	/**
	 * Both the app login and the chat-service login are required; if either is missing,
	 * LoginActivity opens instead. Until the user's profile is known a tap does nothing.
	 */
	@OnClick(R.id.btn_sendMsg)
	public void sendMsg() {
		if (UserInfoHelper.getInstance().isLogin()
				&& EMChat.getInstance().isLoggedIn()) {
			if (!AndroidUtil.isNetworkAvailable(getActivity())) {
				ToastUtils.show(getActivity(),
						getString(R.string.bad_network));
			} else if (null != user) {
				// Chatting with oneself is refused by comparing the logged-in user's phone number
				// with the profile's.
				if (UserInfoHelper.getInstance().getUser().telephone
						.equals(user.telephone)) {
					ToastUtils.show(getActivity(), "不能和自己聊天喔");
					return;

				}

				// A profile not in the friend list is first passed to addStronger, and then the
				// chat opens.
				if (!IMFriendHelper.getInstance().isExistFriend(user.telephone)) {
					IMFriendHelper.getInstance().addStronger(user);
				}
				// ChatActivity receives the phone number under the "userId" key.
				startActivity(new Intent(getActivity(), ChatActivity.class)
						.putExtra("userId", user.telephone));
			}
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}

	}

	@OnClick(R.id.btn_addFriend)
	public void addFriend() {
		if (UserInfoHelper.getInstance().isLogin()
				&& EMChat.getInstance().isLoggedIn()) {
			if (!AndroidUtil.isNetworkAvailable(getActivity())) {
				ToastUtils.show(getActivity(),
						getString(R.string.bad_network));
			} else if (null != user) {

				WaittingDialog.showDialog(getActivity(),
						getString(R.string.waitting_send), false);
				// The card may be closed before the request ends, so the activity is kept here.
				final Activity activity = getActivity();

				// addContact blocks, so it runs off the main thread. Both outcomes go back to the
				// UI thread to close the waiting dialog and show a toast.
				new Thread(new Runnable() {
					public void run() {
						try {
							// The friend request is sent to the profile's phone number with a
							// fixed greeting text.
							EMContactManager.getInstance().addContact(
									user.telephone, "加一个好友呗！");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									WaittingDialog.dismiss();
									ToastUtils.show(activity, "等待对方验证");
								}
							});
						} catch (final EaseMobException e) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									WaittingDialog.dismiss();
									ToastUtils.show(activity, "发送申请失败");
								}
							});
						}
					}
				}).start();
			}
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound widgets. Fetch callbacks check getView before touching them, so late
		// answers do not reach the nulled fields.
		ButterKnife.reset(this);
	}

}
