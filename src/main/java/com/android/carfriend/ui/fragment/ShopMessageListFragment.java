/*
 * Lists the messages for one shop user in two requests. getShopNotices fetches the notices since
 * timeStamp and joins their content ids with commas. getShopMessage then fetches the messages for
 * those ids and hands them to the base class page callback. pageNo and pageSize are not passed on,
 * and only pull-from-start is enabled, so every load repeats the same two steps. Tapping a row
 * opens the message in WebActivity and marks its notice read through NoticeHelper. An
 * ID_NOTICE_CHANGED event redraws the rows. setShopUserId must be called before the first load.
 */
package com.android.carfriend.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.carfriend.R;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.data.Message;
import com.android.carfriend.modle.data.Notice;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.activity.WebActivity;
import com.android.carfriend.ui.adapter.ShopMessageAdapter;
import com.android.carfriend.ui.event.NoticeEvent;
import com.android.carfriend.utils.NoticeHelper;
import com.android.common.lib.util.collection.ListUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import retrofit.RetrofitError;

public class ShopMessageListFragment extends NormalListFragment<Message> {
	private ShopModel model;
	private String shopUserId;
	/**
	 * Fixed when the fragment is constructed; every load sends this same value.
	 */
	private long timeStamp = System.currentTimeMillis();
	private ShopMessageAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the parent adapter, so the position maps to the
				// row's Message.
				Message item = (Message) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), WebActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("title", getString(R.string.bar_title_shop_message));
				// The title and url extras carry the message page address built from the item id.
				bundle.putString("url", Protocol.getShopMessageUrl(item.id));
				intent.putExtras(bundle);

				startActivity(intent);

				// The notice is marked read after the web page is started; the matching
				// NoticeEvent then redraws the rows.
				NoticeHelper.getInstance().readShopNotice(item.id);
			}
		});
	}

	@Override
	protected PullToRefreshBase.Mode getMode() {
		return PullToRefreshBase.Mode.PULL_FROM_START;
	}

	@Override
	protected void loadPageData(int pageNo, int pageSize, BaseProtocolPageCallback<Message> cb) {
		if (model == null) {
			model = new ShopModel();
		}

		getShopNotices(shopUserId, cb);
	}

	@Override
	protected BaseAdapter createAdapter(final Context context, List<Message> data) {
		adapter = new ShopMessageAdapter(context, data);

		return adapter;
	}

	public void setShopUserId(String shopUserId) {
		this.shopUserId = shopUserId;
	}

	@Override
	protected void customView(PullToRefreshListView list) {

	}

	public void onEventMainThread(NoticeEvent e) {
		// The adapter null check skips events that arrive before the first createAdapter call.
		if (NoticeEvent.ID_NOTICE_CHANGED == e.getId() && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void getShopNotices(final String shopUserId, final BaseProtocolPageCallback<Message> cb) {
		model.getShopNotices(shopUserId, timeStamp, new BaseProtocolCallback<List<Notice>>() {
			@Override
			public void onSuccess(ProtocolResult result, List<Notice> data) {
				if (ListUtil.getSize(data) > 0) {
					String ids = "";

					// Content ids 12 and 34 build ",12,34"; substring(1) drops the leading comma
					// to give "12,34".
					for (Notice item : data) {
						ids += ("," + item.contentId);
					}

					if (ids.length() > 0) {
						ids = ids.substring(1);

						getShopMessage(ids, cb);
					}
				} else {
					if (cb != null) {
						cb.onSuccess(result, null);
					}
				}
			}

			@Override
			public void onProtocolError(ProtocolResult result) {
				// Errors in the notice step are shown here. cb only gets onFinish, which ends the
				// refresh.
				showProtocolError(result);
				if (cb != null) {
					cb.onFinish();
				}
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(RetrofitError error) {
				// The error is shown here, and cb gets only onFinish, never onError.
				showError(error);
				if (cb != null) {
					cb.onFinish();
				}
			}
		});
	}

	/**
	 * Forwards each of the four callbacks to cb unchanged when cb is not null.
	 */
	private void getShopMessage(String ids, final BaseProtocolPageCallback<Message> cb) {
		model.getShopMessages(ids, new BaseProtocolCallback<List<Message>>() {
			@Override
			public void onSuccess(ProtocolResult result, List<Message> data) {
				if (cb != null) {
					cb.onSuccess(result, data);
				}
			}

			@Override
			public void onProtocolError(ProtocolResult result) {
				if (cb != null) {
					cb.onProtocolError(result);
				}
			}

			@Override
			public void onFinish() {
				if (cb != null) {
					cb.onFinish();
				}
			}

			@Override
			public void onError(RetrofitError error) {
				if (cb != null) {
					cb.onError(error);
				}
			}
		});
	}
}
