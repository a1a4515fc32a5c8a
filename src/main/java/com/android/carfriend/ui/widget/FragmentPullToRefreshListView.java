/*
 * List-view version of the pull-to-refresh fragment. selfGetPullToRefreshView builds a
 * PullToRefreshListView and applies the divider and cache-color settings stored by the setters.
 * Those two setters also apply their values directly once the view exists.
 */
package com.android.carfriend.ui.widget;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FragmentPullToRefreshListView extends FragmentPullToRefreshAdapterViewBase<ListView> {

    private Drawable divider = null;
    private int height = 0;
    /**
     * -1 means no cache color hint; other values are color resource ids, resolved through
     * getResources.
     */
    private int cacheColor = -1;
    private PullToRefreshBase<ListView> ptrv = null;

    private boolean bShowDividerLine = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view; the list is supplied through selfGetPullToRefreshView instead.
        return null;
    }

    @Override
    protected PullToRefreshBase<ListView> selfGetPullToRefreshView() {
        ptrv = new PullToRefreshListView(getActivity());
        // Hidden dividers get height 0; visible ones use the stored drawable and height, which
        // default to null and 0.
        if (!bShowDividerLine) {
            ptrv.getRefreshableView().setDividerHeight(0);
        } else {
            ptrv.getRefreshableView().setDivider(divider);
            ptrv.getRefreshableView().setDividerHeight(height);
        }
        if (-1 != cacheColor) {
            ptrv.getRefreshableView().setCacheColorHint(getResources().getColor(cacheColor));
        }
        return ptrv;
    }

    /**
     * Read only when the view is built, so a change shows on the next view creation.
     */
    public void setDividerLineVisible(boolean show) {
        bShowDividerLine = show;
    }

    public void setCacheColorHint(int color) {
        cacheColor = color;
        if (ptrv != null) {
            ptrv.getRefreshableView().setCacheColorHint(getResources().getColor(cacheColor));
        }
    }

    public void setDivider(Drawable d, int height) {
        divider = d;
        this.height = height;

        if (ptrv != null) {
            ptrv.getRefreshableView().setDivider(divider);
            ptrv.getRefreshableView().setDividerHeight(height);
        }
    }


}
