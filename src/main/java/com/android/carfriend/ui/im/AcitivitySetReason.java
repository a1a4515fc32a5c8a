/*
 * Collects a reason text and sends a friend request to the user id passed in the starting intent.
 * The guide bar's right button runs onClick, which checks the network and that the reason is not
 * empty; addFriend then skips users already in the local friend list and otherwise calls
 * EMContactManager.addContact on a worker thread. Results come back to the UI thread, where the
 * wait dialog is dismissed and a toast shown; the screen closes only on success.
 */
package com.android.carfriend.ui.im;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.ui.activity.BaseFragmentActivity;
import com.android.common.lib.util.system.AndroidUtil;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

public class AcitivitySetReason extends BaseFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.guidebar)
    IvGuideBar guidebar;
    @InjectView(R.id.et_reason)
    EditText et_reason;
    /**
     * Read from the userid extra in onCreate; it is the contact the request is sent to.
     */
    private String userid;
    private String nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_resaon);

        ButterKnife.inject(this);

        userid = getIntent().getStringExtra("userid");
        nick = getIntent().getStringExtra("nick");
        et_reason.requestFocus();
        guidebar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        guidebar.setOnRightClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 200 ms after resume on the main looper; et_reason already has focus from onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.showKeyboard(AcitivitySetReason.this, et_reason);
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard opened from onResume.
        AndroidUtil.hideKeyboard(this, et_reason);
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View view) {
        // The network is checked before the text, so with no connection an empty reason still
        // shows the network toast.
        if (!AndroidUtil.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.toast_bad_server);
        } else if (TextUtils.isEmpty(et_reason.getText())) {
            ToastUtils.show(this, "申请理由为空");
        } else {
            AndroidUtil.hideKeyboard(this, et_reason);
            addFriend(et_reason.getText().toString());
        }
    }

    private void addFriend(final String reason) {
        // A local check only: a user already in the friend list gets a toast and no request is
        // sent.
        if (IMFriendHelper.getInstance().isExistFriend(userid)) {
            ToastUtils.show(this, "已是好友");
        } else {
            WaittingDialog.showDialog(this, getString(R.string.waitting_send), false);
            // addContact is a blocking call that throws EaseMobException, so it runs on a new
            // thread; the dialog is not cancelable, so it stays until one of the two runOnUiThread
            // blocks dismisses it.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMContactManager.getInstance().addContact(userid, reason);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                WaittingDialog.dismiss();
                                ToastUtils.show(AcitivitySetReason.this, "等待对方验证");
                                finish();
                            }
                        });
                    } catch (final EaseMobException e) {
                        // On failure the screen stays open with the typed reason kept, so the user
                        // can send again.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                WaittingDialog.dismiss();
                                ToastUtils.show(AcitivitySetReason.this, "发送申请失败,请重试");
                            }
                        });
                    }
                }
            }).start();
        }
    }

}
