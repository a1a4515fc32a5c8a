package com.android.carfriend.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.CarPartsModel;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.data.Article;
import com.android.carfriend.modle.data.Comment;
import com.android.carfriend.ui.activity.WebActivity;
import com.android.carfriend.ui.adapter.CommentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows comments for one brand. Set brandNo before the first page loads, since loadPageData reads
 * it on every load.
 */
public class CommentListFragment extends NormalListFragment<Comment> {

	private String brandNo;
	private List<Comment> comments;
	private CarPartsModel model;

	private CommentAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Article article = (Article) parent.getItemAtPosition(position);
				Intent it = new Intent(parent.getContext(), WebActivity.class);
				Bundle b = new Bundle();
				b.putString("url", Protocol.getArticleUrl(article.aticleNo));
				b.putString("title", "小知识");
				it.putExtras(b);
				parent.getContext().startActivity(it);
			}
		});
	}

	@Override
	protected void loadPageData(int page, int pageSize,
			BaseProtocolPageCallback<Comment> cb) {
		// The model is created on the first load and reused for later pages.
		if (model == null) {
			model = new CarPartsModel();
		}
		model.getComments(brandNo, cb);
	}

	@Override
	protected void customView(PullToRefreshListView list) {
	}

	@Override
	protected BaseAdapter createAdapter(Context context, List<Comment> data) {
		// A null list is replaced with an empty one, so there is always a list to insert into.
		if (data == null) {
			data = new ArrayList<Comment>();
		}
		// The adapter shares this list, so inserting into comments and then notifying shows the
		// new item.
		comments = data;
		adapter = new CommentAdapter(context, data);
		return adapter;
	}

	public void setBrandNo(String brandNo) {
		this.brandNo = brandNo;
	}

	/**
	 * Puts the comment at the top of the list and ignores null. Call it only after createAdapter
	 * has run.
	 */
	public void addComment(Comment comment) {
		if (comment != null) {
			comments.add(0, comment);
			adapter.notifyDataSetChanged();
		}
	}

}
