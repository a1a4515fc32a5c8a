/*
 * Lists users near a given latitude, longitude and cid in a pull-to-refresh ListView, with pages
 * fetched through UserModel.getNerbyUser and a BaseProtocolCallback. The adapter does not exist
 * until the first page with at least one user arrives; it is built and attached to the view at
 * that point. Tapping a row opens PersonalSettingActivity for that user. refresh and addNextPage
 * let callers put lists straight into an adapter that already exists.
 */
package com.android.carfriend.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.carfriend.R;
import com.android.carfriend.db.data.NerbyUser;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.activity.PersonalSettingActivity;
import com.android.carfriend.ui.adapter.NearbyUserListAdapter;
import com.android.carfriend.ui.widget.FragmentPullToRefreshAdapterViewBase;
import com.android.carfriend.ui.widget.FragmentPullToRefreshBase;
import com.android.carfriend.ui.widget.FragmentPullToRefreshBaseController;
import com.android.carfriend.utils.ToastUtils;
import com.android.common.lib.util.system.AndroidUtil;

import java.util.List;

import retrofit.RetrofitError;

public class NearbyUserListController extends FragmentPullToRefreshBaseController<ListView>
        implements AdapterView.OnItemClickListener {

    private FragmentPullToRefreshAdapterViewBase<ListView> mfPullToRefresh = null;
    private Context mContext = null;
    private int mTotal = 0;

    private int mCurrentPage = 1;
    /**
     * Null until the success callback receives a non-empty page.
     */
    private NearbyUserListAdapter mAdapter = null;
    private boolean isRefreshing = false;
    private FragmentManager fm;
    /**
     * The location and cid are fixed at construction and sent unchanged with every page request.
     */
    private double lng;
    private double lat;
    private String cid;
    private UserModel userModel;


    public NearbyUserListController(Context context, FragmentManager fm,String cid,double lat,double lng) {
        super();
        mContext = context;
        this.fm = fm;
        this.lng=lng;
        this.lat=lat;
        this.cid=cid;
        userModel=new UserModel();
    }


    @Override
    public void bindFragmentPullToRefreshView(
            FragmentPullToRefreshBase<ListView> pullToRefresh) {
        super.bindFragmentPullToRefreshView(pullToRefresh);

        mfPullToRefresh =
                (FragmentPullToRefreshAdapterViewBase<ListView>) pullToRefresh;
        // Only the click listener is set here; the adapter is attached later, in onSuccess.
        mfPullToRefresh.setOnItemClickListener(this);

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
            // Example: after page 1 returned 20 users, mTotal is 20 and mCurrentPage is 2, so page
            // 2 is requested.
            getPage(mTotal == 0 ? 1 : mCurrentPage);
        }
    }

    public int getTotal() {
        return mTotal;
    }

    private void getPage(final int page) {
        // Without a network the indicator is closed, the flag is cleared and no request is sent.
        if (!AndroidUtil.isNetworkAvailable(mContext)) {
            onRefreshComplete(null);
            isRefreshing = false;
            onCancelLoadNextPage();
            onCancelRefresh();
            return;
        }

        userModel.getNerbyUser(cid, lat, lng, page, new BaseProtocolCallback<List<NerbyUser>>() {
            @Override
            public void onSuccess(ProtocolResult result, List<NerbyUser> data) {
                onRefreshComplete(null);
                isRefreshing = false;
                // A null or empty list counts as no more data, so the counters move only when at
                // least one user comes back.
                if (data != null && data.size()>0) {
                    // Example: on the first non-empty load the adapter is null, so it is built and
                    // attached; after a refresh resets mCurrentPage to 1, refresh replaces the
                    // list; any other page is appended with addNextPage.
                    if (mAdapter == null || mCurrentPage == 1) {
                        if (mAdapter == null) {
                            mAdapter=new NearbyUserListAdapter(mContext,data);
                            mfPullToRefresh.setAdapter(mAdapter);
                        } else {
                            mAdapter.refresh(data);
                        }
                    } else {
                        mAdapter.addNextPage(data);
                    }
                    mCurrentPage += 1;
                    mTotal += data.size();
                } else {
                    Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                onRefreshComplete(null);
                isRefreshing = false;
                ToastUtils.show(mContext, R.string.toast_option_false);
            }

            @Override
            public void onError(RetrofitError error) {
                onRefreshComplete(null);
                isRefreshing = false;
                ToastUtils.show(mContext, R.string.toast_option_false);
            }

            // Nothing runs here, because onSuccess, onProtocolError and onError each close the
            // refresh themselves.
            @Override
            public void onFinish() {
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
        // The row item is cast to NerbyUser, and a null item opens nothing.
        NerbyUser u= (NerbyUser) mAdapter.getItem(position);
        if(u!=null){
            Intent it=new Intent(mContext, PersonalSettingActivity.class);
            Bundle b=new Bundle();
            // The user's cid goes under the key user_id, together with a read-only flag and the
            // mode send_msg, as extras for the opened activity.
            b.putSerializable("user_id",u.getCId());
            b.putBoolean("editable",false);
            b.putString("mode","send_msg");
            it.putExtras(b);
            mContext.startActivity(it);
        }
    }

    /**
     * Both helpers do nothing until the first page of data has created the adapter.
     */
    public void refresh(List<NerbyUser> data){
        if (mAdapter != null) {
           mAdapter.refresh(data);
        }
    }

    public void addNextPage(List<NerbyUser> data){
        if (mAdapter != null) {
            mAdapter.addNextPage(data);
        }
    }

}
