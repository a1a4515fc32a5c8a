/*
 * Supplies advertisement pages to a looping pager. Incoming positions are folded onto the real
 * list with a modulo, and each page shows its ad's image. Taps are passed to the optional click
 * listener with the real index and the ad.
 */
package com.android.carfriend.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.carfriend.R;
import com.android.carfriend.modle.data.Advertisement;
import com.android.common.lib.ui.widget.adapter.LoopCachedPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends LoopCachedPagerAdapter {
    private Context mContext = null;
    private List<Advertisement> mData = null;

    /**
     * A single listener slot; setting a new one replaces the old one.
     */
    private OnClickRecommendItemListener l = null;
    DisplayImageOptions options = null;

    public RecommendAdapter(Context context, List<Advertisement> data) {
        mContext = context;
        mData = data;
        options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();
    }

    @Override
    protected View getView(View convertView, final int position) {
        // This needs at least one ad, since the real count is the divisor. With 3 ads, pager
        // position 7 maps to ad 1.
        final int pos = position % getRealCount();
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_recommend_photo, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_photo);
        // This is captured so the listener gets the whole page view, not only the tapped image.
        final View v = convertView;
        // The listener keeps the ad bound at this time; a later setData takes effect only when the
        // page is rebound.
        final Advertisement item = mData.get(pos);
        ImageLoader.getInstance().displayImage(item.image, iv, options);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vClick) {
                if (l != null) {
                    l.onClickRecommendItem(v, pos, item);
                }
            }
        });
        return convertView;
    }

    @Override
    protected boolean onDestroyItem(View convertView, int position) {
        return true;
    }

    public void setOnClickRecommendItemListener(OnClickRecommendItemListener l) {
        this.l = l;
    }

    /**
     * mData is the list given to the constructor, kept by reference, so clearing it also empties
     * the caller's list. Given that same list back, it starts a list of its own.
     */
    public void setData(List<Advertisement> ads) {
        if (mData == null || mData == ads) {
            mData = new ArrayList<Advertisement>();
        }
        mData.clear();
        mData.addAll(ads);
        notifyDataSetChanged();
    }

    @Override
    public int getRealCount() {
        // A null list counts as zero pages.
        return mData == null ? 0 : mData.size();
    }

    public static interface OnClickRecommendItemListener {
        public void onClickRecommendItem(View view, int position, Advertisement item);
    }
}
