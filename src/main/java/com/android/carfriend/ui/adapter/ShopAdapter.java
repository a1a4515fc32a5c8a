/*
 * Lists shops as rows showing title, likes, image, address, distance and discount. Views are
 * recycled through a holder stored under a tag id. Tapping a row opens ShopDetailActivity with the
 * whole Shop passed in its extras.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.modle.data.Shop;
import com.android.carfriend.ui.activity.ShopDetailActivity;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;

import java.util.List;

public class ShopAdapter extends BaseAdapter {

	private Context context;
	private List<Shop> data;

	/**
	 * This label text is read once in the constructor for rows that have no discount.
	 */
	private String noDiscount;

	public ShopAdapter(Context context, List<Shop> data) {
		this.context = context;
		this.data = data;
		noDiscount = context.getString(R.string.shop_manage_label_no_discount);
	}

	@Override
	public int getCount() {
		return ListUtil.getSize(data);
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this calls the list directly with no null guard.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewTag")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop_preferential, null);
			ViewHolder holder = new ViewHolder();
			ButterKnife.inject(holder, convertView);
			// Every row shares this label, so it is set only once, when the row is inflated.
			holder.tvLabelDiscount.setText(R.string.label_platform_discount);
			convertView.setTag(R.id.tag_id_holder, holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_id_holder);
		final Shop item = (Shop) getItem(position);
		holder.tvTitle.setText(item.title);
		holder.tvPraise.setText(String.valueOf(item.likesCount));
		ImageLoaderUtil.loadImage(item.shopImage, holder.ivImage);
		holder.tvAddress.setText(item.address);
		holder.tvDistance.setText(item.distance + "km");
		
		// A discount of 10 means full price and shows the no-discount label. Any other value is
		// shown with the 折 suffix, so 8 displays as "8折".
		holder.tvDiscount.setText(10 == item.getDiscount() ? noDiscount : item.getDiscount() + "折");
		// The listener is set on every bind, so a recycled row opens the shop it is currently
		// showing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, ShopDetailActivity.class);
				Bundle b = new Bundle();
				// The Shop travels as a Serializable extra under the key "shop_data".
				b.putSerializable("shop_data", item);// 店铺数据
				it.putExtras(b);
				context.startActivity(it);
			}
		});
		return convertView;
	}

	protected static class ViewHolder {
		@InjectView(R.id.tv_label_preferential_price)
		public TextView tvLabelDiscount;
		@InjectView(R.id.tv_title)
		public TextView tvTitle;
		@InjectView(R.id.tv_price)
		public TextView tvDiscount;
		@InjectView(R.id.iv_image)
		public ImageView ivImage;
		@InjectView(R.id.tv_address)
		public TextView tvAddress;
		@InjectView(R.id.tv_distance)
		public TextView tvDistance;
		@InjectView(R.id.tv_praise)
		public TextView tvPraise;
	}
}
