/*
 * Shows a one-to-one chat with the user whose id arrives as the userId extra, by hosting an
 * EaseChatFragmentA in R.id.container and acting as its listener. The title-bar button and avatar
 * taps lead to PersonalSettingActivity. The signed-in user's own avatar opens it directly with the
 * local User object, and any other user is first looked up on the server through
 * UserModel.getUsers. addFriend sends a contact request on a background thread behind a waiting
 * dialog. A new intent for the same partner goes to the default handling, and one for another
 * partner replaces this activity.
 */
package com.android.carfriend.ui.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.carfriend.R;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.activity.PersonalSettingActivity;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.carfriend.utils.LoginHelper;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.util.system.AndroidUtil;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragmentA;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

import retrofit.RetrofitError;

public class ChatActivity extends EaseBaseActivity implements EaseChatFragmentA.EaseChatFragmentListener {
    /**
     * Set in onCreate and cleared in the onDestroy of the instance it holds, so it is null whenever
     * no instance is alive.
     */
    public static ChatActivity activityInstance;
    private EaseChatFragmentA chatFragment;
    String toChatUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activityInstance = this;
        // Requires the launching intent to carry extras; the same extras, including userId, become
        // the fragment's arguments below.
        toChatUsername = getIntent().getExtras().getString("userId");
        chatFragment = new EaseChatFragmentA();
        // The click listener passed here opens the partner's profile through showUserInfo.
        chatFragment.setData(false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserInfo();
			}
		},"",R.drawable.chat_people);
        chatFragment.setArguments(getIntent().getExtras());
        chatFragment.setChatFragmentListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check means a newer ChatActivity, created before this one's onDestroy runs, keeps
        // its reference.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("userId");
        // For the same partner, the default handling runs. For another partner, this activity
        // finishes and a fresh one starts with the new intent, so onCreate sets up the new chat.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the chat fragment instead of finishing the activity here.
        chatFragment.onBackPressed();
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
    }

    @Override
    public void onEnterToChatDetails() {
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public void onAvatarClick(String username) {
    	
    	User user = LoginHelper.getUser();
    	// The signed-in user's telephone is compared because it is the value CarFriendFragment
    	// uses as contact usernames.
    	if(user.telephone.equals(username)){
            Intent it = new Intent(ChatActivity.this, PersonalSettingActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("user_data", user);
            b.putBoolean("editable", false);
            b.putString("mode", "none");
            it.putExtras(b);
            startActivity(it);
    	}else{
    		getUserInfoFromServer(username);
    	}
    	
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }
    

    /**
     * When offline, only a toast is shown. Otherwise addContact blocks, so it runs on a new
     * thread; on success and on EaseMobException alike the waiting dialog is dismissed on the UI
     * thread, each with its own toast.
     */
    public void addFriend(){
        if (!AndroidUtil.isNetworkAvailable(this)) {
            ToastUtils.show(this, getString(R.string.bad_network));
        } else {
            WaittingDialog.showDialog(this, getString(R.string.waitting_send), false);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMContactManager.getInstance().addContact(toChatUsername, "加一个好友呗！");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                WaittingDialog.dismiss();
                                ToastUtils.show(ChatActivity.this, "等待对方验证");
                            }
                        });
                    } catch (EaseMobException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                WaittingDialog.dismiss();
                                ToastUtils.show(ChatActivity.this, "发送申请失败");
                            }
                        });
                    }
                }
            }).start();
        }
    }
    
    /**
     * Stops repeated taps in showUserInfo from starting lookups that overlap; it is reset to false
     * in the offline branch and in each callback of getUserInfoFromServer.
     */
    private boolean isShowing=false; 
    private void showUserInfo(){
    	if(isShowing)return;
    	isShowing = true;
		getUserInfoFromServer(toChatUsername);
    }

	/**
	 * Used both for the title-bar partner lookup and for avatar taps on other users.
	 */
	private void getUserInfoFromServer(String username) {
		if (!AndroidUtil.isNetworkAvailable(this)) {
            isShowing=false;
            ToastUtils.show(this, getString(R.string.bad_network));
        } else {
            UserModel userModel = new UserModel();
            // Queries by username with the hxFriends type; only the first returned user's id is
            // passed on.
            userModel.getUsers("hxFriends",username, new BaseProtocolCallback<List<User>>() {
				@Override
                public void onSuccess(ProtocolResult result,
                        List<User> data) {
					// A null or empty result opens nothing.
					if(data!=null&&data.size()>0){
                        Intent it = new Intent(ChatActivity.this,PersonalSettingActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("user_id", data.get(0).id);
                        b.putBoolean("editable", false);
                        // The mode is none when toChatUsername is already in the friend cache and
                        // add_friend otherwise.
                        if(IMFriendHelper.getInstance().isExistFriend(toChatUsername))
                        	b.putString("mode", "none");
                        else
                        	b.putString("mode", "add_friend");
                        it.putExtras(b);
                        isShowing=false;
                        startActivity(it);
					}
                }
				@Override
                public void onProtocolError(ProtocolResult result) {
					isShowing=false;
                    ToastUtils.show(ChatActivity.this, "获取信息失败");
                }
				@Override
                public void onFinish() {
					isShowing=false;
                }

				@Override
                public void onError(RetrofitError error) {
					isShowing=false;
                    ToastUtils.show(ChatActivity.this, "获取信息失败");
                }
            });
        }
	}
}
