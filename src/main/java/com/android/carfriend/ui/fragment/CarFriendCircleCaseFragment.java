/*
 * Shows one pull-to-refresh list of circle posts, held in a child fragment, and handles the
 * actions its adapters report: likes, comments, avatar taps and advertisement taps. createView
 * injects the views, subscribes to the event bus and builds the page through selectPage(2);
 * onDestroyView undoes the injection and the subscription. Login, location and brand-change events
 * on the bus start a list refresh. Likes and comments first check the app login and the chat
 * login, then the network. They then call the model and, on success, bump the count at the tapped
 * position through the list controller.
 */
package com.android.carfriend.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.carfriend.MyEvent;
import com.android.carfriend.R;
import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.controller.PartsChatListController;
import com.android.carfriend.im.IMFriendHelper;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.CarerCircleModel;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.data.Advertisement;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.ProtocolData;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.activity.CarModelSelectorActivity;
import com.android.carfriend.ui.activity.LoginActivity;
import com.android.carfriend.ui.activity.PersonalSettingActivity;
import com.android.carfriend.ui.activity.WebActivity;
import com.android.carfriend.ui.adapter.CarerCircleListAdapter;
import com.android.carfriend.ui.adapter.RecommendAdapter;
import com.android.carfriend.ui.widget.CommentDialog;
import com.android.carfriend.ui.widget.FragmentPullToRefreshListView;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.carfriend.utils.EventUtils;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.ui.fragment.BaseFragment;
import com.android.common.lib.util.system.AndroidUtil;
import com.easemob.chat.EMChat;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CarFriendCircleCaseFragment extends BaseFragment implements CarerCircleListAdapter.onCarerCircleListener, RecommendAdapter.OnClickRecommendItemListener {

	/**
	 * Groups the list fragment, the controller that loads into it, and the time of the last
	 * refresh it started.
	 */
	public class ClassifyPage {
		FragmentPullToRefreshListView flv;
		PartsChatListController ctrl;
		/**
		 * Zero until the first refresh, so the first selectPage call always passes the check that
		 * starts a delayed refresh.
		 */
		long refreshTime = 0L;
	}

	ClassifyPage page;
	private CarerCircleModel model;

	@InjectView(R.id.btn_case_type)
	RelativeLayout rbtn_case;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_carer_circle_case,
				container, false);
		ButterKnife.inject(this, rootView);
		// Registration must match the unregister call in onDestroyView; otherwise the bus keeps
		// delivering events to a fragment whose view is gone.
		EventBus.getDefault().register(this);
		model = new CarerCircleModel();
		// Created before selectPage because the like and comment handlers call model on behalf of
		// the list the page shows.
		selectPage(2);
		return rootView;
	}

	@OnClick(R.id.btn_case_type)
	public void onClicTypeMode() {
		Intent it = new Intent(getActivity(), CarModelSelectorActivity.class)
				.putExtra("mode", CarModelSelectorActivity.BrandModeEven);
		startActivity(it);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called on the main thread, so it may touch the list directly.
	 */
	public void onEventMainThread(MyEvent event) {
		if (event.getId() == EventUtils.LoginSuccessEid || event.getId() == EventUtils.Refleshlocation) {
			if (page != null && page.flv != null) {
				page.flv.setRefreshing();
			}
		} else if (event.getId() == EventUtils.RefleshCase) {
			// The event data is expected to be a String brand; an empty or null value is ignored,
			// and the current filter stays.
			String carCase = (String) event.getData();
			if (!TextUtils.isEmpty(carCase)) {
				if (page != null && page.ctrl != null) {
					// Stamped before the brand change so that the refresh started here is recorded
					// as the latest one.
					page.refreshTime = System.currentTimeMillis();
					page.ctrl.setCarBrand(carCase);
					page.flv.setRefreshing();
				}
			}
		}
	}

	/**
	 * Builds the page once, with its controller created for the given id, and reuses it on later
	 * calls. Each call may start a delayed refresh and then puts the list fragment into
	 * R.id.content again.
	 */
	private void selectPage(int id) {
		if (page == null) {
			page = new ClassifyPage();
			page.flv = new FragmentPullToRefreshListView();
			page.flv.setDividerLineVisible(false);
			page.flv.setMode(PullToRefreshBase.Mode.BOTH);
			page.ctrl = new PartsChatListController(getActivity(), this, this, id);
			page.ctrl.bindFragmentPullToRefreshView(page.flv);
		}
		// Refreshes whenever the clock has moved past the stored time. For example, with
		// refreshTime 1000 and now 1005, 5 > 0, so a refresh starts and the time becomes 1005.
		if (page.refreshTime < 0
				|| System.currentTimeMillis() - page.refreshTime > 0) {
			page.refreshTime = System.currentTimeMillis();
			page.flv.setRefreshingDelayed();
		}
		// Uses the child manager, so the list lives inside this fragment's own layout and goes
		// away with it.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, page.flv);
		ft.commit();
	}

	@Override
	public void onClickRecommendItem(View v, int position, Advertisement item) {
		// Builds the ad page address from the shared base URL and the ad id. A missing title is
		// sent as an empty string so that WebActivity always gets the extra.
		String url = Protocol.BASE_URL + "/car/carad_page.action?caId=" + item.advId;
		startActivity(new Intent(getActivity(), WebActivity.class).putExtra(
				"title", TextUtils.isEmpty(item.title) ? "" : item.title)
				.putExtra("url", url));
	}

	@Override
	public void onClickImage(String url) {

	}

	@Override
	public void onClickAgree(final int position, final CarerCircleInfo item) {
		// Both sessions are needed; if either one is missing, the user is sent to log in and no
		// request is made.
		if (!UserInfoHelper.getInstance().isLogin() || !EMChat.getInstance().isLoggedIn()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			if (!AndroidUtil.isNetworkAvailable(getActivity())) {
				ToastUtils.show(getActivity(), getString(R.string.bad_network));
			} else {
				// A blocking wait dialog stays up until one of the callback branches below
				// dismisses it.
				WaittingDialog.showDialog(getActivity(), getString(R.string.waitting_commit), false);
				BaseProtocolCallback<String> callback = new BaseProtocolCallback<String>() {

					@Override
					public void onSuccess(ProtocolResult result, String data) {
						WaittingDialog.dismiss();
						// A reply that is not RET_SUCCESS only closes the dialog, with no message
						// and no count change.
						if (result.retCode == Api.RET_SUCCESS) {
							ToastUtils.show(getActivity(), "点赞成功");
							if (page.ctrl != null) {
								page.ctrl.addAgree(position);
							}
						}
					}

					@Override
					public void onProtocolError(ProtocolResult result) {
						WaittingDialog.dismiss();
						ToastUtils.show(getActivity(), TextUtils.isEmpty(result.error) ? "操作失败，请重试" : result.error);
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(RetrofitError error) {
						WaittingDialog.dismiss();
						ToastUtils.show(getActivity(), "操作失败，请重试");
					}
				};
				// position and item are final so that the callback can still reach the row that
				// was tapped after the request returns.
				model.aggree(UserInfoHelper.getInstance().getUser().id,item.id, callback);
			}
		}

	}

	@Override
	public void onClickCommend(final int position, final CarerCircleInfo item) {
		if (!UserInfoHelper.getInstance().isLogin() || !EMChat.getInstance().isLoggedIn()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			if (!AndroidUtil.isNetworkAvailable(getActivity())) {
				ToastUtils.show(getActivity(), getString(R.string.bad_network));
			} else {
				CommentDialog dialog = new CommentDialog(getActivity());
				CommentDialog.oncClickSendCommentListener l = new CommentDialog.oncClickSendCommentListener() {

					@Override
					public void onSend(final String msg) {
						// An empty message is rejected in the dialog and never reaches the server.
						if (TextUtils.isEmpty(msg)) {
							ToastUtils.show(getActivity(), "评论内容为空");
						} else {
							WaittingDialog.showDialog(getActivity(), getString(R.string.waitting_commit), false);
							// Uses a plain Retrofit Callback, so success must check retCode itself
							// and show the server's error text or a default one.
							model.sendCommentToCarerCircle(UserInfoHelper.getInstance().getUser().id, item.id, msg, new Callback<ProtocolData<String>>() {
								@Override
								public void success(ProtocolData<String> result, Response arg1) {
									WaittingDialog.dismiss();
									if (result.retCode == Api.RET_SUCCESS) {
										ToastUtils.show(getActivity(), "评论成功");
										if (page.ctrl != null) {
											page.ctrl.addComment(position);
										}
									} else {
										ToastUtils.show(getActivity(), TextUtils.isEmpty(result.error) ? "评论失败" : result.error);
									}
								}

								@Override
								public void failure(RetrofitError error) {
									WaittingDialog.dismiss();
									ToastUtils.show(getActivity(), "评论失败，请重试");
								}
							});
						}
					}
				};
				dialog.showView(l, true);
			}
		}
	}

	@Override
	public void onClickAvatar(CarerCircleInfo item) {
		// Posts without a client do nothing when tapped.
		if (item.client != null) {
			Intent it = new Intent(getActivity(), PersonalSettingActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("user_id", item.client.id);
			b.putBoolean("editable", false);
			// Opens the profile in messaging mode only when the poster has a phone number, the
			// viewer is logged in and the poster is already a chat friend; otherwise it offers to
			// add them.
			if (!TextUtils.isEmpty(item.client.telephone) && UserInfoHelper.getInstance().isLogin()
					&& IMFriendHelper.getInstance().isExistFriend(item.client.telephone)) {
				b.putString("mode", "send_msg");
			} else {
				b.putString("mode", "add_friend");
			}
			it.putExtras(b);
			startActivity(it);
		}
	}

	@Override
	public void onClickCaseType() {
	}

	/**
	 * Goes through selectPage with the same id, so it reuses the existing page and refreshes it
	 * when the time check passes.
	 */
	public void refleshList() {
		selectPage(2);
	}
}
