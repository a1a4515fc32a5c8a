/*
 * Shows the user's own car-circle posts in a pull-to-refresh list, keeps agree and comment counts
 * in step with EventBus messages, and tracks unread notices for those posts. createView registers
 * with EventBus, binds MyCarerCircleListController to the list, requests a throttled refresh and
 * fetches unread notices through CarerCircleModel. The notices list is shared state:
 * getUnreadComment fills it and onClickItem removes from it. Deleting asks for confirmation, calls
 * the server and removes the row on success. Opening a post that has an unread notice first marks
 * it read on the server and opens the detail activity only after that succeeds; any other post
 * opens at once.
 */
package com.android.carfriend.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.controller.MyCarerCircleListController;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.CarerCircleModel;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.CarerCirlcePictures;
import com.android.carfriend.modle.data.Notice;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.activity.ActivityDetailCarerCircle;
import com.android.carfriend.ui.adapter.MyCarerCircleListAdapter;
import com.android.carfriend.ui.widget.FragmentPullToRefreshListView;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.carfriend.utils.EventUtils;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.ui.dialog.ConfirmDialogHelper;
import com.android.common.lib.ui.fragment.BaseFragment;
import com.android.common.lib.util.system.AndroidUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.RetrofitError;

public class MyCarCircleListFragment extends BaseFragment implements MyCarerCircleListAdapter.onClickMyCarerCircle {
    /**
     * Minimum gap between automatic refreshes: 300000 ms, five minutes.
     */
    private static final long REFLESHTIME = 1000 * 60 * 5;
    /**
     * Time in ms of the last refresh that reflesh() started; 0 before the first one.
     */
    private long refreshTime = 0;

    private FragmentManager fm;
    private MyCarerCircleListController ctrl;
    private FragmentPullToRefreshListView flv;
    /**
     * Created in createView, so getUnreadComment, onClickDel and setreaded depend on createView
     * having run first.
     */
    private CarerCircleModel server;
    /**
     * Unread notices from the last successful getUnreadComment; null until then, or if the server
     * returned null.
     */
    private List<Notice> notices;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        // Paired with the unregister in onDestroyView, so MyEvent messages reach this fragment
        // only while its view exists.
        EventBus.getDefault().register(this);
        fm = getChildFragmentManager();
        flv = new FragmentPullToRefreshListView();
        flv.setDividerLineVisible(false);
        flv.setMode(PullToRefreshBase.Mode.BOTH);
        ctrl = new MyCarerCircleListController(getActivity(), this);
        ctrl.bindFragmentPullToRefreshView(flv);
        reflesh();
        fm.beginTransaction().replace(R.id.content, flv).commit();
        server = new CarerCircleModel();
        // Called after server is assigned just above, because getUnreadComment uses it.
        getUnreadComment();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * EventBus delivers each MyEvent here on the main thread. The three ids are checked
     * independently; each one unboxes the event data as an int list position and passes it to the
     * controller, which is null before createView.
     */
    public void onEventMainThread(MyEvent event) {
        if (event.getId() == EventUtils.RefleshMYCarerCircleAgreeAdd) {
            int position = (int) event.getData();
            if (ctrl != null) {
                ctrl.addAgree(position);
            }
        }
        if (event.getId() == EventUtils.RefleshMYCarerCircleAgreeDec) {
            int position = (int) event.getData();
            if (ctrl != null) {
                ctrl.decAgree(position);
            }
        }
        if (event.getId() == EventUtils.RefleshMYCarerCircleCommentAdd) {
            int position = (int) event.getData();
            if (ctrl != null) {
                ctrl.addComment(position);
            }
        }
    }


    private void getUnreadComment() {
        if (AndroidUtil.isNetworkAvailable(getActivity())) {
            // Without a network the request is skipped with no message, and notices keeps its old
            // value.
            server.getUnreadMsg(UserInfoHelper.getInstance().getUser().id, new BaseProtocolCallback<List<Notice>>() {
                @Override
                public void onSuccess(ProtocolResult result, List<Notice> data) {
                    // Stored even when null, which makes onClickItem open the detail screen
                    // directly.
                    notices = data;
                    if (data != null) {
                        // Broadcasts the unread count (3 notices posts 3) and gives the controller
                        // the notices to show against rows.
                        EventBus.getDefault().post(new MyEvent(EventUtils.RefleshCircleUnread, data.size()));
                        ctrl.setNotify(data);
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onProtocolError(ProtocolResult result) {
                }

                @Override
                public void onError(RetrofitError error) {

                }
            });
        }
    }

    private int mode = 0;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void reflesh() {
        // Same five minute throttle: a second call within 300000 ms of the last refresh does
        // nothing.
        if (flv != null && (refreshTime < 0 || (System.currentTimeMillis() - refreshTime) > REFLESHTIME)) {
            refreshTime = System.currentTimeMillis();
            flv.setRefreshing();
        }
    }


    @Override
    public void onClickAgree(int position, CarerCircleInfo item) {
    }


    @Override
    public void onClickCommend(int position, CarerCircleInfo item) {

    }

    @Override
    public void onClickDel(final int position, final CarerCircleInfo carerCircleInfo) {
        // 删除圈子
        if (!AndroidUtil.isNetworkAvailable(getActivity())) {
            // Without a network only a toast is shown and no dialog opens.
            ToastUtils.show(getActivity(), getString(R.string.bad_network));
        } else {
            // Only the confirm button's listener given here starts the deletion.
            ConfirmDialogHelper.showAlertDialog(getActivity(), 0,
                    getString(R.string.tips_title),
                    getString(R.string.sure_circle_del),
                    getString(R.string.cancel),
                    null,
                    getString(R.string.btn_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Blocks the screen during the request; onSuccess, onProtocolError and
                            // onError each dismiss it.
                            WaittingDialog.showDialog(getActivity(), "正在删除", false);
                            server.deleteCarerCircle(carerCircleInfo.id, new BaseProtocolCallback<String>() {
                                @Override
                                public void onSuccess(ProtocolResult result, String data) {
                                    WaittingDialog.dismiss();
                                    // A success callback can still carry a non-success retCode.
                                    // Then the dialog closes, the row stays and no message is
                                    // shown.
                                    if (result.retCode == Api.RET_SUCCESS) {
                                        // position is the adapter position captured when delete
                                        // was tapped.
                                        ctrl.removeData(position);
                                    }
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onProtocolError(ProtocolResult result) {
                                    WaittingDialog.dismiss();
                                    ToastUtils.show(getActivity(), "删除失败，请重试");
                                }

                                @Override
                                public void onError(RetrofitError error) {
                                    WaittingDialog.dismiss();
                                    ToastUtils.show(getActivity(), "删除失败，请重试");
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void onClickPhoto(final int position, CarerCirlcePictures item) {
    }

    @Override
    public void onClickItem(int position, final CarerCircleInfo item) {
        // Finds the first notice whose contentId equals this post's id. contentId must be non-null
        // for each notice checked, since equals is called on it.
        if (notices != null && notices.size() > 0) {
            Notice nitem = null;
            for (Notice notice : notices) {
                if (notice.contentId.equals(item.id)) {
                    nitem = notice;
                    break;
                }
            }
            if (nitem != null) {
                // The notice is dropped locally and the new count broadcast before the server is
                // told, so 3 notices become 2 at once.
                notices.remove(nitem);
                EventBus.getDefault().post(new MyEvent(EventUtils.RefleshCircleUnread, notices.size()));
                ctrl.setNotify(notices);
                // The detail activity opens only from setreaded's success callback.
                setreaded(position, item);
            } else {
                // No matching notice: opens the detail with the post, the mode string and the list
                // position, the same extras used in every branch.
                Intent i = new Intent(getActivity(), ActivityDetailCarerCircle.class);
                i.putExtra("detail", item);
                i.putExtra("mode", "my_carer_circle");
                i.putExtra("position", position);
                startActivity(i);
            }
        } else {
            Intent i = new Intent(getActivity(), ActivityDetailCarerCircle.class);
            i.putExtra("detail", item);
            i.putExtra("mode", "my_carer_circle");
            i.putExtra("position", position);
            startActivity(i);
        }
    }

    private void setreaded(final int position, final CarerCircleInfo item) {
        // Marks the post's notices read on the server. On a protocol or network error only a toast
        // appears and the detail does not open, while the notice stays out of the local list.
        server.updataUnread(item.id, new BaseProtocolCallback<String>() {
            @Override
            public void onSuccess(ProtocolResult result, String data) {
                Intent i = new Intent(getActivity(), ActivityDetailCarerCircle.class);
                i.putExtra("detail", item);
                i.putExtra("mode", "my_carer_circle");
                i.putExtra("position", position);
                startActivity(i);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                ToastUtils.show(getActivity(), "操作失败，请重试");
            }

            @Override
            public void onError(RetrofitError error) {
                ToastUtils.show(getActivity(), "操作失败，请重试");
            }
        });
    }
}
