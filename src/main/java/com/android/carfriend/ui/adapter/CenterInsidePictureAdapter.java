/*
 * Pages through IPicture items and sizes each image view so the loaded bitmap fits inside the
 * pager's padded area while keeping its shape. The ViewPager passed to the constructor is read
 * only for its size and padding, at the moment each bitmap finishes loading. CachedPagerAdapter
 * drives getView and onDestroyItem, and a convertView it passes back is reused rather than
 * inflated again.
 */
package com.android.carfriend.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.carfriend.R;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.ui.widget.adapter.CachedPagerAdapter;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.ui.SdkCompatUtils;
import com.android.common.lib.util.ui.UIUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CenterInsidePictureAdapter<T extends IPicture> extends CachedPagerAdapter {

	private Context context;

	private List<T> data;
	
	private ViewPager container;

	public CenterInsidePictureAdapter(Context context,ViewPager container, List<T> data) {
		this.context = context;
		this.container = container;
		this.data = data;
	}

	@Override
	protected View getView(View convertView, final int position) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_image_center_inside, null);
		}
		final ImageView iv = (ImageView)convertView.findViewById(R.id.iv_image);
		T item = data.get(position);
		// Sizing happens in onLoadingComplete; the other callbacks do nothing, and a null bitmap
		// leaves the view as it is.
		ImageLoaderUtil.loadImage(item.getPicture(), iv, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (bitmap != null) {
					// Space is measured when the load completes, net of padding, so it reflects
					// the pager's layout at that moment rather than when the page was built.
					int containerWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
					int containerHeight = container.getHeight() - container.getPaddingTop() - container.getPaddingBottom();
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					int width = containerWidth;
					int height = containerHeight;
					// Compares aspect ratios to choose the axis that fills the container: a
					// relatively wider bitmap keeps the full width and derives the height,
					// otherwise the full height is kept and the width derived. Example: a
					// 1080×1600 container (0.675) and a 2000×1000 bitmap (2.0) take the first
					// branch, so width stays 1080.
					if (((float)containerWidth) / containerHeight < ((float)bitmapWidth) / bitmapHeight) {
						height = UIUtils.getFitSizeLength(bitmapWidth, containerWidth, bitmapHeight);
					} else {
						width = UIUtils.getFitSizeLength(bitmapHeight, containerHeight, bitmapWidth);
					}
					
					// The existing layout params are changed in place and then set again, so the
					// new size applies before the bitmap is shown.
					ViewGroup.LayoutParams lp = iv.getLayoutParams();
					lp.width = width;
					lp.height = height;
					iv.setLayoutParams(lp);
					
					iv.setImageBitmap(bitmap);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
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

}
