/*
 * Binds articles to list rows, loading each picture through ImageLoaderUtil and filling the title
 * and abstract text. Rows are recycled: a ViewHolder made once per new row is stored as a tag and
 * reused on every later bind.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carfriend.R;
import com.android.carfriend.modle.data.Article;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;

import java.util.List;

/**
 * Article rows: picture, title and abstract. The list is the caller's own, which it fills and
 * then notifies.
 */
public class PartsArticleAdapter extends BaseAdapter {

	/**
	 * Keeps the row's three child views so a recycled row is refilled without searching its
	 * hierarchy again.
	 */
	private static class ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView summary;
	}

	private Context context;
	private List<Article> data;

	public PartsArticleAdapter(Context context, List<Article> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return ListUtil.getSize(data);
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an article's id changes if the list is reordered.
		return position;
	}

	@Override
	@SuppressLint("ViewTag")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_parts_article, null);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summary = (TextView) convertView.findViewById(R.id.tv_content);
			// Stored under R.id.tag_id_holder, the same key read back just below for new and
			// recycled rows alike.
			convertView.setTag(R.id.tag_id_holder, holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_id_holder);
		Article item = (Article) getItem(position);
		// Issued on every bind, recycled row or not, with the current article's image address.
		ImageLoaderUtil.loadImage(item.image, holder.image);
		holder.title.setText(item.title);
		holder.summary.setText(item.abstractText);
		return convertView;
	}
}
