/*
 * Feeds a pinned-section list of car model brands grouped under index-letter headers. The
 * constructor walks the brand list, which must already be ordered by index, and splices a
 * placeholder brand with id -1 before each run of equal index values. getItemViewType tells
 * headers (type 0) from brands (type 1) by that id, getView inflates a different layout for each,
 * and isItemViewTypePinned lets the list pin the header rows. A tap on a brand row passes its
 * position to the registered listener.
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
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.ui.widget.PinnedSectionListView;
import com.android.common.lib.util.collection.ListUtil;

import java.util.List;

public class CarModelBrandAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private static class SectionViewHolder {
		public TextView title;
	}

	private static class ViewHolder {
		public ImageView image;
		public TextView title;
	}

	private Context context;
	private List<CarModelBrand> data;

	private int selected;
	private OnSelectedChangedListener listener;

	public CarModelBrandAdapter(Context context, List<CarModelBrand> data) {
		this.context = context;
		// The caller's list is kept as is, so the caller also sees the inserted header entries.
		this.data = data;

		int count = ListUtil.getSize(data);
		if (count > 0) {
			// Insert a section header (id -1) before each new index letter
			String index = "";
			// data.size() is re-read on each pass because the list grows as headers go in. After a
			// header is added at i, the next pass reads the original brand, now at i+1, whose
			// index matches, so no second header follows. Example: brands with index A, A, B
			// become header A, A, A, header B, B.
			for (int i = 0; i < data.size(); i++) {
				CarModelBrand item = data.get(i);
				if (!index.equals(item.index)) {
					index = item.index;
					CarModelBrand section = new CarModelBrand();
					section.id = -1;
					section.index = index;
					this.data.add(i, section);
				}
			}
		}

		selected = -1;
	}

	@Override
	public int getItemViewType(int position) {
		return -1 == ((CarModelBrand) getItem(position)).id ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		// Header rows only show the index letter; a recycled convertView always has the same type
		// because getViewTypeCount reports two types.
		if (0 == viewType) {
			if (null == convertView) {
				convertView = View.inflate(context, R.layout.item_car_model_brand_section, null);
				SectionViewHolder holder = new SectionViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(R.id.tag_id_holder, holder);
			}
			SectionViewHolder holder = (SectionViewHolder) convertView.getTag(R.id.tag_id_holder);
			CarModelBrand item = (CarModelBrand) getItem(position);
			holder.title.setText(item.index);
		} else if (1 == viewType) {
			if (null == convertView) {
				convertView = View.inflate(context, R.layout.item_car_model_brand, null);
				ViewHolder holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(R.id.tag_id_holder, holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_id_holder);
			CarModelBrand item = (CarModelBrand) getItem(position);
			holder.title.setText(item.name);
			// The brand image path comes from the database helper and is loaded as a local file
			// URI.
			String image = AppDbHelper.getInstance().getModelBrandImage(item);
			ImageLoaderUtil.loadImage("file://" + image, holder.image);
			// A fresh listener is set on every bind so that the captured position matches the row
			// a recycled view now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selected = position;
					if (null != listener)
						listener.onSelectedChanged(v, position);
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 0;
	}

	public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
		this.listener = listener;
	}

	public interface OnSelectedChangedListener {
		public void onSelectedChanged(View view, int position);
	}
}
