/*
 * Backs a list that opens with an optional news carousel row, followed by one row per parts brand.
 * getAdvertimentCount yields 1 when the article list has entries and 0 otherwise, and every
 * position calculation offsets brand rows by it. With articles present, row 0 is the carousel and
 * row n shows brand n-1. The carousel row hosts a pager fed by CarPartsNewsAdapter, and brand rows
 * show a centred white name over an image path taken from the database.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carfriend.R;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.modle.data.Article;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.ui.widget.ImprovedViewPager;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.ui.DeviceUtil;
import com.android.common.lib.util.ui.UIUtils;
import com.android.common.lib.util.ui.ViewPagerScroller;

import java.util.List;

public class CarPartsBrandAdapter extends BaseAdapter {

	private static class AdvViewHolder {
		public ImprovedViewPager vp;
	}

	private static class ViewHolder {
		public ImageView image;
		public TextView title;
	}

	private static final int WIDTH = 640;
	private static final int HEIGHT = 320;

	private Context context;
	private List<Article> advs;
	private List<PartsBrand> data;

	/**
	 * Carousel height in pixels, worked out once in the constructor by UIUtils.getFitSizeLength
	 * from WIDTH, the screen width and HEIGHT, and applied to the pager on each bind.
	 */
	private int advHeight;

	public CarPartsBrandAdapter(Context context, List<Article> advs, List<PartsBrand> data) {
		this.context = context;
		this.advs = advs;
		this.data = data;

		int sw = DeviceUtil.getScreenPixelWidthByContext(context);
		advHeight = UIUtils.getFitSizeLength(WIDTH, sw, HEIGHT);
	}

	/**
	 * Like setPartsBrands, this only swaps the list reference; rows are rebuilt from the new list
	 * once notifyDataSetChanged runs.
	 */
	public void setNews(List<Article> news) {
		this.advs = news;
	}

	public void setPartsBrands(List<PartsBrand> partsBrands) {
		this.data = partsBrands;
	}

	@Override
	public int getItemViewType(int position) {
		return getAdvertimentCount() > position ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return ListUtil.getSize(data) + getAdvertimentCount();

	}

	@Override
	public Object getItem(int position) {
		// The carousel position returns the whole article list rather than a single article, and
		// getView casts it back to List<Article>.
		return position < getAdvertimentCount() ? advs : data.get(position - getAdvertimentCount());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ViewTag")
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (0 == type) {
			if (null == convertView) {
				convertView = View.inflate(context, R.layout.item_car_parts_brand_advs, null);
				AdvViewHolder holder = new AdvViewHolder();
				holder.vp = (ImprovedViewPager) convertView.findViewById(R.id.vp_advs);
				// The slower page-scroll duration is applied once, when the carousel view is
				// inflated; recycled carousel views keep it.
				ViewPagerScroller scroller = new ViewPagerScroller(context);
				scroller.setScrollDuration(1500);
				scroller.initViewPagerScroll(holder.vp);
				convertView.setTag(R.id.tag_id_holder, holder);
			}
			AdvViewHolder holder = (AdvViewHolder) convertView.getTag(R.id.tag_id_holder);
			ViewGroup.LayoutParams lp = holder.vp.getLayoutParams();
			lp.height = advHeight;
			holder.vp.setLayoutParams(lp);
			@SuppressWarnings("unchecked")
			List<Article> item = (List<Article>) getItem(position);
			// A new pager adapter is built on every bind so the carousel reflects the current
			// article list; this branch is reached only when that list has entries.
			CarPartsNewsAdapter adapter = new CarPartsNewsAdapter(context, item);
			holder.vp.setAdapter(adapter);
		} else if (1 == type) {
			if (null == convertView) {
				convertView = View.inflate(context, R.layout.item_car_parts_brand, null);
				ViewHolder holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				// Gravity and white text are set once at inflation because every brand row shares
				// them.
				holder.title.setGravity(Gravity.CENTER);
				holder.title.setTextColor(ContextCompat.getColor(context, R.color.white));
				convertView.setTag(R.id.tag_id_holder, holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_id_holder);
			PartsBrand item = (PartsBrand) getItem(position);
			holder.title.setText(item.name);
			String image = AppDbHelper.getInstance().getPartsBrandImage(item);
			ImageLoaderUtil.loadImage("file://" + image, holder.image);
		}

		return convertView;
	}

	private int getAdvertimentCount() {
		return ListUtil.getSize(advs) > 0 ? 1 : 0;
	}
}
