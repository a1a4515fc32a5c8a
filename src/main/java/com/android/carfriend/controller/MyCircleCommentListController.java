/*
 * Loads the current user's circle comments into a pull-to-refresh ListView through
 * CarerCircleModel.getMyAllCommentListInfo, pageCout items per page, with a
 * MyCarerCircleCommentAdapter built in the constructor. Binding the view attaches the adapter and
 * sets this controller as the row click listener. onRefresh resets to page 1, onLoadNextPage
 * continues from mCurrentPage, and isRefreshing keeps to one request at a time. Unlike the post
 * list, no timestamp is sent, so paging relies only on the page number.
 */
package com.android.carfriend.controller;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.modle.CarerCircleModel;
import com.android.carfriend.modle.data.MyCircleComment;
import com.android.carfriend.modle.data.ProtocolData;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.adapter.MyCarerCircleCommentAdapter;
import com.android.carfriend.ui.widget.FragmentPullToRefreshAdapterViewBase;
import com.android.carfriend.ui.widget.FragmentPullToRefreshBase;
import com.android.carfriend.ui.widget.FragmentPullToRefreshBaseController;
import com.android.common.lib.util.system.AndroidUtil;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyCircleCommentListController extends FragmentPullToRefreshBaseController<ListView>
        implements AdapterView.OnItemClickListener {

    private FragmentPullToRefreshAdapterViewBase<ListView> mfPullToRefresh = null;
    private Context mContext = null;
    /**
     * Items loaded since the last refresh; 0 makes onLoadNextPage start from page 1.
     */
    private int mTotal = 0;

    /**
     * Next page to ask for, raised by one after each response that carries data.
     */
    private int mCurrentPage = 1;
    private MyCarerCircleCommentAdapter mAdapter = null;
    /**
     * Set before a request starts and cleared on every outcome: success, failure or no network.
     */
    private boolean isRefreshing = false;
    private int mode = 0;
    private CarerCircleModel carerCircleModel;
    /**
     * Page size passed with each request.
     */
    private int pageCout = 10;

    public MyCircleCommentListController(
            Context context,
            MyCarerCircleCommentAdapter.onClickAvatarListener clickAvatarListener) {
        super();
        mContext = context;
        carerCircleModel = new CarerCircleModel();

        mAdapter = new MyCarerCircleCommentAdapter(
                context, null, clickAvatarListener);
    }

    @Override
    public void bindFragmentPullToRefreshView(
            FragmentPullToRefreshBase<ListView> pullToRefresh) {
        super.bindFragmentPullToRefreshView(pullToRefresh);

        mfPullToRefresh =
                (FragmentPullToRefreshAdapterViewBase<ListView>) pullToRefresh;
        // The listener is set before the adapter, on the same cast view; the cast fails for any
        // other widget type.
        mfPullToRefresh.setOnItemClickListener(this);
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
        // A pull while a load is running starts nothing new.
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
            // Example: after two pages of 10, mTotal is 20 and mCurrentPage is 3, so page 3 is
            // fetched.
            getPage(mTotal == 0 ? 1 : mCurrentPage);
        }
    }

    public int getTotal() {
        return mTotal;
    }

    private void getPage(final int page) {
        // With no network the indicator is closed and the flag cleared, and the request is
        // skipped.
        if (!AndroidUtil.isNetworkAvailable(mContext)) {
            onRefreshComplete(null);
            isRefreshing = false;
            onCancelLoadNextPage();
            onCancelRefresh();
            return;
        }

        // Needs a logged-in user, because its id identifies whose comments are listed.
        User u = UserInfoHelper.getInstance().getUser();
        carerCircleModel.getMyAllCommentListInfo("zj", u.id, true, page, pageCout, new Callback<ProtocolData<List<MyCircleComment>>>() {
            @Override
            public void success(ProtocolData<List<MyCircleComment>> listProtocolData, Response response) {
                onRefreshComplete(null);
                isRefreshing = false;
                if (listProtocolData != null && listProtocolData.data != null) {
                    // The first page replaces the shown comments and later pages are appended.
                    if (page == 1) {
                        mAdapter.setDatas(listProtocolData.data);
                    } else {
                        mAdapter.addDatas(listProtocolData.data);
                    }
                    mCurrentPage += 1;
                    mTotal += listProtocolData.data.size();
                } else {
                    // Shown only for a null response or null data; an empty list still counts as a
                    // loaded page.
                    Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the counters are left unchanged, so the same page is retried on the
                // next load.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
