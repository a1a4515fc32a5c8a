/*
 * Base for paged pull-to-refresh lists: subclasses supply the request, the adapter and view
 * tweaks, and this class drives paging and updates the shown data. A pull down or refreshView
 * loads START_PAGE through refreshData, a pull up loads page + 1, and each success is posted as a
 * ListViewEvent carrying this fragment and the page's list. The event handler acts only on events
 * carrying this fragment: a refresh replaces mData and builds a new adapter, and a page load
 * appends and notifies. page changes only when a load succeeds, so a failed pull up asks for the
 * same page again.
 */
package com.android.carfriend.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.carfriend.R;
import com.android.carfriend.modle.Api;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.event.ListViewEvent;
import com.android.common.lib.util.collection.ListUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * 通用列表展示页面
 * <p/>
 * 1. {@link PullToRefreshListView#setOnRefreshListener(com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2)}
 * <p/>
 * 2：{@link PullToRefreshListView 如果需要显示前后上后下拉时候的操作，需要
 * PullToRefreshListView#setMode(PullToRefreshBase.Mode)}
 */
public abstract class NormalListFragment<T> extends MyBaseFragment {
    /**
     * Pages count from 1. page starts at 0, so a pull up before any refresh also asks for page 1,
     * through the append path.
     */
    public static final int START_PAGE = 1;
    @InjectView(R.id.list)
    protected PullToRefreshListView list;
    /**
     * Set through setOnItemClickListener; the list's own listener forwards to it, so it may be set
     * before the view exists.
     */
    private AdapterView.OnItemClickListener lItemClick;
    private BaseAdapter mAdapter;
    /**
     * One list kept for the fragment's life; createAdapter receives this same list object each
     * time.
     */
    private List<T> mData;// adapter数据
    /**
     * Last page loaded successfully; 0 before any load.
     */
    private int page = 0;// 当前页面
    private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.BOTH;// 默认是都可以上拉和下拉刷新

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only once, so the data outlives a destroyed view and onResume can see it is
        // non-empty.
        if (mData == null) {
            mData = new ArrayList<T>();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), getLayout(), null);
        // Must run before the calls below, which use the list field it fills.
        ButterKnife.inject(this, contentView);
        // Read through getMode, so a subclass override of getMode applies here.
        list.setMode(getMode());
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                NormalListFragment.this.onPullDownToRefresh(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                NormalListFragment.this.onPullUpToRefresh(refreshView);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != lItemClick) {
                    lItemClick.onItemClick(parent, view, position, id);
                }
            }
        });

        //设置listview divider
        ColorDrawable divider = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.normal_divider));
        divider.setBounds(0, 0, 10, 1);
        list.getRefreshableView().setDivider(divider);
        list.getRefreshableView().setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.normal_divider_height));

        // Subclass hook, run after every default above so it can change them.
        customView(list);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when auto loading is on and no rows are held, so coming back to a filled list
        // keeps its rows.
        if (autoLoadData() && ListUtil.getSize(mData) == 0) {
            refreshView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected int getLayout() {
        return R.layout.pull_to_refresh_listview;
    }

    /**
     * 设置PullToRefreshBase.Mode
     *
     * @see {@link PullToRefreshBase.Mode}
     */
    @UiThread
    public void setMode(PullToRefreshBase.Mode mode) {
        this.mode = mode;
        // A null mode is stored but leaves the list's current mode in place, though getMode then
        // returns null.
        if (null != this.mode) {
            list.setMode(this.mode);
        }
    }

    /**
     * 延迟500毫秒触发刷新列表操作
     */
    @UiThread
    public void refreshView() {
        if (list != null) {
            // Runs 500 ms later on the UI thread; does nothing when the view has not been created.
            list.postDelayed(new Runnable() {
                @Override
                public void run() {
                    list.setRefreshing(true);
                    // PullToRefresh 2.1.1 calls no listener on setRefreshing, so the load starts here.
                    onPullDownToRefresh(list);
                }
            }, 500);
        }
    }

    @UiThread
    public void refreshComplete() {
        if (null != list) {
            list.onRefreshComplete();
        }
    }

    protected void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshData();
    }

    protected void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: after page 2 loaded, a pull up asks for page 3; if that fails, page stays 2.
        loadPageData(page + 1);
    }

    // event handler start

    /**
     * 刷新数据
     *
     * @param e
     */
    public void onEventMainThread(ListViewEvent e) {
        if (ListViewEvent.ID_REFRESH_DATA_SUCCESS == e.getId()) {
            // refreshComplete runs before the owner check here, but after it for a page load
            // below.
            refreshComplete();
            Object[] objs = (Object[]) e.getData();
            // objs[0] is the fragment that posted the event and objs[1] its page list, which may
            // be null.
            if (objs[0].equals(this)) {
                mData.clear();
                List<T> datas = (List<T>) objs[1];
                if (null != datas) {
                    mData.addAll(datas);
                }
                // A refresh builds a new adapter over the same mData list.
                mAdapter = createAdapter(getActivity(), mData);
                list.setAdapter(mAdapter);
            }
        } else if (ListViewEvent.ID_LOAD_PAGE_DATA_SUCCESS == e.getId()) {
            Object[] objs = (Object[]) e.getData();
            if (objs[0].equals(this)) {
                refreshComplete();
                List<T> datas = (List<T>) objs[1];
                if (null != datas) {
                    mData.addAll(datas);
                }
                // A failed refresh leaves no adapter, so the first page loaded by a pull up makes it.
                if (null == mAdapter) {
                    mAdapter = createAdapter(getActivity(), mData);
                    list.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    // event handler end

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        lItemClick = l;
    }

    public void refreshData() {
        // The loading overlay appears only if a subclass enables it; onFinish hides it under the
        // same check.
        if (this.showLoadingOnRefreshing()) {
            showLoading();
        }

        // Always asks for START_PAGE with Api.PAGE_SIZE items; page is reset only in onSuccess.
        loadPageData(START_PAGE, Api.PAGE_SIZE, new BaseProtocolPageCallback<T>() {
            @Override
            public void onFinish() {
                refreshComplete();
                if (showLoadingOnRefreshing()) {
                    hideLoading();
                }
            }

            @Override
            public void onSuccess(ProtocolResult result, List<T> data) {
                // Resets paging, so the next pull up asks for page 2.
                page = START_PAGE;
                // The result is posted rather than applied here; onEventMainThread applies it on
                // the main thread.
                EventBus.getDefault().post(new ListViewEvent(ListViewEvent.ID_REFRESH_DATA_SUCCESS, new Object[]{
                        NormalListFragment.this, data}));
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                showProtocolError(result);
            }

            @Override
            public void onError(RetrofitError error) {
                showError(error);
            }
        });
    }

    private void loadPageData(final int page) {
        // The overlay is for later pages only: page 2 shows it, page 1 does not.
        if (this.showLoadingOnLoadNext() && START_PAGE < page) {
            showLoading();
        }

        loadPageData(page, Api.PAGE_SIZE, new BaseProtocolPageCallback<T>() {
            @Override
            public void onFinish() {
                refreshComplete();
                if (showLoadingOnLoadNext() && START_PAGE < page) {
                    hideLoading();
                }
            }

            @Override
            public void onSuccess(ProtocolResult result, List<T> data) {
                // The field takes the requested page only on success.
                NormalListFragment.this.page = page;
                EventBus.getDefault().post(new ListViewEvent(ListViewEvent.ID_LOAD_PAGE_DATA_SUCCESS, new Object[]{
                        NormalListFragment.this, data}));
            }

            @Override
            public void onProtocolError(ProtocolResult result) {
                showProtocolError(result);
            }

            @Override
            public void onError(RetrofitError error) {
                showError(error);
            }
        });
    }

    /**
     * Builds the adapter over the shared mData list; called on each successful refresh and on a
     * page load when no adapter exists.
     */
    protected abstract BaseAdapter createAdapter(Context context, List<T> datas);

    /**
     * Must fetch the given page (from 1) of size items and report through cb, whose callbacks
     * update paging and post the result.
     */
    protected abstract void loadPageData(int page, int size, BaseProtocolPageCallback<T> cb);

    /**
     * Called from each createView after all defaults are set.
     */
    protected abstract void customView(PullToRefreshListView list);

    @Override
    public void showProtocolError(ProtocolResult result) {
        // Shows the server's message in a short toast.
        Toast.makeText(getActivity(), result.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(RetrofitError error) {
        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    protected PullToRefreshBase.Mode getMode() {
        return mode;
    }

    /**
     * Overlay switches for refreshes and later pages; both are off unless a subclass returns true.
     */
    protected boolean showLoadingOnRefreshing() {
        return false;
    }

    protected boolean showLoadingOnLoadNext() {
        return false;
    }

    /**
     * 是否自动加载数据，默认为true
     *
     * @return
     */
    protected boolean autoLoadData() {
        return true;
    }
}
