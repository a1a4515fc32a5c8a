/*
 * Drives a pull-to-refresh ListView of the current user's carer circle posts, fetched page by page
 * from CarerCircleModel into a MyCarerCircleListAdapter. The adapter is built in the constructor
 * and attached when the view is bound. onRefresh restarts at page 1 and onLoadNextPage continues
 * from mCurrentPage. The isRefreshing flag keeps to one request at a time and is cleared on
 * success, on failure and when there is no network. Page 1 is requested with the current time, and
 * later pages with the time of the adapter's last item.
 */
package com.android.carfriend.controller;

import android.content.Context;
import android.widget.ListView;
import android.widget.Toast;

import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.modle.CarerCircleModel;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.Notice;
import com.android.carfriend.modle.data.ProtocolData;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.adapter.MyCarerCircleListAdapter;
import com.android.carfriend.ui.widget.FragmentPullToRefreshAdapterViewBase;
import com.android.carfriend.ui.widget.FragmentPullToRefreshBase;
import com.android.carfriend.ui.widget.FragmentPullToRefreshBaseController;
import com.android.common.lib.util.EasyDateUtils;
import com.android.common.lib.util.system.AndroidUtil;

import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyCarerCircleListController extends FragmentPullToRefreshBaseController<ListView> {

    /**
     * Set in bindFragmentPullToRefreshView and null before that, so onRefreshComplete does nothing
     * until a view is bound.
     */
    private FragmentPullToRefreshAdapterViewBase<ListView> mfPullToRefresh = null;
    private Context mContext = null;
    /**
     * Number of items loaded since the last refresh; while it is 0, onLoadNextPage asks for page
     * 1.
     */
    private int mTotal = 0;

    /**
     * Next page to request: starts at 1 and goes up by one after each response that carries data.
     */
    private int mCurrentPage = 1;
    private MyCarerCircleListAdapter mAdapter = null;
    private boolean isRefreshing = false;
    private CarerCircleModel carerCircleModel;
    /**
     * Page size sent with every request.
     */
    private int pageCout=10;

    public MyCarerCircleListController(
            Context context,
            MyCarerCircleListAdapter.onClickMyCarerCircle clickAvatarListener) {
        super();
        mContext = context;
        carerCircleModel = new CarerCircleModel();

        mAdapter = new MyCarerCircleListAdapter(
                context, null, clickAvatarListener);
    }

    @Override
    public void bindFragmentPullToRefreshView(
            FragmentPullToRefreshBase<ListView> pullToRefresh) {
        super.bindFragmentPullToRefreshView(pullToRefresh);

        // The cast expects the adapter-view variant of the pull-to-refresh widget; any other type
        // throws ClassCastException here.
        mfPullToRefresh =
                (FragmentPullToRefreshAdapterViewBase<ListView>) pullToRefresh;
        mfPullToRefresh.setAdapter(mAdapter);
    }

    public void onRefreshComplete(CharSequence message) {
        if (mfPullToRefresh != null) {
            if (message != null) {
                mfPullToRefresh.onRefreshComplete(message);
            } else {
                mfPullToRefresh.onRefreshComplete();
            }
        }
    }

    protected void onFinishRefresh() {
        isRefreshing = false;
    }

    @Override
    public void onRefresh() {
        // A pull made while a request is still running is ignored.
        if (!isRefreshing) {
            isRefreshing = true;
            mCurrentPage = 1;
            mTotal = 0;
            getPage(mCurrentPage);
        }
    }

    @Override
    public void onLoadNextPage() {
        if (!isRefreshing) {
            isRefreshing = true;
            // Example: after a refresh returned 10 posts, mTotal is 10 and mCurrentPage is 2, so
            // page 2 is requested; if nothing has loaded yet, page 1 is requested.
            getPage(mTotal == 0 ? 1 : mCurrentPage);
        }
    }

    public int getTotal() {
        return mTotal;
    }

    private void getPage(final int page) {
        // Without a network, the indicator is closed and the flag is reset, so the next pull can
        // try again; no request is made.
        if (!AndroidUtil.isNetworkAvailable(mContext)) {
            onRefreshComplete(null);
            isRefreshing = false;
            onCancelLoadNextPage();
            onCancelRefresh();
            return;
        }
        String time=mAdapter.getLastItemTime();
        // Page 1 sends the current local time as yyyy-MM-dd HH:mm:ss to get the newest posts,
        // while later pages continue from the time of the last loaded item.
        if(1==page){
            time=EasyDateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss");
        }
        // Needs a stored user, because its id is sent with the request.
        User u=UserInfoHelper.getInstance().getUser();
        carerCircleModel.getMyCarerCircleListInfo("old",u.id,time,true,page,pageCout,new Callback<ProtocolData<List<CarerCircleInfo>>>() {
            @Override
            public void success(ProtocolData<List<CarerCircleInfo>> listProtocolData, Response response) {
                onRefreshComplete(null);
                isRefreshing = false;
                if (listProtocolData != null && listProtocolData.data != null) {
                    // Page 1 replaces the adapter's list and any other page appends to it.
                    if(page==1){
                        mAdapter.setDatas(listProtocolData.data);
                    }else {
                        mAdapter.addDatas(listProtocolData.data);
                    }
                    mCurrentPage += 1;
                    mTotal += listProtocolData.data.size();
                } else {
                    // Reached only when the response or its data is null; an empty list takes the
                    // branch above and still advances the page.
                    Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure leaves mCurrentPage and mTotal as they were, so the next load asks for
                // the same page again.
                onRefreshComplete(null);
                isRefreshing = false;
                Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCancelRefresh() {
        isRefreshing = false;
    }

    @Override
    public void onCancelLoadNextPage() {
        isRefreshing = false;
    }

    /**
     * These helpers forward to the adapter, and position is the adapter's index.
     */
    public void setNotify(List<Notice> val) {
        if (mAdapter != null)
            mAdapter.setNotify(val);
    }

    public void removeData(int position) {
        if (mAdapter != null) {
            mAdapter.removeData(position);
        }
    }

    public void addComment(int position) {
        if (mAdapter != null) {
            mAdapter.addComment(position);
        }
    }

    public void addAgree(int position) {
        if (mAdapter != null) {
            mAdapter.addAgree(position);
        }
    }

    public void decAgree(int position) {
        if (mAdapter != null) {
            mAdapter.decAgree(position);
        }
    }
}
