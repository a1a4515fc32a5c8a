/*
 * Pages through a list of IPicture items, filling each page from a center-crop layout with the
 * item's picture. Taps are reported by page position to an optional OnClickPictureListener.
 * CachedPagerAdapter drives getView and onDestroyItem, and a convertView it hands back is reused
 * rather than inflated again.
 */
package com.android.carfriend.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.carfriend.R;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.ui.widget.adapter.CachedPagerAdapter;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.ui.SdkCompatUtils;

import java.util.List;

public class CenterCropPictureAdapter<T extends IPicture> extends
		CachedPagerAdapter {

	private Context context;

	private List<T> data;

	public CenterCropPictureAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	protected View getView(View convertView, final int position) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_image_center_crop, null);
		}
		ImageView iv = (ImageView)convertView.findViewById(R.id.iv_image);
		T item = data.get(position);
		ImageLoaderUtil.loadImage(item.getPicture(), iv);
		// The listener is read when the tap happens, so one set after pages are built still
		// receives taps.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickPicture(position);
				}
			}
		});
		return convertView;
	}

	@Override
	protected boolean onDestroyItem(View convertView, int position) {
		ImageView iv = (ImageView)convertView.findViewById(R.id.iv_image);
		// Clears the image view's background when its page is destroyed.
		SdkCompatUtils.setBackground(iv, null);
		return true;
	}
	
	@Override
	public int getCount() {
		return ListUtil.getSize(data);
	}
	
	public interface OnClickPictureListener {
		public void onClickPicture(int position);
	}

	private OnClickPictureListener listener;
	
	public void setOnClickPictureListener(OnClickPictureListener l) {
		this.listener = l;
	}

}
