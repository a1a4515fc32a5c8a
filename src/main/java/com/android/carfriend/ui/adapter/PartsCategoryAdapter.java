/*
 * Shows the parts categories as image cells, each sized to a third of the screen width when it is
 * first inflated. The cell count is padded up to a multiple of three, and the extra cells show a
 * placeholder drawable. getItem maps a position to a drawable id, which getView reads back to fill
 * the cell. A click on a real category opens PartsBrandsActivity with the position as its category
 * id, while clicks on padding cells do nothing.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.ui.activity.PartsBrandsActivity;
import com.android.common.lib.util.ui.DeviceUtil;
import com.android.common.lib.util.ui.UIUtils;

public class PartsCategoryAdapter extends BaseAdapter {

	private static final int WIDTH = 210;//图片的参考宽度
	private static final int HEIGHT = 254;//图片的参考高度
	private Context context;
	private int w, h;//裁剪后的显示的宽、高
	/**
	 * Order matters: a drawable's index here is the category id sent on click.
	 */
	private static int[] images = {
			R.drawable.btn_parts_category0,
			R.drawable.btn_parts_category1,
			R.drawable.btn_parts_category2,
			R.drawable.btn_parts_category3,
			R.drawable.btn_parts_category4,
			R.drawable.btn_parts_category5,
			R.drawable.btn_parts_category6,
			R.drawable.btn_parts_category7,
			R.drawable.btn_parts_category8,
			R.drawable.btn_parts_category9,
			R.drawable.btn_parts_category10,
			R.drawable.btn_parts_category11,
			R.drawable.btn_parts_category12,
			R.drawable.btn_parts_category13,
			R.drawable.btn_parts_category14,
			R.drawable.btn_parts_category15,
			R.drawable.btn_parts_category16,
			R.drawable.btn_parts_category17,
			R.drawable.btn_parts_category18,
			R.drawable.btn_parts_category19,
			R.drawable.btn_parts_category20,
			R.drawable.btn_parts_category21,
			R.drawable.btn_parts_category22
	};
	private static int emptyImage = R.drawable.parts_category_empty;

	public PartsCategoryAdapter(Context context) {
		this.context = context;
		int sw = DeviceUtil.getScreenPixelWidthByContext(context);
		// The width is fixed once per adapter, so a later change of screen width is not picked up.
		w= sw/3;
		h = UIUtils.getFitSizeLength(WIDTH, w, HEIGHT);
	}

	@Override
	public int getCount() {
		// This always gives a multiple of three that is larger than the length. With 23 images, 23
		// % 3 = 2, so the count is 23 + 3 - 2 = 24, which leaves one padding cell.
		return images.length + 3 - images.length % 3;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the array, the padding cells, fall back to emptyImage.
		return images.length > position ? images[position] : emptyImage;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewTag")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Size and holder are set only on fresh inflation, and recycled views keep both. The
		// holder is stored under a tag id rather than the plain tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_parts_category, null);
			ViewHolder holder = new ViewHolder();
			ButterKnife.inject(holder, convertView);
			ViewGroup.LayoutParams params = holder.ivImage.getLayoutParams();
			params.width = w;
			params.height = h;
			holder.ivImage.setLayoutParams(params);
			convertView.setTag(R.id.tag_id_holder, holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag(R.id.tag_id_holder);
		int image = (Integer) getItem(position);
		holder.ivImage.setImageResource(image);
		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This repeats the getItem bound, so padding cells get a listener that ignores
				// clicks.
				if(images.length>position){
					Intent it = new Intent(context,PartsBrandsActivity.class);
					Bundle b = new Bundle();
					b.putInt("category_id", position);// 配件分类ID
					it.putExtras(b);
					context.startActivity(it);
				}
			}
		});
		return convertView;
	}

	protected static class ViewHolder {
		@InjectView(R.id.iv_image)
		public ImageView ivImage;

	}
}
