/*
 * Full-screen dialog that pages through a list of pictures and sizes each loaded image to the
 * pager. setData and setCurrentItem work before or after the view exists: both store their values,
 * and createView builds the adapter over the same list and applies the stored page. The guide
 * bar's left view closes the dialog.
 */
package com.android.carfriend.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.ui.adapter.IPicture;
import com.android.common.lib.ui.widget.GuideBar;
import com.android.common.lib.ui.widget.ImageLoaderUtil;
import com.android.common.lib.ui.widget.adapter.CachedPagerAdapter;
import com.android.common.lib.util.collection.ListUtil;
import com.android.common.lib.util.ui.SdkCompatUtils;
import com.android.common.lib.util.ui.UIUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BigPictureShowerDialog<T extends IPicture> extends MyBaseDialogFragment
{

	/**
	 * Keeps the requested page so that a call made before the view exists is applied in
	 * createView.
	 */
	private int curentItem = 0;
	
	/**
	 * Passed to the adapter by reference, so the clear and addAll in setData change what the pager
	 * shows.
	 */
	private List<T> data = new ArrayList<T>();
	
	@InjectView(R.id.guide_bar)
	protected GuideBar guide;
	
	@InjectView(R.id.gallery)
	protected ViewPager gallery;
	
	
	private PictureAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Has to run in onCreate, because DialogFragment applies the style when it builds the
		// dialog later.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreen);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View contentView = View.inflate(getActivity(),
				R.layout.fragment_big_picture_shower, null);
		ButterKnife.inject(this, contentView);
		guide.setOnLeftViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BigPictureShowerDialog.this.dismiss();
			}
		});
		
		// Keeps two pages alive on each side of the current one, so up to five pages exist at
		// once.
		gallery.setOffscreenPageLimit(2);
		adapter = new PictureAdapter(getActivity(), data);
		gallery.setAdapter(adapter);
		
		setCurrentItem(curentItem);
		return contentView;
	}
	
	@Override
	public void onDestroyView()
	{
		// Nulls guide and gallery. setCurrentItem and the picture loads check gallery for null
		// because of this.
		ButterKnife.reset(this);
		super.onDestroyView();
	}
	
	public void setCurrentItem(int item)
	{
		this.curentItem = item;
		if (gallery != null) {
			// Posted so that the page is set on a later pass of the main loop; the run checks both
			// fields again because the view may be destroyed by then.
			gallery.post(new Runnable() {
				
				@Override
				public void run() {
					if (adapter != null && gallery != null)
						gallery.setCurrentItem(curentItem);
				}
			});
		}
	}
	
	public void setData(List<T> data)
	{
		// The list must not be null, since addAll throws on it. Elements are copied into the
		// dialog's own list, so later changes to the caller's list do not reach the pager.
		this.data.clear();
		this.data.addAll(data);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	private class PictureAdapter extends CachedPagerAdapter {

		private Context context;
		private List<T> data;

		public PictureAdapter(Context context, List<T> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		protected View getView(View convertView, int position) {
			// Inflates a new page only when no earlier view is passed in for reuse.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_image_fit_xy, null);
			}

			final ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);

			T item = data.get(position);
			ImageLoaderUtil.loadImage(item.getPicture(), iv, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View v,
						Bitmap bm) {
					// The pager is gone when the dialog closed while the picture was loading.
					if (gallery == null) {
						return;
					}
					int w = gallery.getWidth();
					int h = gallery.getHeight();
					int bw = bm.getWidth();
					int bh = bm.getHeight();
					
					// fit the image inside the gallery while keeping its aspect ratio
					ViewGroup.LayoutParams lp = v.getLayoutParams();
					// Example: a 1080x1920 pager has a ratio of 0.5625. A 2000x1000 bitmap has a
					// ratio of 2, which is larger, so the image takes the full width of 1080 and
					// its height comes from getFitSizeLength(2000, 1080, 1000). A 1000x2000
					// bitmap, with a ratio of 0.5, takes the full height of 1920 instead.
					if (bw * 1.0f / bh > w * 1.0f / h) {
						lp.width = w;
						lp.height = UIUtils.getFitSizeLength(bw, w, bh);
					} else {
						lp.height = h;
						lp.width = UIUtils.getFitSizeLength(bh, h, bw);
					}
					v.setLayoutParams(lp);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			return convertView;
		}

		@Override
		protected boolean onDestroyItem(View convertView, int position) {
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
			SdkCompatUtils.setBackground(image, null);
			return true;
		}

		@Override
		public int getCount() {
			return ListUtil.getSize(data);
		}
	}
}
