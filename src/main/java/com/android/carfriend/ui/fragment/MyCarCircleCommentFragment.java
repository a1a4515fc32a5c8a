/*
 * Shows the user's car-circle comments in a pull-to-refresh list hosted as a child fragment, with
 * automatic refreshes held to at most one per five minutes. createView builds the list, hands it
 * to MyCircleCommentListController, requests a refresh and then places the list in R.id.content.
 * Tapping an avatar opens a CarerInfoDialogFragment for that comment's client.
 */
package com.android.carfriend.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.carfriend.R;
import com.android.carfriend.controller.MyCircleCommentListController;
import com.android.carfriend.modle.data.MyCircleComment;
import com.android.carfriend.ui.adapter.MyCarerCircleCommentAdapter;
import com.android.carfriend.ui.widget.FragmentPullToRefreshListView;
import com.android.common.lib.ui.fragment.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class MyCarCircleCommentFragment extends BaseFragment implements MyCarerCircleCommentAdapter.onClickAvatarListener {
    /**
     * Minimum gap between automatic refreshes: 1000 * 60 * 5 = 300000 ms, five minutes.
     */
    private static final long REFLESHTIME = 1000 * 60 * 5;
    /**
     * Time in ms of the last refresh that reflesh() started; 0 means none yet, so the first call
     * passes the gap check.
     */
    private long refreshTime = 0;
    private FragmentManager fm;
    private MyCircleCommentListController ctrl;
    private FragmentPullToRefreshListView flv;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        fm = getChildFragmentManager();
        flv = new FragmentPullToRefreshListView();
        flv.setDividerLineVisible(false);
        flv.setMode(PullToRefreshBase.Mode.BOTH);
        ctrl = new MyCircleCommentListController(getActivity(), this);
        ctrl.bindFragmentPullToRefreshView(flv);
        // flv is already set here and refreshTime is still 0, so the refresh is requested before
        // the transaction below attaches the list.
        reflesh();
        fm.beginTransaction().replace(R.id.content, flv).commit();
        return view;
    }

    public void reflesh() {
        // Example: with refreshTime 0 the refresh starts; a call 120000 ms after a refresh gives
        // 120000 > 300000, false, and does nothing. Before createView flv is null, so calls are
        // ignored.
        if (flv != null && (refreshTime < 0 || (System.currentTimeMillis() - refreshTime) > REFLESHTIME)) {
            refreshTime = System.currentTimeMillis();
            flv.setRefreshing();
        }
    }

    @Override
    public void onClickAvatar(int position, MyCircleComment item) {
        CarerInfoDialogFragment infoFragment = new CarerInfoDialogFragment();
        // Only the client id is passed on, and the dialog uses this fragment's own manager, not
        // the child manager fm.
        infoFragment.setCid(item.getClient().id);
        infoFragment.show(getFragmentManager(), null);
    }
}
