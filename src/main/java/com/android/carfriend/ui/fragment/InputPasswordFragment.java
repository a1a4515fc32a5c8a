/*
 * Collects a new password twice, then either passes it to the registration flow or changes the
 * account's password on the server. The isRegister flag switches the confirm button's background
 * and the action taken on confirm. In change mode, setAccount must be called before confirm.
 * Results travel over EventBus: registration posts ID_CONFIRM_PASSWORD, and a successful change
 * posts ID_MODIFY_PASSWORD_SUCCESS. onEventMainThread turns that event into a dialog whose button
 * posts ID_SHOW_LOGIN.
 */
package com.android.carfriend.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.DataRuleChecker;
import com.android.carfriend.R;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.event.UserEvent;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

public class InputPasswordFragment extends MyBaseFragment {
	@InjectView(R.id.et_repeat_password)
	protected EditText etRepeatPassword;
	@InjectView(R.id.et_password)
	protected EditText etPassword;
	@InjectView(R.id.btn_confirm)
	protected Button btnConfirm;
	/**
	 * The length is checked before DataRuleChecker, so a five-character pair that matches shows
	 * the too-short dialog.
	 */
	private static final int MIN_PASSWORD_LENGTH = 6;
	private boolean isRegister = false; // 是否是注册操作
	private UserModel model;
	private String account;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = View.inflate(getActivity(),
				R.layout.fragment_input_password, null);
		ButterKnife.inject(this, contentView);
		if (isRegister) {
			btnConfirm.setBackgroundResource(R.drawable.login_btn_register);
		} else {
			btnConfirm.setBackgroundResource(R.drawable.login_btn_confirm);
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		ButterKnife.reset(this);
		super.onDestroyView();
	}

	@OnClick(R.id.btn_confirm)
	protected void onConfirm() {
		String toast = "";
		String pwd1 = etPassword.getText().toString();
		String pwd2 = etRepeatPassword.getText().toString();
		// If either box is empty, this returns silently with no message.
		if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
			return;
		}
		if (!pwd1.equals(pwd2)) {
			toast = getString(R.string.login_tips_password_not_same);
			TipsUtil.showDialog(getActivity(), toast);
			return;
		}
		if (pwd1.length() < MIN_PASSWORD_LENGTH) {
			toast = getString(R.string.login_tips_password_too_short);
			TipsUtil.showDialog(getActivity(), toast);
			return;
		}
		// When the rule check fails, this method returns without showing anything itself.
		if (!DataRuleChecker.checkPassword(pwd1)) {
			return;
		}

		if (isRegister) {
			// In register mode no request is made here; the plain password goes out in the event
			// for another listener to use.
			EventBus.getDefault().post(new UserEvent(UserEvent.ID_CONFIRM_PASSWORD, pwd1));
		} else {
			modifyPassword(account, pwd1);
		}
	}

	/**
	 * Reacts only to the modify-success id and ignores every other UserEvent. The dialog text is
	 * the string the server returned.
	 */
	public void onEventMainThread(UserEvent event) {
		int eventId = event.getId();
		if (UserEvent.ID_MODIFY_PASSWORD_SUCCESS == eventId) {
			String data = (String) event.getData();
			TipsUtil.showDialog(getActivity(), data, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					EventBus.getDefault().post(new UserEvent(UserEvent.ID_SHOW_LOGIN, null));
				}
			});
		}
	}

	/**
	 * Can be called before the view exists. In that case only the flag is stored, and createView
	 * applies the matching background later.
	 */
	public void isRegister(boolean isRegister) {
		this.isRegister = isRegister;
		if (btnConfirm != null) {
			if (isRegister) {
				btnConfirm.setBackgroundResource(R.drawable.login_btn_register);
			} else {
				btnConfirm.setBackgroundResource(R.drawable.login_btn_confirm);
			}
		}
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	private void modifyPassword(String phone, String newPassword) {
		if (model == null) {
			model = new UserModel();
		}

		// Paired with hideLoading in onFinish, which ends the loading state after either success
		// or an error.
		showLoading();
		model.modifyPassword(phone, newPassword,
				new BaseProtocolCallback<String>() {
					@Override
					public void onSuccess(ProtocolResult result, String data) {
						// The success is posted as an event instead of shown directly, so
						// onEventMainThread shows the dialog on the main thread.
						EventBus.getDefault().post(new UserEvent(UserEvent.ID_MODIFY_PASSWORD_SUCCESS, data));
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
