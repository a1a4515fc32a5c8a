/*
 * Lists every parts brand with a checkbox and lets the user toggle brands in and out of a
 * selection list shared with the caller, capped at Api.MAX_BRAND_COUNT. getView sets each checkbox
 * from isSelected. A row tap adds or removes the brand through select and unSelect, or shows a
 * dialog instead when the cap is reached. Two brands count as the same when both id and categoryId
 * match, not by object identity.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carfriend.R;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.modle.Api;
import com.android.carfriend.ui.TipsUtil;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;

import java.util.List;

public class CarPartsBrandSelectorAdapter extends BaseAdapter {

	private static class ViewHolder {
		public ImageView image;
		public TextView title;
		public CheckBox selector;
	}

	private Context context;
	private List<PartsBrand> data;
	/**
	 * This is the caller's list itself, so selections made here are visible to the caller without
	 * copying.
	 */
	private List<PartsBrand> selected;

	public CarPartsBrandSelectorAdapter(Context context, List<PartsBrand> dataSource, List<PartsBrand> selectedSource) {
		this.context = context;
		this.data = dataSource;
		this.selected = selectedSource;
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
		return position;
	}

	@Override
	@SuppressLint("ViewTag")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_car_parts_brand, null);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.selector = (CheckBox) convertView.findViewById(R.id.cb_selector);
			convertView.setTag(R.id.tag_id_holder, holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_id_holder);
		final PartsBrand item = (PartsBrand) getItem(position);
		holder.title.setText(item.name);
		// The checkbox is reset on every bind so that a recycled row never keeps the previous
		// brand's state.
		holder.selector.setChecked(isSelected(item));

		if (Api.PARTS_BRAND_AIR_SET_ID == item.id) {
			holder.image.setImageResource(R.drawable.ic_air_set);
		} else {
			String image = AppDbHelper.getInstance().getPartsBrandImage(item);
			ImageLoaderUtil.loadImage("file://" + image, holder.image);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The holder is read from the clicked view's tag, which is the bound row view, so
				// the checkbox toggled is the visible one.
				ViewHolder holder = (ViewHolder) v.getTag(R.id.tag_id_holder);
				if (holder.selector.isChecked()) {
					unSelect(item);
					// The checkbox is flipped only after the list changes, which keeps it in step
					// with selected.
					holder.selector.setChecked(!holder.selector.isChecked());
				} else {
					// At most 8 brands may be selected
					if (Api.MAX_BRAND_COUNT > ListUtil.getSize(selected)) {
						select(item);
						holder.selector.setChecked(!holder.selector.isChecked());
					} else {
						TipsUtil.showDialog(context, context.getString(R.string.shop_manage_tips_selected_too_many_brand));
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * This is a linear scan in which both fields must match, so equal ids under different
	 * categoryId values count as different brands.
	 */
	private boolean isSelected(PartsBrand brand) {
		boolean isSelected = false;
		for (PartsBrand item : selected) {
			if (item.id == brand.id && item.categoryId == brand.categoryId) {
				isSelected = true;
				break;
			}
		}
		return isSelected;
	}

	private void select(PartsBrand brand) {
		// The isSelected check keeps duplicates out of the shared list.
		if (null != brand && !isSelected(brand)) {
			selected.add(brand);
		}
	}

	private void unSelect(PartsBrand brand) {
		if (null != brand) {
			int count = ListUtil.getSize(selected);
			for (int i = 0; i < count; i++) {
				PartsBrand item = selected.get(i);
				if (item.id == brand.id && item.categoryId == brand.categoryId) {
					// Only the first match is removed and the loop stops at once, so it never
					// reads past the shrunken list.
					selected.remove(i);
					break;
				}
			}
		}
	}
}
