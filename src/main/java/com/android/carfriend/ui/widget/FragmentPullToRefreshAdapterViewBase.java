/*
 * Adds adapter and item-click handling to the pull-to-refresh fragment base. The adapter and
 * listeners can be set before the view exists, because they are kept in fields.
 * onInitPullToRefreshView applies them on each view creation. Clicks are forwarded with the
 * position reduced by the list's header count, so callers get adapter positions.
 */
package com.android.carfriend.ui.widget;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class FragmentPullToRefreshAdapterViewBase<T extends AbsListView> extends FragmentPullToRefreshBase<T>
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private PullToRefreshAdapterViewBase<T> lv = null;
    private AdapterView.OnItemClickListener mlItemClick = null;
    private AdapterView.OnItemLongClickListener mlItemLongClick = null;
    private ListAdapter mAdapter = null;

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mlItemClick = l;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
        mlItemLongClick = l;
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (lv != null) {
            lv.setAdapter(mAdapter);
        }
    }

    public T getRefreshableView() {
        return lv != null ? lv.getRefreshableView() : null;
    }

    @Override
    protected void onInitPullToRefreshView(PullToRefreshBase<T> ptrv) {
        // The cast assumes the view is an adapter-view variant. Last-item visibility is routed to
        // the base's onLastItemVisible, which calls the listener stored there.
        lv = (PullToRefreshAdapterViewBase<T>) ptrv;
        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                FragmentPullToRefreshAdapterViewBase.super.onLastItemVisible();
            }
        });

        lv.setOnItemClickListener(this);
        // The long-click listener is set on the inner refreshable view, not on the wrapper.
        lv.getRefreshableView().setOnItemLongClickListener(this);
        lv.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //如果有头部,position需要减去头部数量
        int headerCount = ((ListView) parent).getHeaderViewsCount();
        // Example: with one header, a press on the first data row arrives as position 1 and is
        // passed on as 0.
        if (mlItemClick != null) {
            mlItemClick.onItemClick(parent, view, position - headerCount, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //如果有头部,position需要减去头部数量
        int headerCount = ((ListView) parent).getHeaderViewsCount();
        // With no listener set, the long press is not consumed.
        return mlItemLongClick != null ? mlItemLongClick.onItemLongClick(parent, view, position - headerCount, id) : false;
    }

}
