/*
 * Shows incoming friend-request notifications in a full-screen dialog where the user can accept,
 * refuse or delete each one. The list is filled from IMNotificationHelper's stored notifications
 * when the view is created. It is filled again whenever a RefleshNotifyEId event arrives on the
 * EventBus. Accept and refuse run the chat-server call on a background thread behind a wait
 * dialog, then update the row on the UI thread. On destroy, every notification is marked read and
 * a refresh event is posted.
 */
package com.android.carfriend.ui.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.Constant;
import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.db.data.IMNotify;
import com.android.carfriend.im.IMNotificationHelper;
import com.android.carfriend.ui.adapter.ListWithoutHeadAdapter;
import com.android.carfriend.ui.adapter.NewFriendListAdapter;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.carfriend.ui.widget.ListWithoutHeadDialog;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.carfriend.utils.EventUtils;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.ui.fragment.BaseDialogFragment;
import com.android.common.lib.util.system.AndroidUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NewFriendDialogFragment extends BaseDialogFragment implements
        NewFriendListAdapter.onClickNewsFriendsListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Both views are bound by the generated injector in createView and cleared by
     * ButterKnife.reset in onDestroy.
     */
    @InjectView(R.id.guidebar)
    IvGuideBar guidebar;
    @InjectView(R.id.listview)
    ListView listview;

    /**
     * Built in createView from the helper's list; the event handler, the accept and refuse
     * callbacks and the delete dialog all change rows through it.
     */
    private NewFriendListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A light theme with no title bar; the guide bar in the layout serves as the header, and
        // its left button dismisses the dialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dfragment_new_friend, container, false);
        // Injection must come before the guidebar and listview calls below, which would otherwise
        // hit null fields.
        ButterKnife.inject(this, v);
        // Registering here lets onEventMainThread refresh the list; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        guidebar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The adapter gets this fragment as its click listener, so its agree and reject buttons
        // call onClickAgree and onClickReject with the row position and notification.
        adapter = new NewFriendListAdapter(getActivity(), IMNotificationHelper.getInstance().get(), this);
        listview.setAdapter(adapter);
        listview.setOnItemLongClickListener(this);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // Unregistering before the post below keeps this fragment from handling its own refresh
        // event after teardown.
        EventBus.getDefault().unregister(this);
        // Everything is marked read first, so subscribers that reload on the event below see the
        // read state.
        IMNotificationHelper.getInstance().setAllReaded();
        EventBus.getDefault().post(new MyEvent(EventUtils.RefleshNotifyEId, null));
    }

    public void onEventMainThread(MyEvent e) {
        // Only the notification refresh event is handled; the adapter is given the helper's
        // current list again.
        if (e.getId() == EventUtils.RefleshNotifyEId) {
            adapter.setNotify(IMNotificationHelper.getInstance().get());
        }
    }

    @Override
    public void onClickAgree(final int position, final IMNotify data) {
        // With no network, nothing is sent and only a toast is shown.
        if (!AndroidUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getContext(), getString(R.string.bad_network));
        } else {
            // The wait dialog stays up until one of the UI-thread callbacks below dismisses it.
            WaittingDialog.showDialog(getActivity(), getString(R.string.waitting_commit), false);
            // The SDK call runs on a new thread, and its results come back through runOnUiThread
            // because the dialog, toast and adapter are touched there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //同意别人发的好友请求
                        EMChatManager.getInstance().acceptInvitation(data.getHxid());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WaittingDialog.dismiss();
                                ToastUtils.show(getActivity(), "添加成功");
                                // Only the tapped row changes to the agreed status, chosen by the
                                // position captured at click time.
                                adapter.setNotifyStatus(position, Constant.NotifyAgree);
                            }
                        });
                    } catch (final EaseMobException e) {
                        // On failure the row's status is left unchanged.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WaittingDialog.dismiss();
                                ToastUtils.show(getActivity(), "操作失败");
                            }
                        });
                    }

                }
            }).start();
        }
    }

    @Override
    public void onClickReject(final int position, final IMNotify data) {
        // Mirrors onClickAgree, but calls refuseInvitation and marks the row with
        // Constant.NotifyRefult on success.
        if (!AndroidUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getContext(), getString(R.string.bad_network));
        } else {
            WaittingDialog.showDialog(getActivity(), getString(R.string.waitting_commit), false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //拒绝别人发的好友请求
                        EMChatManager.getInstance().refuseInvitation(data.getHxid());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WaittingDialog.dismiss();
                                ToastUtils.show(getActivity(), "拒绝成功");
                                adapter.setNotifyStatus(position, Constant.NotifyRefult);
                            }
                        });
                    } catch (final EaseMobException e) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WaittingDialog.dismiss();
                                ToastUtils.show(getActivity(), "操作失败");
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        IMNotify item = (IMNotify) parent.getItemAtPosition(position);
        showDelFriend(position, item);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

    //删除新朋友
    private void showDelFriend(final int position, final IMNotify item) {
        // A one-entry option list; tapping its only entry deletes the notification.
        ArrayList<String> tips = new ArrayList<String>();
        tips.add("删除该通知");
        ListWithoutHeadDialog dialogBuilder = ListWithoutHeadDialog.getInstance(getActivity());
        dialogBuilder.setMyDialogListAdapter(new ListWithoutHeadAdapter(getActivity(), tips));
        dialogBuilder.setMyDialogListViewListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                //删除数据库重该新朋友
                IMNotificationHelper.getInstance().del(item.getHxid());
                // The stored record is deleted by hxid first, then the row at the long-pressed
                // position is dropped from the adapter.
                if (adapter != null)
                    adapter.remove(position);
            }
        }).isCancelable(true).isCancelableOnTouchOutside(true).show();
    }
}
