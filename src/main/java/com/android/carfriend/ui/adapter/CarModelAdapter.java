/*
 * Binds a list of car models to rows that show each model's name, and lets the SelectableAdapter
 * base mark rows through getSelector and check. New rows cache their title view under a tag id so
 * recycled rows are filled without a lookup.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.carfriend.R;
import com.android.carfriend.db.data.CarModel;
import com.android.common.lib.ui.widget.adapter.SelectableAdapter;
import com.android.common.lib.util.collection.ListUtil;

import java.util.List;

/**
 * The models of one brand by name. A tap on a row selects that model; the selected row shows as
 * selected.
 */
public class CarModelAdapter extends SelectableAdapter {

	private Context context;
	/**
	 * Held by reference and read directly by getItem, so positions must stay within the caller's
	 * list.
	 */
	private List<CarModel> data;

	public CarModelAdapter(Context context, List<CarModel> data) {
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
		// Ids are positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	@SuppressLint("ViewTag")
	public View getSelectableView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_car_model, null);
			// The title TextView itself is the tag, so recycled rows reach it without
			// findViewById.
			convertView.setTag(R.id.tag_id_holder, convertView.findViewById(R.id.tv_title));
		}
		TextView title = (TextView) convertView.getTag(R.id.tag_id_holder);
		title.setText(((CarModel) getItem(position)).name);
		return convertView;
	}

	@Override
	protected View getSelector(int position, View convertView) {
		// The whole row serves as the selector.
		return convertView;
	}

	@Override
	protected void check(View convertView, boolean checked) {
		// Selection shows only through the view's selected state, which the row layout's drawables
		// can react to.
		convertView.setSelected(checked);
	}
}
