package com.android.common.lib.ui.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * A pager adapter of plain views that reuses the views of destroyed pages, as a list adapter
 * reuses its rows.
 */
public abstract class CachedPagerAdapter extends PagerAdapter {

    private final LinkedList<View> cache = new LinkedList<View>();

    /**
     * The page view of position; convertView is a view to reuse, or null.
     */
    protected abstract View getView(View convertView, int position);

    /**
     * Called when the page leaves the pager; return true to keep its view for reuse.
     */
    protected abstract boolean onDestroyItem(View convertView, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(cache.poll(), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if (onDestroyItem(view, position)) {
            cache.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // rebuild the pages after notifyDataSetChanged, so that they show the new data
        return POSITION_NONE;
    }
}
