/*
 * Pages through pictures in a CachedPagerAdapter, one IPicture per page. getView inflates
 * item_image_fit_xy when no cached view is given and starts an image load. When the bitmap
 * arrives, the view is resized to fit inside the box given to setContainerSize, keeping the
 * bitmap's aspect ratio. The fit reads that box when each load completes, so setContainerSize
 * needs to have been called by then. onDestroyItem clears the image view's background when a page
 * is dropped.
 */
package com.android.carfriend.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public class FullPictureAdapter<T extends IPicture> extends CachedPagerAdapter {

    private List<T> data;
    private Context context;
    private int     width;
    private int     height;

    public FullPictureAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Stores the box that loaded pictures are fitted into; only loads that finish after this call
     * use the new size.
     */
    public void setContainerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected View getView(View convertView, final int position) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_image_fit_xy, null);
        }

        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);

        // position indexes the list directly and is expected to stay below getCount.
        T item = data.get(position);
        ImageLoaderUtil.loadImage(item.getPicture(), iv, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bm) {
                // The box size is copied first because the local width and height below shadow the
                // fields of the same names.
                int destWidth = width;
                int destHeight = height;
                int width = bm.getWidth();
                int height = bm.getHeight();
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                // Fit the bitmap inside the container, keeping its aspect ratio
                if (width * 1.0F / height > destWidth * 1.0F / destHeight) {
                    // Example: a 1200x600 bitmap has a ratio of 2.0, above the 0.5625 of a
                    // 720x1280 box, so the width is pinned to 720 and the height is derived from
                    // the bitmap.
                    lp.width = destWidth;
                    lp.height = UIUtils.getFitSizeLength(width, destWidth, height);
                } else {
                    // Example: a 600x1200 bitmap has a ratio of 0.5, not above 0.5625, so the
                    // height is pinned to 1280 and the width is derived; equal ratios also take
                    // this branch.
                    lp.height = destHeight;
                    lp.width = UIUtils.getFitSizeLength(height, destHeight, width);
                }
                // Setting the params back makes the view lay out again at its new size.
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
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
        // Removes the image view's background as the page leaves the pager.
        SdkCompatUtils.setBackground(iv, null);
        return true;
    }

    @Override
    public int getCount() {
        return ListUtil.getSize(data);
    }
}
