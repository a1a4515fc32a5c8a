/*
 * Drives a pull-to-refresh list of carer-circle posts. Refresh and load-next gestures from the
 * bound view call onRefresh or onLoadNextPage, and both funnel into getPage, whose request
 * callbacks fill the shared CarerCircleListAdapter and end the load. The isRefreshing flag lets
 * only one load run at a time, and every callback path clears it. mCurrentPage and mTotal carry
 * paging state between calls. A brand filter given through setCarBrand is kept by the next refresh
 * only.
 */
package com.android.carfriend.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.modle.CarerCircleModel;
import com.android.carfriend.modle.data.Advertisement;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.ProtocolData;
import com.android.carfriend.ui.activity.ActivityDetailCarerCircle;
import com.android.carfriend.ui.adapter.CarerCircleListAdapter;
import com.android.carfriend.ui.adapter.RecommendAdapter;
import com.android.carfriend.ui.widget.FragmentPullToRefreshAdapterViewBase;
import com.android.carfriend.ui.widget.FragmentPullToRefreshBase;
import com.android.carfriend.ui.widget.FragmentPullToRefreshBaseController;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.common.lib.util.EasyDateUtils;
import com.android.common.lib.util.system.AndroidUtil;

import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 配件闲聊Controller
 */
public class PartsChatListController extends FragmentPullToRefreshBaseController<ListView> 
	implements AdapterView.OnItemClickListener {
	
	//列表类型
	private int mode = 0;

	//PullToRefreshListView
	private FragmentPullToRefreshAdapterViewBase<ListView> mfPullToRefresh = null;
	
	//context
	private Context mContext = null;
	
	//当前条数
	private int mTotal = 0;
	
	//当前页数
	private int mCurrentPage = 1;
	
	//每页多少条数据
	private int pageCout = 10;
	
	//数据适配器
	private CarerCircleListAdapter mAdapter = null;

	private CarerCircleModel carerCircleModel;
	
	//正在刷新
	private boolean isRefreshing = false;
	
	//过滤的车品牌
	private String carBrand = null;
	
	//标记是否调用过setCarBrand方法
	private boolean isSetCarCase = false;
	
	/**
	 * 构造方法
	 * @param context
	 */
	public PartsChatListController(final Context context, CarerCircleListAdapter.onCarerCircleListener carerCircleOnclick,
			RecommendAdapter.OnClickRecommendItemListener itemOnClick, int mode) {
		this.mContext = context;
		this.carerCircleModel = new CarerCircleModel();
		this.mode = mode;
		
		// Mode 2 reuses the adapter layout type of mode 1, so modes 0, 1 and 2 map to adapter
		// types 0, 1 and 1; any other mode passes through unchanged.
		int carerCircleType = 0; 
		if (this.mode == 2) {
			carerCircleType = 1;
		} else {
			carerCircleType = this.mode;
		}
		
		mAdapter = new CarerCircleListAdapter(context, null, null, 
				carerCircleOnclick, itemOnClick, carerCircleType);
	}

	/**
	 * 父view传入，必须要有一个刷新的view，可以为空
	 * @param pullToRefreshView
	 */
	@Override
	public void bindFragmentPullToRefreshView(FragmentPullToRefreshBase<ListView> pullToRefreshView) {
		super.bindFragmentPullToRefreshView(pullToRefreshView);
		// The cast requires an adapter-view variant; any other FragmentPullToRefreshBase throws
		// ClassCastException here, after super has already bound it.
		mfPullToRefresh = (FragmentPullToRefreshAdapterViewBase<ListView>) pullToRefreshView;
		mfPullToRefresh.setOnItemClickListener(this);		
		mfPullToRefresh.setAdapter(mAdapter);
	}
	/**
	 * 加载完成后需要关闭FragmentPullToRefreshAdapterViewBase
	 */
	public void onRefreshComplete(CharSequence lable) {
		// A null label uses the view's default completion text; before a view is bound the call
		// does nothing.
		if (mfPullToRefresh != null) {
			if (lable != null) {
				mfPullToRefresh.onRefreshComplete(lable);
			}else{
				mfPullToRefresh.onRefreshComplete();
			}
		}
	}
	
	/**
	 * 刷新结束
	 */
	protected void onFinishRefresh() {
		isRefreshing = false;
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {		
		// Ignores the gesture while a load is in flight; the flag is cleared by the callbacks in
		// getPage or by the cancel hooks.
		if(isRefreshing) return;		
		isRefreshing = true;		
		mCurrentPage = 1;
		mTotal = 0;
		// A brand set by setCarBrand survives exactly one refresh: that refresh consumes the
		// marker, and the following refresh, without a new setCarBrand call, clears the filter.
		if(isSetCarCase){
			isSetCarCase = false;
		}else {
			carBrand = null;
		}
		WaittingDialog.showDialog(mContext, "加载中...", false);
		getPage(mCurrentPage);
	}	
	
	/**
	 * 加载下一页
	 */
	@Override
	public void onLoadNextPage() {
		if(isRefreshing) return;
		isRefreshing = true;
		
		// With nothing loaded yet, load-next starts from page 1; otherwise mCurrentPage already
		// points one past the last page received.
		if (mTotal == 0) {
			getPage(1);
		}else {
			getPage(mCurrentPage);
		}		
	}
	
	/**
	 * 获取已加载了多少条消息
	 * @return
	 */
	public int getTotal() {
		return mTotal;
	}
	
	/**
	 * Advertisement callback, used only after page 1 succeeds. It, not the list callback, closes
	 * the waiting dialog and ends the refresh, so the spinner stays until the recommendations also
	 * return. Null or empty advertisement data leaves the adapter's previous recommendations in
	 * place.
	 */
	Callback<ProtocolData<List<Advertisement>>> cb = new Callback<ProtocolData<List<Advertisement>>>() {

		@Override
		public void success(ProtocolData<List<Advertisement>> srcdata,
				Response response) {
			WaittingDialog.dismiss();
			PartsChatListController.this.onRefreshComplete(null);
			isRefreshing = false;
			if (null != srcdata 
					 && null != srcdata.data
					 && srcdata.data.size() > 0) {
				mAdapter.setRecommendData(srcdata.data);
			}
		}

		@Override
		public void failure(RetrofitError error) {
			WaittingDialog.dismiss();
			PartsChatListController.this.onRefreshComplete(null);
			isRefreshing = false;
		}
		
	};

     /** 
     * 异步加载分页消息
     */
	private void getPage(final int page) {
		// Later pages are anchored on the time of the last item shown, while page 1 is replaced by
		// the current time so it always fetches the newest posts.
		String lastItemTime = mAdapter.getLastItemTime();
		
		//第一页就刷新当前时间
		if(1 == page){
			lastItemTime = EasyDateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		}
		
		UserInfoHelper.getInstance().getUser();
		String mType = "";
		// Maps the list mode to the request type string; an unknown mode sends an empty type.
		switch (mode) {
		case 0:
			mType = "gztl";				//关注讨论
			break;
		case 1:
			mType = "pjjl";				//评价闲聊
			break;
		case 2:
			mType = "xcal";				//险车案例
			break;
			 
		default:
			break;
		}
	    final String type = mType;
	    final String area = "中国";
	
		// Without network the load ends at once: flags cleared, view and dialog closed, and no
		// request sent.
		if (TextUtils.isEmpty(area) || !AndroidUtil.isNetworkAvailable(mContext)) {
			onRefreshComplete(null);
			isRefreshing = false;			
			onCancelLoadNextPage();
			onCancelRefresh();
			WaittingDialog.dismiss();
			return;
		}		
		carerCircleModel.getCarerCircleListInfo("old", mType, area, lastItemTime, 
				true, page, pageCout, carBrand,
					new Callback<ProtocolData<List<CarerCircleInfo>>>(){

						@Override
						public void success(
								final ProtocolData<List<CarerCircleInfo>> data,
								Response response) {
							/**
							 * 1、第一页重新设置adapter
							 *
							 */
							if (null != data && null != data.data) {									
								// Page 1 replaces the list and any later page appends. Example: a
								// refresh returning 10 items moves mCurrentPage from 1 to 2 and
								// mTotal from 0 to 10; the next load-next asks for page 2, and 10
								// more items bring mTotal to 20.
								if (page == 1) {
									mAdapter.setDatas(data.data);
									// Requests up to 6 advertisements of the same type; cb
									// finishes this refresh.
									carerCircleModel.getAdvertisement(type, false, page, 6, cb);
								} else { 
									WaittingDialog.dismiss();
									onRefreshComplete(null);
									isRefreshing = false;	
									mAdapter.addDatas(data.data);
								}
								mCurrentPage++;
								mTotal += data.data.size();
							} else  {	
								// A null body ends the load without advancing mCurrentPage or
								// mTotal, so the next load asks for the same page again.
								WaittingDialog.dismiss();
								onRefreshComplete(null);
								isRefreshing = false;								
							}							
						}

						@Override
						public void failure(RetrofitError error) {
							// Same ending as a null body, plus a toast; paging state is left
							// unchanged.
							WaittingDialog.dismiss();
							PartsChatListController.this.onRefreshComplete(null);
							isRefreshing = false;
							Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT).show();
						}		
			
		});
		
	}
	/**
	 * The cancel hooks only release the in-flight guard; a request already sent still runs its
	 * callback later.
	 */
	@Override
	public void onCancelRefresh() {
		isRefreshing = false;
	}
	
	@Override
	public void onCancelLoadNextPage() {
		isRefreshing = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int  position, long id) {
		// Rows of view type 7 are ignored; every other row is cast to CarerCircleInfo and opened
		// in ActivityDetailCarerCircle along with its list position.
		if (7 == mAdapter.getItemViewType(position)) {
			//推荐
		} else {		
			CarerCircleInfo carerCircleInfo = (CarerCircleInfo) mAdapter.getItem(position);
			Intent intent = new Intent(mContext, ActivityDetailCarerCircle.class);
			intent.putExtra("detail", carerCircleInfo);
			intent.putExtra("mode", "carer_circle");
			intent.putExtra("position", position);
			mContext.startActivity(intent);		
		}		
	}
	
	/**
	 * These four counter methods forward to the adapter method of the same name for the row at
	 * position, guarded against a null adapter.
	 */
	public void addComment(int position){
		if(mAdapter != null)
			mAdapter.addComment(position);
	}
	
	public void addAgree(int position){
		if(mAdapter != null)
			mAdapter.addAgree(position);
	}
	
	public void decComment(int position){
		if(mAdapter != null)
			mAdapter.decComment(position);
	}
	
	public void decAgree(int position){
		if(mAdapter != null)
			mAdapter.decAgree(position);
	}
	
	/**
	 * 设置车品牌筛选
	 * @param carCase 车品牌名称
	 */
	public void setCarBrand(String carCase){
		// Read by the next onRefresh, which keeps this brand for that one load; later next-page
		// loads also send it until a refresh clears it.
		carBrand = carCase;
		isSetCarCase = true;
	}
}
