/*
 * Base activity that routes error and loading tips through EventBus. The show and hide helpers
 * post a TipsEvent whose first data element is the posting activity, and each activity's handler
 * acts only on events whose first element is itself. Registration happens in onCreate and is
 * removed in onDestroy, so subclasses must call through to both. The dlg field keeps the loading
 * dialog between a show event and a hide event.
 */
package com.android.carfriend.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.event.TipsEvent;
import com.android.carfriend.ui.widget.WaittingDialog;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

public class MyBaseFragmentActivity extends FragmentActivity {
	
	/**
	 * Holds the last loading dialog shown; it is set to null after dismissal, so a second hide
	 * does nothing.
	 */
	private Dialog dlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(TipsEvent e){
		Object[] datas = (Object[]) e.getData();
		// datas is read as [sender, payload]; the sender check keeps one activity's tips from
		// showing in another registered activity.
		if(datas.length > 0 && this.equals(datas[0])){
			if(TipsEvent.ID_SHOW_PROTOCOL_ERROR == e.getId()){
				ProtocolResult result = (ProtocolResult) datas[1];
				if(result != null){
					TipsUtil.showDialog(this, result.message);
				}else{
					TipsUtil.showDialog(this, "未知错误");
				}
			}else if(TipsEvent.ID_SHOW_PAGE_PROTOCOL_ERROR == e.getId()){
				ProtocolResult result = (ProtocolResult) datas[1];
				if(result != null){
					TipsUtil.showDialog(this, result.message);
				}else{
					TipsUtil.showDialog(this, "未知错误");
				}
				
			}else if(TipsEvent.ID_SHOW_NET_ERROR == e.getId()) {
				RetrofitError err = (RetrofitError) datas[1];
				if(err != null){
					TipsUtil.showDialog(this, err.getMessage());
				}else{
					TipsUtil.showDialog(this, "未知错误");
				}
			}else if(TipsEvent.ID_SHOW_LOADING == e.getId()){
				// showLoading() with no argument posts a null payload, which is passed through as
				// the dialog text.
				String text = (String) datas[1];
				dlg = WaittingDialog.showDialog(this, text, true);
			}else if(TipsEvent.ID_HIDE_LOADING == e.getId()){
				if(dlg != null){
					dlg.dismiss();
					dlg = null;
				}
			}
		}
	}
	
	public void showProtocolError(ProtocolResult result){
		EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_SHOW_PROTOCOL_ERROR, this, result));
	}
	
	public void showError(RetrofitError result) {
		EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_SHOW_NET_ERROR, this, result));
	}
	
	public void showLoading(){
		EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_SHOW_LOADING, this, null));
	}
	
	public void showLoading(String text){
		EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_SHOW_LOADING, this, text));
	}
	
	public void hideLoading(){
		EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_HIDE_LOADING, this, null));
	}
}
