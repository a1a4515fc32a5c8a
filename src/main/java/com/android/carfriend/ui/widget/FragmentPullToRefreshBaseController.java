/*
 * Turns a pull-to-refresh fragment's events into load calls: pulling down calls onRefresh, and
 * pulling up or the last item becoming visible both call onLoadNextPage. Binding unbinds the
 * earlier fragment, then registers this object as the new fragment's listeners.
 */
package com.android.carfriend.ui.widget;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class FragmentPullToRefreshBaseController<T extends View> implements PullToRefreshBase.OnRefreshListener2<T>, PullToRefreshBase.OnLastItemVisibleListener {

    private FragmentPullToRefreshBase<T> mfPullToRefresh = null;

    public void bindFragmentPullToRefreshView(FragmentPullToRefreshBase<T> f) {
        unbindFragmentPullToRefreshView(mfPullToRefresh);
        mfPullToRefresh = f;
        if (mfPullToRefresh != null) {
            mfPullToRefresh.setOnRefreshListener(this);
            mfPullToRefresh.setOnLastItemVisibleListener(this);
        }

    }

    public void unbindFragmentPullToRefreshView(FragmentPullToRefreshBase<T> f) {
        // Only the currently bound fragment is unbound; any other argument is ignored.
        if (mfPullToRefresh != null && mfPullToRefresh == f) {
            mfPullToRefresh.setOnRefreshListener(null);
            mfPullToRefresh.setOnLastItemVisibleListener(null);
            mfPullToRefresh = null;
        }
    }

    public void cancelLoadNextPage() {
        onCancelLoadNextPage();
    }

    public void cancelRefresh() {
        // A fragment must be bound; its spinner is ended before the subclass cancels its work.
        mfPullToRefresh.onRefreshComplete();
        onCancelRefresh();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
        onLoadNextPage();
    }

    @Override
    public void onLastItemVisible() {
        onLoadNextPage();
    }

    public abstract void onLoadNextPage();

    public abstract void onCancelLoadNextPage();

    public abstract void onRefresh();

    public abstract void onCancelRefresh();

}
