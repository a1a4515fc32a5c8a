/*
 * Shows the chosen parts brands as a grid of fixed-size images, each with a delete button, plus a
 * trailing add slot while the list holds fewer than Api.MAX_BRAND_COUNT brands. getCount and
 * getView both test position against the list size together with that limit, so the add slot
 * exists only while the list is under the limit. Tapping a delete button removes that brand from
 * the list shared with the caller and redraws the grid.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.modle.Api;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.ui.DeviceUtil;
import com.android.common.lib.util.ui.UIUtils;

import java.util.List;

public class CarPartsBrandImageAdapter extends BaseAdapter {

	protected static class ViewHolder {
		@InjectView(R.id.tv_title)
		public TextView tvTitle;
		@InjectView(R.id.v_delete)
		public View vDelete;
		@InjectView(R.id.iv_image)
		public ImageView ivImage;

		public ViewHolder(View v) {
			ButterKnife.inject(this, v);
		}
	}

	private static final int IMAGE_WIDTH = 200;
	private static final int IMAGE_HEIGHT = 85;

	private Context context;
	private List<PartsBrand> data;

	private int w, h;

	public CarPartsBrandImageAdapter(Context context, List<PartsBrand> data) {
		this.context = context;
		this.data = data;

		int sw = DeviceUtil.getScreenPixelWidthByContext(context);
		int spacing = context.getResources().getDimensionPixelOffset(R.dimen.shop_manage_main_brand_spacing);
		// Four image columns share the width left after five spacings. With a 1080 px screen and
		// 20 px spacing this gives (1080 - 100) / 4 = 245 px per image. h follows from w through
		// UIUtils.getFitSizeLength with the 200 by 85 constants.
		w = (sw - 5 * spacing) / 4;
		h = UIUtils.getFitSizeLength(IMAGE_WIDTH, w, IMAGE_HEIGHT);
	}

	@Override
	public int getCount() {
		int count = ListUtil.getSize(data);
		// Extra "add" slot while fewer than 8 brands are chosen
		if (Api.MAX_BRAND_COUNT > count) {
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The add slot maps to null, so callers must not treat that position as a brand.
		return ListUtil.getSize(data) == position ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ViewTag")
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_car_brand_image, null);
			ViewHolder holder = new ViewHolder(convertView);
			// The fixed size is set once at inflation and survives view recycling.
			ViewGroup.LayoutParams lp = holder.ivImage.getLayoutParams();
			lp.width = w;
			lp.height = h;
			holder.ivImage.setLayoutParams(lp);
			convertView.setTag(R.id.tag_id_holder, holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_id_holder);
		int count = ListUtil.getSize(data);
		// Example: with three brands and room for more, getCount is 4 and position 3 shows the add
		// picture.
		if ((count == position) && (Api.MAX_BRAND_COUNT > count)) {
			holder.ivImage.setImageResource(R.drawable.btn_add_picture);
			holder.tvTitle.setText(null);
			holder.vDelete.setVisibility(View.INVISIBLE);
		} else {
			PartsBrand item = (PartsBrand) getItem(position);
			holder.tvTitle.setText(item.name);
			holder.vDelete.setVisibility(View.VISIBLE);
			holder.vDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This uses the position captured at bind time; notifyDataSetChanged then
					// rebinds every row, so the remaining positions and listeners line up again.
					data.remove(position);
					notifyDataSetChanged();
				}
			});
			// The air set brand uses a bundled drawable instead of an image from the database.
			if (Api.PARTS_BRAND_AIR_SET_ID == item.id) {
				holder.ivImage.setImageResource(R.drawable.ic_air_set);
			} else {
				String image = AppDbHelper.getInstance().getPartsBrandImage(item);
				ImageLoaderUtil.loadImage("file://" + image, holder.ivImage);
			}
		}
		return convertView;
	}
}
