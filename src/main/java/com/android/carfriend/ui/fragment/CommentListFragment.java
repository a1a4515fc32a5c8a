/*
 * Lists the comments for one brand in a pull-to-refresh list. NormalListFragment drives loading
 * through loadPageData and builds the list through createAdapter. page and pageSize are ignored,
 * so each load asks for the whole comment list of brandNo.
 */
package com.android.carfriend.ui.fragment;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.CarPartsModel;
import com.android.carfriend.modle.data.Comment;
import com.android.carfriend.ui.adapter.CommentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends NormalListFragment<Comment> {

	private String brandNo;
	private List<Comment> comments;
	private CarPartsModel model;

	private CommentAdapter adapter;

	@Override
	protected void loadPageData(int page, int pageSize,
			BaseProtocolPageCallback<Comment> cb) {
		if (model == null) {
			model = new CarPartsModel();
		}
		model.getComments(brandNo, cb);
	}

	@Override
	protected void customView(PullToRefreshListView list) {
		// The comments come unpaged, so there is no next page to pull up.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	protected BaseAdapter createAdapter(Context context, List<Comment> data) {
		if (data == null) {
			data = new ArrayList<Comment>();
		}
		// The same list instance that the adapter reads is kept here, so rows inserted by
		// addComment appear after the notify call.
		comments = data;
		adapter = new CommentAdapter(context, data);
		return adapter;
	}

	public void setBrandNo(String brandNo) {
		this.brandNo = brandNo;
	}

	/**
	 * Puts the new comment at the top. It must be called after createAdapter, because comments and
	 * adapter are null until then.
	 */
	public void addComment(Comment comment) {
		if (comment != null) {
			comments.add(0, comment);
			adapter.notifyDataSetChanged();
		}
	}

}
