/*
 * Feeds an array of names to a list, one text row per name, recycling rows through a title view
 * cached as a tag.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.carfriend.R;

/**
 * Parts category names, one text row each. The position is the category id.
 */
public class CarPartsCategoryAdapter extends BaseAdapter {

	private Context context;
	private String[] data;

	public CarPartsCategoryAdapter(Context context, String[] data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null array yields an empty list instead of a NullPointerException in getCount.
		return null == data ? 0 : data.length;
	}

	@Override
	public Object getItem(int position) {
		// No bounds check here; positions come from getCount.
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ViewTag")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_car_parts_category, null);
			// Caches the title view on the new row under R.id.tag_id_holder; the getTag below
			// reads it for both new and recycled rows.
			convertView.setTag(R.id.tag_id_holder, convertView.findViewById(R.id.tv_title));
		}
		TextView title = (TextView) convertView.getTag(R.id.tag_id_holder);
		title.setText(data[position]);
		return convertView;
	}
}
