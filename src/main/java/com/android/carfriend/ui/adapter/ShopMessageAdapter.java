/*
 * Binds platform messages to list rows with a ViewHolder cached as a tag, filling title, abstract
 * and creation time as text. Each bind asks the NoticeHelper singleton whether the message id is
 * unread and shows or hides the dot to match.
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
import com.android.carfriend.modle.data.Message;
import com.android.carfriend.utils.NoticeHelper;
import com.android.common.lib.util.collection.ListUtil;

import java.util.List;

/**
 * Platform message rows: title, abstract, time, and a dot while NoticeHelper holds the message
 * unread.
 */
public class ShopMessageAdapter extends BaseAdapter {

	/**
	 * Keeps the row's four child views so a recycled row is refilled without findViewById.
	 */
	private static class ViewHolder {
		public TextView title;
		public TextView summary;
		public TextView time;
		public ImageView unread;
	}

	private Context context;
	private List<Message> data;

	public ShopMessageAdapter(Context context, List<Message> data) {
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
		// Ids are positions, not message ids.
		return position;
	}

	@Override
	@SuppressLint("ViewTag")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_shop_message, null);
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.summary = (TextView) convertView.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.unread = (ImageView) convertView.findViewById(R.id.iv_unread);
			// Stored under R.id.tag_id_holder, the key read back below for both new and recycled
			// rows.
			convertView.setTag(R.id.tag_id_holder, holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_id_holder);
		Message item = (Message) getItem(position);
		holder.title.setText(item.title);
		holder.summary.setText(item.abstractText);
		holder.time.setText(item.createTime);
		// Read state is fetched on every bind, so a row changes only when it is redrawn, as after
		// notifyDataSetChanged. INVISIBLE rather than GONE keeps the dot's space, so the text sits
		// in the same place in read and unread rows.
		holder.unread.setVisibility(NoticeHelper.getInstance().isNotRead(item.id)
				? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
