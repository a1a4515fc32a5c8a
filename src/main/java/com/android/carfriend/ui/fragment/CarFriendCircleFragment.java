/*
 * Hosts the car circle home screen: three tabs (discuss, chat, case) that swap a child fragment
 * into the content area, plus toolbar actions and handlers for taps inside the post lists. The
 * discuss and chat tabs each get a ClassifyPage, built once and cached in a SparseArray under the
 * tab id, whose controller feeds a pull-to-refresh list; the case tab reuses one
 * CarFriendCircleCaseFragment. currentPage records the shown tab and decides which controller
 * receives like and comment count updates, whether they come from EventBus events or from this
 * fragment's own network callbacks. Publishing, liking and commenting need both the app login and
 * the chat service login; otherwise the login screen opens.
 */
package com.android.carfriend.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.controller.PartsChatListController;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.CarerCircleModel;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.data.Advertisement;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.CarerCirlcePictures;
import com.android.carfriend.modle.data.ProtocolData;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.activity.CarModelSelectorActivity;
import com.android.carfriend.ui.activity.LoginActivity;
import com.android.carfriend.ui.activity.MyCarCircleActivity;
import com.android.carfriend.ui.activity.PersonalSettingActivity;
import com.android.carfriend.ui.activity.PublishActivity;
import com.android.carfriend.ui.activity.WebActivity;
import com.android.carfriend.ui.adapter.CarerCircleListAdapter;
import com.android.carfriend.ui.adapter.RecommendAdapter;
import com.android.carfriend.ui.widget.CommentDialog;
import com.android.carfriend.ui.widget.FragmentPullToRefreshListView;
import com.android.carfriend.ui.widget.IvGuideBar;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.carfriend.utils.EventUtils;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.ui.fragment.BaseFragment;
import com.android.common.lib.util.system.AndroidUtil;
import com.easemob.chat.EMChat;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.Collections;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CarFriendCircleFragment extends BaseFragment implements
        CarerCircleListAdapter.onCarerCircleListener, RecommendAdapter.OnClickRecommendItemListener {

    @InjectView(R.id.guidebar)
    IvGuideBar guidebar;

    @InjectView(R.id.rbtn_chat)
    RadioButton rbtn_chat;

    @InjectView(R.id.rbtn_discuss)
    RadioButton rbtn_discuss;

    @InjectView(R.id.rbtn_case)
    RadioButton rbtn_case;

    /**
     * Cache of list pages keyed by tab id, 0 for discuss and 1 for chat; the case tab never enters
     * it. It is created in createView, so it is null before the view exists, which the event
     * handler checks.
     */
    private SparseArray<ClassifyPage> mCategoryPages;

    /**
     * Issues the like and comment requests.
     */
    private CarerCircleModel model;

    /**
     * Created on the first visit to the case tab and kept for later visits.
     */
    private CarFriendCircleCaseFragment caseFragemnt;

    /**
     * Starts at the chat tab. selectCase leaves it at its old value until selectPage has compared
     * it, which is how a repeat tap on the case tab is told apart from the first.
     */
    private int currentPage = 1;// 0:讨论，1:聊天，2：案例

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carer_circle_home,
                container, false);
        // Injection must come before the listener setup below, which dereferences guidebar and the
        // radio buttons.
        ButterKnife.inject(this, view);
        // This registration pairs with the unregister in onDestroyView, so events reach the
        // fragment only while it has a view.
        EventBus.getDefault().register(this);
        model = new CarerCircleModel();
        mCategoryPages = new SparseArray<ClassifyPage>();
        guidebar.setOnRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both sessions are needed, the app user and the chat service; if either is
                // missing the login screen opens instead.
                if (UserInfoHelper.getInstance().isLogin()
                        && EMChat.getInstance().isLoggedIn()) {
                    Intent i = new Intent(getActivity(), PublishActivity.class);
                    // The publish screen receives the current tab as 0, 1 or 2, so it knows which
                    // tab the user was on.
                    i.putExtra("curpage",
                            CarFriendCircleFragment.this.currentPage);
                    startActivity(i);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        guidebar.setOnRightThirdClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserInfoHelper.getInstance().isLogin()
                        && EMChat.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getActivity(),
                            MyCarCircleActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        guidebar.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // setChecked alone does not run the click handler, so selectChat is called directly to
        // make chat the first tab shown.
        rbtn_chat.setChecked(true);
        selectChat();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views so the fragment keeps no reference to the destroyed view tree.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(MyEvent event) {
        // After a login or a location change every cached list page is told to refresh, not only
        // the visible one. The case fragment is not refreshed here.
        if ((event.getId() == EventUtils.LoginSuccessEid || event.getId() == EventUtils.Refleshlocation)
                && mCategoryPages != null) {
            for (int i = 0; i < mCategoryPages.size(); i++) {
                ClassifyPage page = mCategoryPages.valueAt(i);
                if (page != null && page.flv != null) {
                    page.flv.setRefreshing();
                }
            }
        }
        if (event.getId() == EventUtils.RefleshCircleUnread) {
            // The event data is an Integer count. Any positive value turns on the badge on the
            // third right-hand toolbar button; zero or less turns it off.
            int unreadCout = (Integer) event.getData();
            if (unreadCout > 0) {
                guidebar.setOnRightThirdUnread(true);
            } else {
                guidebar.setOnRightThirdUnread(false);
            }
        }
        /********** 汽车圈点赞、评论数据同步 ***********/
        if (event.getId() == EventUtils.RefleshCarerCircleAgreeAdd) {
            // Like and comment count changes carry the list position as data. They are applied
            // through pageCtrl to whichever list is visible now.
            int position = (Integer) event.getData();
            if (pageCtrl() != null) {
                pageCtrl().addAgree(position);
            }
        }
        if (event.getId() == EventUtils.RefleshCarerCircleAgreeDec) {
            int position = (Integer) event.getData();
            if (pageCtrl() != null) {
                pageCtrl().decAgree(position);
            }
        }
        if (event.getId() == EventUtils.RefleshCarerCircleCommentAdd) {
            int position = (Integer) event.getData();
            if (pageCtrl() != null) {
                pageCtrl().addComment(position);
            }
        }
        if (event.getId() == EventUtils.RefleshCarerCircleCommentDec) {
            int position = (Integer) event.getData();
            if (pageCtrl() != null) {
                pageCtrl().decComment(position);
            }
        }
    }

    /**
     * The controller of the list shown: a cached page's, or on the case tab the case fragment's.
     */
    private PartsChatListController pageCtrl() {
        // The cache lookup relies on selectPage having already stored a page for currentPage.
        return currentPage == 2 ? caseFragemnt.page.ctrl : mCategoryPages.get(currentPage).ctrl;
    }

    @OnClick(R.id.rbtn_discuss)
    public void selectDiscuss() {
        // The other two tabs are unchecked by hand; the tapped button checks itself when clicked.
        rbtn_chat.setChecked(false);
        rbtn_case.setChecked(false);
        currentPage = 0;
        selectPage(currentPage);
    }

    @OnClick(R.id.rbtn_chat)
    public void selectChat() {
        rbtn_discuss.setChecked(false);
        rbtn_case.setChecked(false);
        currentPage = 1;
        selectPage(currentPage);
    }

    @OnClick(R.id.rbtn_case)
    public void selectCase() {
        // Unlike the other two handlers, this one does not set currentPage. selectPage(2) reads
        // the old value first to decide whether to reload the case list.
        rbtn_discuss.setChecked(false);
        rbtn_chat.setChecked(false);
        selectPage(2);
    }

    private void selectPage(int id) {
        if (id == 2) {
            if (caseFragemnt == null) {
                caseFragemnt = new CarFriendCircleCaseFragment();
            }
            // Example: on the chat tab (currentPage 1), tapping case only shows the fragment.
            // Tapping case again while it is shown (currentPage 2) calls refleshList before the
            // same fragment is put back.
            if (2 == currentPage) {
                caseFragemnt.refleshList();
            }
            currentPage = id;
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace removes whatever child fragment holds the content area, so only one tab's
            // view lives there at a time.
            ft.replace(R.id.content, caseFragemnt);
            ft.commit();
        } else {
            ClassifyPage page = mCategoryPages.get(id);
            // The first visit to a tab builds its page: a list fragment that can be pulled from
            // both ends, and a controller for this tab id bound to it. Later visits reuse the
            // cached pair.
            if (page == null) {
                page = new ClassifyPage();
                page.flv = new FragmentPullToRefreshListView();
                page.flv.setDividerLineVisible(false);
                page.flv.setMode(PullToRefreshBase.Mode.BOTH);
                page.ctrl = new PartsChatListController(getActivity(), this,
                        this, id);
                page.ctrl.bindFragmentPullToRefreshView(page.flv);
                mCategoryPages.put(id, page);
            }
            final ClassifyPage tmp = page;
            // refreshTime starts at 0, so the first visit passes. After that the check passes
            // whenever at least one millisecond has gone by since the stored stamp; for example, a
            // stamp of 1000 and a clock of 1001 gives 1 > 0, so a return to the tab normally
            // refreshes it again.
            if (page.refreshTime < 0
                    || System.currentTimeMillis() - page.refreshTime > 0) {
                page.refreshTime = System.currentTimeMillis();
                if (rbtn_chat != null) {
                    // The refresh is posted to the main thread's queue, so it runs after this
                    // method returns and after the transaction below has been queued. The null
                    // check skips it once the views have been reset.
                    rbtn_chat.post(new Runnable() {
                        @Override
                        public void run() {
                            tmp.flv.setRefreshingDelayed();
                        }
                    });
                }
            }
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The list fragment is swapped in even when no refresh was started.
            ft.replace(R.id.content, page.flv);
            ft.commit();
        }

    }

    /**
     * One tab's list state: its controller, its list fragment, and the time its last refresh
     * started, in milliseconds.
     */
    public class ClassifyPage {
        PartsChatListController ctrl;
        FragmentPullToRefreshListView flv;
        long refreshTime = 0;
    }

    @Override
    public void onClickRecommendItem(View v, int position, Advertisement item) {
        // The ad link is built from the protocol base URL and the ad id; for advId 7 the query
        // ends in caId=7.
        String url = Protocol.BASE_URL + "/car/carad_page.action?caId=" + item.advId;
        // A null or empty title is sent as an empty string, so the web screen always gets a
        // non-null title extra.
        startActivity(new Intent(getActivity(), WebActivity.class).putExtra(
                "title", TextUtils.isEmpty(item.title) ? "" : item.title)
                .putExtra("url", url));
    }

    @Override
    public void onClickImage(String url) {
        // The single tapped image is wrapped in a one-element list because the picture dialog
        // takes a list.
        CarerCirlcePictures picture = new CarerCirlcePictures();
        picture.imgUrl = url;
        BigPictureShowerDialog<CarerCirlcePictures> photoDialog = new BigPictureShowerDialog<CarerCirlcePictures>();
        photoDialog.setData(Collections.singletonList(picture));
        photoDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onClickAgree(final int position, CarerCircleInfo item) {
        // Same gate as publishing: both logins, then a network check, before any request is sent.
        if (UserInfoHelper.getInstance().isLogin()
                && EMChat.getInstance().isLoggedIn()) {
            if (!AndroidUtil.isNetworkAvailable(getActivity())) {
                ToastUtils
                        .show(getActivity(), getString(R.string.bad_network));
            } else {

                // The waiting dialog stays up until a callback below dismisses it; every result
                // path except onFinish does so.
                WaittingDialog.showDialog(getActivity(),
                        getString(R.string.waitting_commit), false);
                model.aggree(UserInfoHelper.getInstance().getUser().id,
                        item.id, new BaseProtocolCallback<String>() {

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onError(RetrofitError error) {
                                WaittingDialog.dismiss();
                                ToastUtils.show(getActivity(), "操作失败，请重试");
                            }

                            @Override
                            public void onSuccess(ProtocolResult result, String data) {
                                WaittingDialog.dismiss();
                                // A reply with a non-success code that reaches onSuccess only
                                // closes the dialog. The local count at the tapped position is
                                // raised only on success.
                                if (result.retCode == Api.RET_SUCCESS) {
                                    ToastUtils.show(getActivity(), "点赞成功");
                                    /********** 汽车圈点赞、评论数据同步 ***********/
                                    if (mCategoryPages.get(currentPage).ctrl != null) {
                                        mCategoryPages.get(currentPage).ctrl.addAgree(position);
                                    }
                                }
                            }

                            @Override
                            public void onProtocolError(ProtocolResult result) {
                                WaittingDialog.dismiss();
                                // Shows the server's error text, or the default retry message when
                                // that text is empty.
                                ToastUtils
                                        .show(getActivity(),
                                                TextUtils.isEmpty(result.error) ? "操作失败，请重试"
                                                        : result.error);
                            }
                        });

            }
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onClickCommend(final int position, final CarerCircleInfo item) {
        if (UserInfoHelper.getInstance().isLogin()
                && EMChat.getInstance().isLoggedIn()) {
            if (!AndroidUtil.isNetworkAvailable(getActivity())) {
                ToastUtils
                        .show(getActivity(), getString(R.string.bad_network));
            } else {
                CommentDialog dialog = new CommentDialog(getActivity());
                dialog.showView(new CommentDialog.oncClickSendCommentListener() {

                    @Override
                    public void onSend(String msg) {
                        // Empty input is rejected locally and no request is sent.
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.show(getActivity(), "评论内容为空");
                        } else {
                            WaittingDialog.showDialog(getActivity(),
                                    getString(R.string.waitting_commit), false);
                            // This request uses a plain Retrofit Callback, so success and
                            // server-side failure both arrive in success and are told apart by
                            // retCode.
                            model.sendCommentToCarerCircle(UserInfoHelper
                                            .getInstance().getUser().id, item.id, msg,
                                    new Callback<ProtocolData<String>>() {

                                        @Override
                                        public void failure(RetrofitError error) {
                                            WaittingDialog.dismiss();
                                            ToastUtils.show(getActivity(),
                                                    "评论失败，请重试");
                                        }

                                        @Override
                                        public void success(
                                                ProtocolData<String> data,
                                                Response response) {
                                            WaittingDialog.dismiss();
                                            if (data.retCode == Api.RET_SUCCESS) {
                                                ToastUtils
                                                        .show(getActivity(), "评论成功");
                                                /********** 汽车圈点赞、评论数据同步 ***********/
                                                if (mCategoryPages.get(currentPage).ctrl != null) {
                                                    mCategoryPages.get(currentPage).ctrl.addComment(position);
                                                }

                                            } else {
                                                ToastUtils
                                                        .show(getActivity(),
                                                                TextUtils.isEmpty(data.error) ? "评论失败"
                                                                        : data.error);
                                            }
                                        }
                                    });
                        }
                    }
                }, true);
            }
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onClickAvatar(CarerCircleInfo item) {
        // Avatar taps on posts without client info are ignored.
        if (item.client != null) {
            Intent it = new Intent(getActivity(),
                    PersonalSettingActivity.class);
            Bundle b = new Bundle();
            // The profile screen opens read-only for that user, in send_msg mode.
            b.putSerializable("user_id", item.client.id);
            b.putBoolean("editable", false);
            b.putString("mode", "send_msg");
            it.putExtras(b);
            startActivity(it);
        }
    }

    @Override
    public void onClickCaseType() {
        // Opens the car model picker with no extras.
        Intent it = new Intent(getActivity(), CarModelSelectorActivity.class);
        startActivity(it);
    }
}
