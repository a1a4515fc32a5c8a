/*
 * Verifies a phone number with an SMS code through SMSSDK. When isRegister is set, the get-code
 * button first checks that the phone is not yet registered; it then starts a 90-second countdown
 * and asks SMSSDK to send the code, while the next button submits the typed code. Server and
 * SMSSDK results are posted as UserEvents and handled on the main thread in onEventMainThread. A
 * verified code posts ID_USER_AUTH_NEXT with the phone number stored in account.
 */
package com.android.carfriend.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.carfriend.R;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.event.UserEvent;
import com.android.common.lib.util.CommonDataVerify;
import com.android.common.lib.util.system.AndroidUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class UserAuthFragment extends MyBaseFragment {
	/**
	 * 60 * 1000 * 3 / 2 gives 90000 ms, the time the get-code button stays locked.
	 */
	private static final long LOCK_TIME = 60 * 1000 * 3 / 2;
	@InjectView(R.id.btn_get_auth_code)
	protected Button btnGetAuthCode;
	@InjectView(R.id.et_phone)
	protected EditText etPhone;
	@InjectView(R.id.et_auth_code)
	protected EditText etAuthCode;

	/**
	 * When true, the get-code button first asks the server whether the phone is already registered
	 * and refuses to send a code if it is.
	 */
	private boolean isRegister = false;
	/**
	 * Country code passed with the phone to every SMSSDK send and submit call.
	 */
	private String country = "86";

	private String unitCountDown;
	private Runnable runCountDown;
	/**
	 * Set in onNext before the code is submitted, so the SMSSDK success callback can attach the
	 * phone number to its event.
	 */
	private String account;

	private EventHandler eHandler;

	private UserModel model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		unitCountDown = getString(R.string.unit_count_down_time);
		model = new UserModel();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = View.inflate(getActivity(), R.layout.fragment_user_auth, null);
		ButterKnife.inject(this, contentView);

		// event ids: 102 auth code verified, 110 auth code sent, 111 SMS error
		eHandler = new EventHandler() {
			// SMSSDK delivers results here. Instead of updating views, each outcome is posted to
			// EventBus so that onEventMainThread handles it on the main thread.
			public void afterEvent(int event, int result, Object data) {
			    super.afterEvent(event, result, data);
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						hideLoading();
						EventBus.getDefault().post(new UserEvent(UserEvent.ID_USER_AUTH_NEXT,account));
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						EventBus.getDefault().post(new UserEvent(UserEvent.ID_GET_AUTH_CODE_SUCCESS,null));
					}
				} else if (result == SMSSDK.RESULT_ERROR) {
					((Throwable) data).printStackTrace();
					try {
						// The error message is read as JSON and only its detail field is shown; a
						// message that is not JSON is only logged.
						JSONObject jsonObj = new JSONObject(((Throwable) data).getMessage());
			    		String error = jsonObj.optString("detail");
			    		EventBus.getDefault().post(new UserEvent(UserEvent.ID_AUTH_CODE_ERROR,error));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					hideLoading();
				}
			}
		};
		// Registered each time the view is created and unregistered in onDestroyView, so callbacks
		// do not outlive the views they update.
		SMSSDK.registerEventHandler(eHandler);

		btnGetAuthCode.setText(null);
		btnGetAuthCode.setEnabled(true);
		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Stops a pending countdown tick before the views are reset. The tick itself also returns
		// early once btnGetAuthCode is null.
		btnGetAuthCode.removeCallbacks(runCountDown);
		SMSSDK.unregisterEventHandler(eHandler);
		ButterKnife.reset(this);
		super.onDestroyView();
	}

	@OnClick(R.id.btn_get_auth_code)
	protected void onGetAuthCode() {
		String phone = etPhone.getText().toString();
		if (!CommonDataVerify.isMobilePhoneNo(phone)) {
			TipsUtil.showDialog(getActivity(), "请输入手机号码");
			return;
		}
		// The button stays disabled until the countdown ends, the phone turns out to be
		// registered or the check fails.
		btnGetAuthCode.setEnabled(false);
		
		if(isRegister) {
			showLoading();
			// onSuccess posts the answer instead of sending the code, and onEventMainThread
			// decides whether to send; failures re-enable the button.
			model.isRegisterPhone(phone, new BaseProtocolCallback<Boolean>() {
				
				@Override
				public void onSuccess(ProtocolResult result, Boolean data) {
					// 50: result of the registered-phone check
					EventBus.getDefault().post(new UserEvent(UserEvent.ID_CHECK_PHONE_SUCCESS,data));
				}
				
				@Override
				public void onProtocolError(ProtocolResult protocolResult) {
					enableGetAuthCode();
					showProtocolError(protocolResult);
				}
				
				@Override
				public void onFinish() {
					hideLoading();
				}
				
				@Override
				public void onError(RetrofitError error) {
					enableGetAuthCode();
					showError(error);
				}
			});
		} else {
			sendAuthCode();			
		}
		
	}

	@OnClick(R.id.btn_return)
	protected void onReturn() {
		AndroidUtil.pressKey(KeyEvent.KEYCODE_BACK);
	}

	@OnClick(R.id.btn_next)
	protected void onNext() {
		String phone = etPhone.getText().toString();
		if (!CommonDataVerify.isMobilePhoneNo(phone)) {
			TipsUtil.showDialog(getActivity(), "请输入手机号码");
			return;
		}
		String authCode = etAuthCode.getText().toString();
		if (TextUtils.isEmpty(authCode)) {
			TipsUtil.showDialog(getActivity(), "请输入验证码");
			return;
		}
		account = phone;
		checkAuthCode(phone, authCode);
	}

	public void isRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}
	
	public void onEventMainThread(UserEvent event) {
		switch (event.getId()) {
		case UserEvent.ID_CHECK_PHONE_SUCCESS:
			// A registered phone ends the flow with a tip and a re-enabled button; an unregistered
			// one goes on to send the code.
			boolean isRegister = (Boolean)event.getData();
			if(isRegister) {
				btnGetAuthCode.setEnabled(true);
				TipsUtil.showDialog(getActivity(), getString(R.string.tips_is_registered_phone));
			} else {
				sendAuthCode();
			}
			break;		
		case UserEvent.ID_GET_AUTH_CODE_SUCCESS:
			Toast.makeText(getActivity(), "发送验证码成功", Toast.LENGTH_SHORT).show();
			break;
		case UserEvent.ID_AUTH_CODE_ERROR:
			String error = (String)event.getData();
			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
		default:
			break;
		}
	}

	private void enableGetAuthCode() {
		if (btnGetAuthCode != null) {
			btnGetAuthCode.setEnabled(true);
		}
	}

	/**
	 * Starts the countdown before asking SMSSDK to send, reading the phone from the field again.
	 */
	private void sendAuthCode() {
		startCountDown();
		SMSSDK.getVerificationCode(country, etPhone.getText().toString());		
	}

	private void checkAuthCode(String phone, String authCode) {
		showLoading();
		SMSSDK.submitVerificationCode(country, phone, authCode);
	}

	private void startCountDown() {
		runCountDown = new Runnable() {
			// Zero marks the first run, when end is fixed so that later ticks count toward the
			// same deadline.
			long end = 0;

			@Override
			public void run() {
				if (btnGetAuthCode == null) {
					return;
				}
				if (0 == end) {
					end = System.currentTimeMillis() + LOCK_TIME;
				}
				long now = System.currentTimeMillis();
				// Rounds the remaining time, so 89600 ms left shows 90 and 400 ms left gives 0,
				// which ends the countdown.
				long sec = Math.round((end - now) / 1000.0);

				if (0 < sec) {
					btnGetAuthCode.setText(sec + unitCountDown);
					btnGetAuthCode.postDelayed(this, 1000);
				} else {
					btnGetAuthCode.setText(null);
					btnGetAuthCode.setEnabled(true);
				}

			}
		};
		btnGetAuthCode.post(runCountDown);
	}

	public String getAccount() {
		return account;
	}
}
