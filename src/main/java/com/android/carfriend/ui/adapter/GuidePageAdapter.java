/*
 * Shows five fixed guide images as pages of a PagerAdapter. instantiateItem inflates a page,
 * stores it in a SparseArray keyed by position and adds it to the container. destroyItem finds the
 * page by that key, removes it and clears its image. Only the last page takes clicks, and it
 * passes them to the listener from the constructor or setOnLastPageClickListener.
 */
package com.android.carfriend.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.carfriend.R;

public class GuidePageAdapter extends PagerAdapter {

    private Activity        mContext = null;
    private int[]           mPages   = null;

    private SparseArray<View> mViews;

    private View.OnClickListener l;

    public GuidePageAdapter(Activity context, View.OnClickListener l) {
        this.l = l;
        mContext = context;
        mPages = new int[] { R.drawable.page1, R.drawable.page2, R.drawable.page3, R.drawable.page4, R.drawable.page5 };

        mViews = new SparseArray<View>(5);
    }

    @Override
    public int getCount() {
        return mPages.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so comparing identity is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The passed object is ignored; the view is found by the position it was stored under.
        View item = mViews.get(position);
        mViews.remove(position);
        if (item != null) {
            container.removeView(item);
            ImageView iv = (ImageView) item.findViewById(R.id.iv_image);
            // Drops the page's image when the page is removed.
            iv.setImageBitmap(null);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View convertView = View.inflate(mContext, R.layout.item_guide_page, null);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
        iv.setImageResource(mPages[position]);
        // Only the last page gets a listener. It reads l at click time, so
        // setOnLastPageClickListener still takes effect on a page that is already built.
        if (position == getCount() - 1) {
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (l != null) {
                        l.onClick(v);
                    }
                }
            });
        }

        mViews.append(position, convertView);
        container.addView(convertView);
        return convertView;
    }

    public void setOnLastPageClickListener(View.OnClickListener l) {
        this.l = l;
    }
}
