/*
 * Gives project fragments the same TipsEvent handling as MyBaseDialogFragment. The fragment
 * subscribes to the default EventBus while its view exists. showLoading, hideLoading, showError
 * and showProtocolError post TipsEvents addressed to itself, and its main-thread handler turns
 * those into a tip dialog or a waiting dialog. Subclasses such as MoreFragment call these helpers
 * from network callbacks and must call super.onDestroyView so the unregister runs.
 */
package com.android.carfriend.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.ui.TipsUtil;
import com.android.carfriend.ui.event.TipsEvent;
import com.android.carfriend.ui.widget.WaittingDialog;
import com.android.common.lib.ui.fragment.BaseFragment;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

/**
 * 项目基类Fragment
 */
public abstract class MyBaseFragment extends BaseFragment {
    /**
     * Holds the open waiting dialog between the show and hide events; null otherwise.
     */
    private Dialog dlg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Subscribing after super.onCreateView ties the subscription to the view's lifetime;
        // onDestroyView undoes it.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(TipsEvent e) {
        Object[] datas = (Object[]) e.getData();
        // The first data element is the receiver the helper put there; events for other fragments
        // on the same bus stop here.
        if (datas.length > 0) {
            // 接收者
            if (!this.equals(datas[0])) {
                return;
            }
        } else {
            return;
        }
        if (TipsEvent.ID_SHOW_PROTOCOL_ERROR == e.getId()) {
            ProtocolResult result = (ProtocolResult) datas[1];
            if (null != result) {
                TipsUtil.showDialog(getActivity(), result.message);
            } else {
                TipsUtil.showDialog(getActivity(), "未知错误");
            }
        } else if (TipsEvent.ID_SHOW_PAGE_PROTOCOL_ERROR == e.getId()) {
            ProtocolResult result = (ProtocolResult) datas[1];
            if (null != result) {
                TipsUtil.showDialog(getActivity(), result.message);
            } else {
                TipsUtil.showDialog(getActivity(), "未知错误");
            }
        } else if (TipsEvent.ID_SHOW_NET_ERROR == e.getId()) {
            RetrofitError error = (RetrofitError) datas[1];
            if (null != error) {
                TipsUtil.showDialog(getActivity(), error.getMessage());
            } else {
                TipsUtil.showDialog(getActivity(), "未知错误");
            }
        } else if (TipsEvent.ID_SHOW_LOADING == e.getId()) {
            // Text may be null when it comes from the no-argument showLoading.
            String text = (String) datas[1];
            dlg = WaittingDialog.showDialog(getActivity(), text, false);
        } else if (TipsEvent.ID_HIDE_LOADING == e.getId()) {
            // Dismisses the dialog and clears the reference, so a second hide does nothing.
            if (null != dlg) {
                dlg.dismiss();
                dlg = null;
            }
        }
    }

    /**
     * 显示协议错误
     */
    public void showProtocolError(ProtocolResult result) {
        EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_SHOW_PROTOCOL_ERROR, this, result));
    }

    public void showError(RetrofitError error) {
        EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_SHOW_NET_ERROR, this, error));
    }

    public void showLoading() {
        // Posting instead of showing the dialog directly lets network callbacks request it;
        // delivery lands on the main thread through onEventMainThread.
        EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_SHOW_LOADING, this, null));
    }

    public void showLoading(String text) {
        EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_SHOW_LOADING, this, text));
    }

    public void hideLoading() {
        EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_HIDE_LOADING, this, null));
    }
}
