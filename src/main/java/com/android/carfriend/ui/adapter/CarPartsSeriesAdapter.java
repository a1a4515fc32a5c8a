/*
 * Shows one parts brand as an expandable list in which each series of the brand is a group and
 * each part in that series is a child. Group rows show the series name with an icon for the expand
 * state. Child rows show a part name and an image whose local path the database helper builds from
 * the series' brand category and brand, the part's series id and the part itself.
 */
package com.android.carfriend.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carfriend.R;
import com.android.carfriend.db.AppDbHelper;
import com.android.carfriend.db.data.Parts;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.db.data.PartsSeries;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.util.collection.ListUtil;

public class CarPartsSeriesAdapter extends BaseExpandableListAdapter {

	private static class ChildViewHolder {
		public ImageView ivImage;
		public TextView tvTitle;
	}

	private Context context;
	private PartsBrand data;

	public CarPartsSeriesAdapter(Context context, PartsBrand data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		// A null brand yields no groups, so the other lookups, which read data.series directly,
		// get no positions to look up.
		return null == data ? 0 : ListUtil.getSize(data.series);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		PartsSeries group = (PartsSeries) getGroup(groupPosition);
		return ListUtil.getSize(group.parts);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.series.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		PartsSeries group = (PartsSeries) getGroup(groupPosition);
		return group.parts.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids shift the position left by 16 bits, so group 3 gets 196608.
		return groupPosition << 16;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids shift the group position left by 16 plus the child position: group 2, child 1
		// gives 2 << 17 = 262144.
		return groupPosition << (childPosition + 16);
	}

	@Override
	public boolean hasStableIds() {
		// With ids declared stable, the list relies on the position-derived ids above to keep
		// expansion state across data changes.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_parts_series, null);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		// There is no holder here, so both views are looked up on every bind.
		ImageView ivExpandFlag = (ImageView) convertView.findViewById(R.id.iv_expand_flag);

		PartsSeries item = (PartsSeries) getGroup(groupPosition);
		tvTitle.setText(item.name);

		// The icon is chosen on every bind because a recycled row may come from a group in the
		// other state.
		if (isExpanded) {
			ivExpandFlag.setImageResource(R.drawable.ic_expand_flag2);
		} else {
			ivExpandFlag.setImageResource(R.drawable.ic_expand_flag1);
		}
		return convertView;
	}

	@Override
	@SuppressLint("ViewTag")
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_parts, null);
			ChildViewHolder holder = new ChildViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(R.id.tag_id_holder, holder);
		}

		ChildViewHolder holder = (ChildViewHolder) convertView.getTag(R.id.tag_id_holder);
		PartsSeries group = (PartsSeries) getGroup(groupPosition);
		Parts child = (Parts) getChild(groupPosition, childPosition);
		holder.tvTitle.setText(child.name);
		ImageLoaderUtil.loadImage("file://"
				+ AppDbHelper.getInstance().getPartsImage(group.brandCategoryId, group.brandId, child.seriesId, child), holder.ivImage);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
