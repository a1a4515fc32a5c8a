/*
 * Registers the dialog fragment on the default EventBus while its view exists and turns TipsEvent
 * posts into UI: a tip dialog for errors, or a waiting dialog. Each helper posts a TipsEvent that
 * carries this instance as the receiver. The handler drops events whose first data element is a
 * different object, so several registered screens can share one bus. The waiting dialog stays in
 * dlg from a show-loading event until the matching hide-loading event.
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

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

/**
 * 项目基类dialog
 */
public abstract class MyBaseDialogFragment extends BaseDialogFragment {

    /**
     * The waiting dialog from the last show-loading event, or null when none is open.
     */
    private Dialog dlg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Registration follows the base view creation and is undone in onDestroyView, so
        // TipsEvents are handled only while the view exists.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(TipsEvent e) {
        // getData is read as an Object[] holding the receiver, then the payload; an empty array is
        // ignored.
        Object[] datas = (Object[]) e.getData();
        if (datas.length > 0) {
            // 接收者
            if (!this.equals(datas[0])) {
                return;
            }
        } else {
            return;
        }
        // Protocol and page errors show result.message, network errors show the RetrofitError
        // message, and a null payload shows the fixed fallback text.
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
            String text = (String) datas[1];
            // The no-argument showLoading posts a null text, and that null is passed to
            // WaittingDialog as it is.
            dlg = WaittingDialog.showDialog(getActivity(), text, false);
        } else if (TipsEvent.ID_HIDE_LOADING == e.getId()) {
            // A hide with no earlier show does nothing.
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
        EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_SHOW_LOADING, this, null));
    }

    public void showLoading(String text) {
        EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_SHOW_LOADING, this, text));
    }

    public void hideLoading() {
        EventBus.getDefault().post(new TipsEvent(TipsEvent.ID_HIDE_LOADING, this, null));
    }

}
