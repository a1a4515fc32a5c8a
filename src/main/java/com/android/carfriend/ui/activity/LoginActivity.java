/*
 * Runs the login, registration and password-reset flow in one container by swapping fragments when
 * UserEvent posts arrive. onCreate shows the login fragment as the base screen. A register or
 * reset event pushes the auth screen, its next event stores the phone and pushes the password
 * screen, and confirming the password pushes the user-info screen with phone and password. The
 * isRegister flag is chosen at the auth step and carried forward. Returning to login clears that
 * flag and empties the back stack.
 */
package com.android.carfriend.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.android.carfriend.R;
import com.android.carfriend.ui.event.UserEvent;
import com.android.carfriend.ui.fragment.InputPasswordFragment;
import com.android.carfriend.ui.fragment.InputUserInfoFragment;
import com.android.carfriend.ui.fragment.LoginFragment;
import com.android.carfriend.ui.fragment.UserAuthFragment;

public class LoginActivity extends MyBaseFragmentActivity {
	private FragmentManager fm = null;
	private static final String TAG_LOGIN = "login";
	private static final String TAG_REGISTER = "register";
	private static final String TAG_INPUT_PASSWORD = "input_password";
	private static final String TAG_INPUT_USER_INFO = "input_info";
	
	private LoginFragment fLogin = null;
	private UserAuthFragment fUserAuth = null;
	private InputPasswordFragment fInputPassword = null;
	private InputUserInfoFragment fInputInfo = null;
	
	private String phone = null;
	private String password = null;
	/**
	 * Set by the register or reset event and read again when the password screen opens, so the
	 * auth step must come before it.
	 */
	private boolean isRegister = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getSupportFragmentManager();
		setContentView(R.layout.fragment_container);
		showLogin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread because the base class registers in onCreate; any id
	 * not listed here is ignored.
	 */
	public void onEventMainThread(UserEvent e){
		switch (e.getId()) {
		case UserEvent.ID_SHOW_REGISTER:
			this.isRegister = true;
			showUserAuth(this.isRegister);
			break;
		case UserEvent.ID_SHOW_RESET_PASSWORD:
			this.isRegister = false;
			showUserAuth(this.isRegister);
			break;
		case UserEvent.ID_USER_AUTH_NEXT:
			this.phone = (String)e.getData();
			showInputPassword(this.isRegister);
			break;
		case UserEvent.ID_CONFIRM_PASSWORD:
			this.password = (String)e.getData();
			showInputUserInfo();
			break;
		case UserEvent.ID_SHOW_LOGIN:
			this.isRegister = false;
			// A null name with the inclusive flag pops every back-stack entry, so login becomes
			// the only screen and back leaves the activity instead of re-entering the flow.
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			showLogin();
			break;
		}
	}
	
	/**
	 * Each fragment is created once and reused. Login is not added to the back stack, so it stays
	 * the root under the pushed screens.
	 */
	private void showLogin(){
		if(fLogin == null){
			fLogin = new LoginFragment();
		}
		fm.beginTransaction()
		.replace(R.id.rl_fragment_container, fLogin, TAG_LOGIN)
		.commitAllowingStateLoss();
	}
	
	private void showUserAuth(boolean isRegister){
		if(fUserAuth == null){
			fUserAuth = new UserAuthFragment();
		}
		fUserAuth.isRegister(isRegister);
		fm.beginTransaction()
		.replace(R.id.rl_fragment_container, fUserAuth, TAG_REGISTER)
		.addToBackStack(null)
		.commitAllowingStateLoss();
	}
	
	private void showInputPassword(boolean isRegister){
		if(fInputPassword == null){
			fInputPassword = new InputPasswordFragment();
		}
		// The account is read from the auth fragment, so showUserAuth must have run first.
		fInputPassword.setAccount(fUserAuth.getAccount());
		fInputPassword.isRegister(isRegister);
		fm.beginTransaction()
		.replace(R.id.rl_fragment_container, fInputPassword, TAG_INPUT_PASSWORD)
		.addToBackStack(null)
		.commitAllowingStateLoss();
	}
	
	private void showInputUserInfo(){
		if(fInputInfo == null){
			fInputInfo = new InputUserInfoFragment();
		}
		fInputInfo.setData(phone, password);
		fm.beginTransaction()
		.replace(R.id.rl_fragment_container, fInputInfo, TAG_INPUT_USER_INFO)
		.addToBackStack(null)
		.commitAllowingStateLoss();
	}
}
