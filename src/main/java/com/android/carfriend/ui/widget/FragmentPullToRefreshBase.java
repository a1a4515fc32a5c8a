/*
 * Hosts a PullToRefresh view and keeps its settings in fields, so callers can configure it at any
 * time. Each setter stores its value and applies it at once if the view exists. onCreateView
 * reapplies the stored mode, listeners, label and background, so values set before creation
 * survive view recreation. Start and finish requests made without a view are remembered in two
 * flags and carried out on the next creation. The view comes from setLayout's layout and id, or
 * else from selfGetPullToRefreshView.
 */
package com.android.carfriend.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.lib.ui.fragment.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class FragmentPullToRefreshBase<T extends View> extends BaseFragment {

    /**
     * Delay in milliseconds before a queued refresh starts, used by setRefreshingDelayed.
     */
    private static final int REFRESH_DELAYED = 500;

    private int mLayout = 0;
    private int mListViewId = 0;
    private View contentView = null;
    private PullToRefreshBase<T> ptrv = null;

    private PullToRefreshBase.Mode mMode = PullToRefreshBase.Mode.PULL_FROM_START;
    private PullToRefreshBase.OnRefreshListener2<T> mlRefresh = null;
    private PullToRefreshBase.OnPullEventListener<T> mlPullEvent = null;
    private PullToRefreshBase.OnLastItemVisibleListener mlLastVisible = null;

    /**
     * Pending requests, for when no view exists: the first starts a refresh and the second ends
     * one once a view is created.
     */
    private boolean mbSetToRefresh = false;
    private boolean mbRefreshComplete = false;
    private CharSequence msLastUpdateLabel = null;

    private int mresBackground = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept until onDestroyView clears it; the layout path is used only when both a
        // layout and an id are set.
        if (contentView == null) {
            if (mLayout != 0 && mListViewId != 0) {
                contentView = View.inflate(getActivity(), mLayout, null);
                ptrv = (PullToRefreshBase<T>) contentView.findViewById(mListViewId);
            } else {
                ptrv = selfGetPullToRefreshView();
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ptrv.setLayoutParams(lp);
                contentView = ptrv;
            }
        }

        ptrv.setMode(mMode);
        ptrv.setOnRefreshListener(mlRefresh);
        ptrv.setOnPullEventListener(mlPullEvent);
        ptrv.getLoadingLayoutProxy().setLastUpdatedLabel(msLastUpdateLabel);

        // A start requested while there was no view runs after the 500 ms delay.
        if (mbSetToRefresh) {
            setRefreshingDelayed();
        }

        // The flag is cleared before use, so the completion is applied only once.
        if (mbRefreshComplete) {
            mbRefreshComplete = false;
            ptrv.onRefreshComplete();
        }
        if (mresBackground != 0) {
            ptrv.getRefreshableView().setBackgroundResource(mresBackground);
        }

        onInitPullToRefreshView(ptrv);

        // A kept view may still be attached to its old parent; detaching it avoids adding a view
        // that already has a parent.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        ptrv = null;
    }

    public PullToRefreshBase<T> getPullToRefreshView() {
        return ptrv;
    }

    public void setLayout(int layout, int listViewId) {
        mLayout = layout;
        mListViewId = listViewId;
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        // An unchanged mode is not applied again.
        if (false == mMode.equals(mode)) {
            mMode = mode;
            if (ptrv != null) {
                ptrv.setMode(mMode);
            }
        }
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<T> l) {
        mlRefresh = l;
        if (ptrv != null) {
            ptrv.setOnRefreshListener(mlRefresh);
        }
    }

    public void setOnPullEventListener(PullToRefreshBase.OnPullEventListener<T> l) {
        mlPullEvent = l;
        if (ptrv != null) {
            ptrv.setOnPullEventListener(mlPullEvent);
        }
    }

    public void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener l) {
        mlLastVisible = l;
    }

    public void setBackground(int res) {
        mresBackground = res;
        if (ptrv != null) {
            if (mresBackground != 0) {
                ptrv.getRefreshableView().setBackgroundResource(mresBackground);
            }
        }
    }

    protected void onLastItemVisible() {
        if (mlLastVisible != null) {
            mlLastVisible.onLastItemVisible();
        }
    }

    public PullToRefreshBase.State getState() {
        PullToRefreshBase.State s = null;
        if (ptrv != null) {
            s = ptrv.getState();
        }
        return s;
    }

    public void setLastUpdateLabel(CharSequence label) {
        msLastUpdateLabel = label;
        if (ptrv != null) {
            ptrv.getLoadingLayoutProxy().setLastUpdatedLabel(msLastUpdateLabel);
        }
    }

    /**
     * Starts at once if the view exists; otherwise the flag holds the request for onCreateView,
     * and any pending completion is dropped.
     */
    public void setRefreshing() {
        mbRefreshComplete = false;
        mbSetToRefresh = true;
        if (ptrv != null) {
            mbSetToRefresh = false;
            startRefreshing();
        }
    }

    /**
     * PullToRefresh 2.1.1 calls no listener on setRefreshing, so the refresh listener is called
     * here, once per refresh.
     */
    private void startRefreshing() {
        // The refresh listener is told of a pull-down refresh whatever the current mode.
        if (!ptrv.isRefreshing()) {
            ptrv.setRefreshing();
            if (mlRefresh != null) {
                mlRefresh.onPullDownToRefresh(ptrv);
            }
        }
    }

    public void setRefreshingDelayed() {
        mbRefreshComplete = false;
        mbSetToRefresh = true;
        if (ptrv != null) {
            // The runnable checks ptrv again because onDestroyView may clear it during the wait.
            ptrv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ptrv != null) {
                        mbSetToRefresh = false;
                        startRefreshing();
                    }
                }
            }, REFRESH_DELAYED);
        }
    }

    public PullToRefreshBase.Mode getCurrentMode() {
        // With no view, the mode reads as DISABLED.
        return ptrv != null ? ptrv.getCurrentMode() : PullToRefreshBase.Mode.DISABLED;
    }

    /**
     * Without a view, completion is remembered for the next creation, and a pending start is
     * cancelled.
     */
    public void onRefreshComplete() {
        mbSetToRefresh = false;
        mbRefreshComplete = true;
        if (ptrv != null) {
            mbRefreshComplete = false;
            ptrv.onRefreshComplete();
        }
    }

    /**
     * The label is stored so that a later view shows it too; the pending-start flag is left
     * unchanged.
     */
    public void onRefreshComplete(CharSequence lastUpdateLabel) {
        mbRefreshComplete = true;
        msLastUpdateLabel = lastUpdateLabel;
        if (ptrv != null) {
            mbRefreshComplete = false;
            ptrv.getLoadingLayoutProxy().setLastUpdatedLabel(msLastUpdateLabel);
            ptrv.onRefreshComplete();
        }
    }

    protected abstract PullToRefreshBase<T> selfGetPullToRefreshView();

    protected abstract void onInitPullToRefreshView(PullToRefreshBase<T> ptrv);

}
