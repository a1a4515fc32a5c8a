/*
 * Lists a shop's preferentials page by page and lets the user delete them. The list base class
 * calls loadPageData for each page and createAdapter with the data list, and paging goes through a
 * lazily created ShopModel using the shop id from setShopId. A delete runs from the adapter's
 * delete listener, through a confirmation dialog, to deletePreferential. Its success is posted as
 * a ShopEvent and applied to the adapter in onEventMainThread.
 */
package com.android.carfriend.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.android.carfriend.R;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.ShopModel;
import com.android.carfriend.modle.data.Preferential;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.adapter.ShopPreferentialManageAdapter;
import com.android.carfriend.ui.event.ShopEvent;
import com.android.common.lib.ui.dialog.ConfirmDialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.RetrofitError;

public class ShopPreferentialListManagerFragment extends NormalListFragment<Preferential> {
	/**
	 * Created on the first page load and reused for later pages and for deletes.
	 */
	private ShopModel model;
	private ShopPreferentialManageAdapter adapter;
	private String shopId;

	@Override
	protected void loadPageData(int pageNo,int pageSize, BaseProtocolPageCallback<Preferential> callback) {
		if(null == model) {
			model = new ShopModel();
		}
		// shopId is passed as it stands, so it is null unless setShopId ran before the first load.
		model.getShopPreferentials(shopId,pageNo,pageSize,callback);
	}

	@Override
	protected BaseAdapter createAdapter(Context context, List<Preferential> data) {
		adapter = new ShopPreferentialManageAdapter(context, data);
		adapter.setOnDeletePreferentialListener(new ShopPreferentialManageAdapter.OnDeletePreferentialListener() {
			
			@Override
			public void onDeletePreferential(final String preferentialId) {
				ConfirmDialogHelper.showAlertDialog(
						getActivity(),
						0,
						getString(R.string.tips_title), 
						getString(R.string.shop_preferential_manage_tips_delete), 
						getString(R.string.cancel), null,
						getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {									
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the confirm button deletes; the cancel button has no
								// listener, so the row stays.
								deletePreferential(preferentialId);
							}
						});
			
			}
		});
		return adapter;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	
	@Override
	protected boolean autoLoadData() {
		return true;
	}
	
	@Override
	protected void customView(PullToRefreshListView list) {}
	
	public void onEventMainThread(ShopEvent event) {
		// 14: a preferential was deleted
		if(ShopEvent.ID_DELETE_SHOP_PREFERENTIAL_SUCCESS == event.getId()) {
			// The event carries the deleted id as its data, as posted by the success callback in
			// deletePreferential.
			String preferentialId = (String) event.getData();
			if(null != adapter) {
				// Rows are removed only here and not in the delete callback, so the list changes
				// only after the server confirms the delete.
				adapter.deletePreferential(preferentialId);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Relies on model already being set by loadPageData. Errors are shown through the base
	 * fragment and leave the list unchanged.
	 */
	public void deletePreferential(final String preferentialId) {		
		model.deleteShopPreferential(preferentialId, new BaseProtocolCallback<String>() {
			
			@Override
			public void onSuccess(ProtocolResult result, String data) {
				EventBus.getDefault().post(new ShopEvent(ShopEvent.ID_DELETE_SHOP_PREFERENTIAL_SUCCESS, preferentialId));
			}
			
			@Override
			public void onProtocolError(ProtocolResult protocolResult) {
				showProtocolError(protocolResult);
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onError(RetrofitError error) {
				showError(error);
			}
		});
	}
}
