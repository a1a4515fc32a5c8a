/*
 * Lets the user look up another user by mobile number and open that user's profile. The guide
 * bar's right button runs onClick, which validates the typed number and the network, shows a wait
 * dialog and asks UserModel for matches; the first match is handed to the adapter behind the list.
 * Tapping a list row opens PersonalSettingActivity for that user's id with editing off and mode
 * add_friend. The left button closes the screen.
 */
package com.android.carfriend.ui.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.activity.PersonalSettingActivity;
import com.android.carfriend.ui.adapter.SearchFriendListAdapter;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.ui.activity.BaseFragmentActivity;
import com.android.common.lib.util.CommonDataVerify;
import com.android.common.lib.util.system.AndroidUtil;

import java.util.List;

import retrofit.RetrofitError;

public class AcitivityAddFriend extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * These views are filled by ButterKnife.inject in onCreate and nulled by ButterKnife.reset in
     * onDestroy, so they are only usable between those calls.
     */
    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.et_content)
    EditText et_content;

    @InjectView(R.id.guidebar)
    IvGuideBar guidebar;
    /**
     * Created in onCreate with null as its second argument; each successful search passes it one
     * user through setUser.
     */
    private SearchFriendListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);

        // Must follow setContentView, because the views are looked up in the layout it inflates.
        ButterKnife.inject(this);

        guidebar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        guidebar.setOnRightClickListener(this);

        adapter=new SearchFriendListAdapter(this,null);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row item is cast to User; a null item is ignored and nothing opens.
        User u=(User)parent.getItemAtPosition(position);
        if(u!=null){
            Intent it=new Intent(this,PersonalSettingActivity.class);
            Bundle b=new Bundle();
            // These keys must match what PersonalSettingActivity reads from its extras; this path
            // always sends editable false and mode add_friend.
            b.putSerializable("user_id",u.id);
            b.putBoolean("editable",false);
            b.putString("mode","add_friend");
            it.putExtras(b);
            startActivity(it);
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: empty text, then mobile-number format, then network, so a blank
        // field never reaches the format check and no request is sent unless all three pass.
        if(TextUtils.isEmpty(et_content.getText())){
            ToastUtils.show(this,"请输入手机号");
        }else{
            String phone=et_content.getText().toString();
            if(!CommonDataVerify.isMobilePhoneNo(phone)){
                ToastUtils.show(this,"无效手机号");
            }else if(!AndroidUtil.isNetworkAvailable(this)){
                ToastUtils.show(this,R.string.toast_bad_server);
            }else{
                // Not cancelable; onSuccess, onProtocolError and onError each dismiss it, while
                // onFinish does nothing.
                WaittingDialog.showDialog(this,"正在搜索",false);
                UserModel model=new UserModel();
                model.getUsers("hxFriends",phone,new BaseProtocolCallback<List<User>>() {
                    @Override
                    public void onSuccess(ProtocolResult result, List<User> data) {
                        WaittingDialog.dismiss();
                        // Only the first user is shown; a null or empty list leaves the adapter
                        // unchanged and shows a toast instead.
                        if(data!=null&&data.size()>0){
                            adapter.setUser(data.get(0));
                        }else
                            ToastUtils.show(AcitivityAddFriend.this,"无此数据");
                    }

                    @Override
                    public void onProtocolError(ProtocolResult result) {
                        WaittingDialog.dismiss();
                        ToastUtils.show(AcitivityAddFriend.this,getString(R.string.toast_option_false));
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        // A response with status 200 gets the operation-failed message; any other
                        // status, or no response at all, gets the bad-server message.
                        WaittingDialog.dismiss();
                        // network failures carry no response
                        if(error.getResponse()!=null&&error.getResponse().getStatus()==200)
                            ToastUtils.show(AcitivityAddFriend.this,getString(R.string.toast_option_false));
                        else
                            ToastUtils.show(AcitivityAddFriend.this,getString(R.string.toast_bad_server));

                    }
                });
            }
        }
    }
}
