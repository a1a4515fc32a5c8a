/*
 * Runs the login screen. A tap on login checks the fields and network, logs into the app server
 * through UserModel, then logs into the chat service, loads the chat contacts and fetches their
 * user records before finishing the hosting activity. A loading indicator is shown before the
 * server call and hidden on each ending path. Login success is announced twice on EventBus: a
 * UserEvent once the server accepts, and a MyEvent once the friend list is set. The register and
 * reset taps only post events. The model is created in createView, so every click assumes the view
 * has been built.
 */
package com.android.carfriend.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.im.IMNotificationHelper;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.utils.EventUtils;
import com.android.carfriend.utils.NoticeHelper;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.util.EncryptUtils;
import com.android.common.lib.util.system.AndroidUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;

public class LoginFragment extends MyBaseFragment {
	/**
	 * Both fields are set by the view injector and set back to null in onDestroyView.
	 */
	@InjectView(R.id.et_password) protected EditText etPassword;
	@InjectView(R.id.et_name) protected EditText etAccount;

	private UserModel model;
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = View.inflate(getActivity(), R.layout.fragment_login, null);
		ButterKnife.inject(this, contentView);
		
		// Only the account is prefilled from the stored user; the password always starts empty.
		User u = UserInfoHelper.getInstance().getUser();
		if (u != null && !TextUtils.isEmpty(u.account)) {
			etAccount.setText(u.account);
		}
		model = new UserModel();
		return contentView;
	}
	@Override
	public void onDestroyView() {
		// Clearing the injected fields first stops the fragment from keeping views from a
		// destroyed layout.
		ButterKnife.reset(this);
		super.onDestroyView();
	}
	@OnClick(R.id.btn_login) protected void onLogin() {
		final String name = etAccount.getText().toString();
		final String pwd = etPassword.getText().toString();
		// The checks run as empty name, empty password, then network; the first to fail shows its
		// tip and returns before any loading is shown.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.show(getActivity(), getString(R.string.toast_login_name_empty));
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			ToastUtils.show(getActivity(), getString(R.string.toast_login_passwd_empty));
			return;
		}
		if (!AndroidUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.show(getActivity(), getString(R.string.bad_network));
			return;
		}
		showLoading();
		model.login(name, pwd, new BaseProtocolCallback<User>() {
			@Override
			public void onSuccess(ProtocolResult result, User data) {
				// The user is stored before the event is posted, so a subscriber reading
				// UserInfoHelper already sees the new user.
				UserInfoHelper.getInstance().setUser(data);
				if (!TextUtils.isEmpty(data.shopId)) {
					NoticeHelper.getInstance().getShopNotices(data.shopId);
				}
				EventBus.getDefault().post(new UserEvent(UserEvent.ID_LOGIN_SUCCESS, data));
				// Loading stays visible; the plain password is passed on and hashed in loginHx.
				loginHx(name, pwd, data);
			}
			@Override
			public void onProtocolError(ProtocolResult result) {
				hideLoading();
				// The reply can come after the fragment has left its activity, when getActivity
				// returns null.
				if (null != getActivity()) {
					ToastUtils.show(getActivity(), result.error);
				}
			}
			// Nothing happens here, so the indicator stays up until the chat login ends.
			@Override
			public void onFinish() {
				
			}
			@Override
			public void onError(RetrofitError error) {
				hideLoading();
				if (null == getActivity()) {
					return;
				}
				// A failure that still carries HTTP 200 gets the login-failed tip; any other
				// status, or no response at all, gets the bad-server tip.
				if (error.getResponse() != null && error.getResponse().getStatus() == 200) {
					ToastUtils.show(getActivity(), 
							getString(R.string.toast_login_false));
				} else {
					ToastUtils.show(getActivity(), 
							getString(R.string.toast_bad_server));		
				}
			}
		});
	}
	// Logs into the chat server with the lower-case MD5 of the password.
	private void loginHx(final String account, final String passwd, final User user) {
		// A fixed locale keeps the lower-cased hash the same whatever the device language is.
		final String pwd = EncryptUtils.toMD5(passwd).toLowerCase(Locale.ENGLISH);
		EMChatManager.getInstance().login(account, pwd, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				EMChatManager.getInstance().updateCurrentUserNick(user.nickName);
				// If reading the contact names throws, the list stays null and getFriends treats
				// it like an empty list.
				List<String> mfriend = null;
				try {
					mfriend = EMContactManager.getInstance().getContactUserNames();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				IMNotificationHelper.getInstance().bind(account);
				
				getFriends(mfriend);
				
				hideLoading();
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String error) {
				hideLoading();
				// The screen may have been left while the chat login ran.
				final Activity activity = getActivity();
				if (null == activity) {
					return;
				}
				// The tip is posted to the UI thread because this callback is not assumed to run
				// on it.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show(activity, 
								activity.getString(R.string.toast_login_false));
					}
				});
			}
		});
	}
	// The login ends on the main thread even when the screen was left meanwhile; only finishing
	// the screen and the tips need the screen still there.
	private void getFriends(List<String> mfriend) {
		// With no contacts, the user lookup is skipped and the screen finishes at once, through
		// the same main-thread post as the lookup path.
		if (mfriend == null || mfriend.size() == 0) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					hideLoading();
					EventBus.getDefault().post(new MyEvent(EventUtils.LoginSuccessEid, null));
					if (null != getActivity()) {
						getActivity().finish();
					}
				}
			});
			return;
		}
		
		model.getUsers(mfriend, new BaseProtocolCallback<List<User>>() {
			@Override
			public void onSuccess(ProtocolResult result, final List<User> data) {

				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The friends are stored before the event is posted, so subscribers see
						// the list.
						IMFriendHelper.getInstance().setFriends(data);
						
						hideLoading();
						EventBus.getDefault().post(new MyEvent(EventUtils.LoginSuccessEid, null));
						if (null != getActivity()) {
							getActivity().finish();
						}
					}
				});
				
			}
			@Override
			public void onProtocolError(ProtocolResult result) {
				// By this point both the server and the chat login have succeeded, but the
				// activity is not finished, so the user stays on this screen.
				hideLoading();
				if (null != getActivity()) {
					ToastUtils.show(getActivity(), result.error);
				}
			}
			@Override
			public void onFinish() {
				// This hides loading on every outcome of the lookup.
				hideLoading();
			}
			@Override
			public void onError(RetrofitError error) {
				hideLoading();
				if (null == getActivity()) {
					return;
				}
				// The status split is the same as in the server login: 200 gets the login-failed
				// tip, anything else the bad-server tip.
				if (error.getResponse() != null && error.getResponse().getStatus() == 200) {
					ToastUtils.show(getActivity(), 
							getString(R.string.toast_login_false));
				} else {
					ToastUtils.show(getActivity(), 
							getString(R.string.toast_bad_server));		
				}
			}
		});
	}
	@OnClick(R.id.tv_register) protected void onRegister() {
		// Only the event is posted; this fragment changes nothing itself.
		EventBus.getDefault().post(new UserEvent(UserEvent.ID_SHOW_REGISTER, null));
	}
	@OnClick(R.id.reset_password) protected void onResetPassword() {
		EventBus.getDefault().post(new UserEvent(UserEvent.ID_SHOW_RESET_PASSWORD, null));
	}

	public void onEventMainThread(UserEvent e) {
		
	}
	@OnClick(R.id.btn_return)protected void onReturn() {
		// There is no null check; the click can only arrive while the view is attached to an
		// activity.
		getActivity().finish();
	}
}
