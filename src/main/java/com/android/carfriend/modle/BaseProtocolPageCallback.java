/*
 * Does the same dispatch as BaseProtocolCallback, but for ProtocolPageData envelopes whose data is
 * a List. onSuccess receives that list unchanged, and it may be null or empty.
 */
package com.android.carfriend.modle;

import com.android.carfriend.modle.data.ProtocolPageData;
import com.android.carfriend.modle.data.ProtocolResult;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseProtocolPageCallback<T> implements Callback<ProtocolPageData<T>>, ProtocolPageCallback<T>{

	@Override
	public void failure(RetrofitError error) {
		onError(error);
		onFinish();
	}

	@Override
	public void success(ProtocolPageData<T> object, Response resp) {
		if (object != null) {
			ProtocolResult data = new ProtocolResult();
			data.retCode = object.retCode;
			data.error = object.error;
			data.message = object.message;
			List<T> t = object.data;
			if (data.retCode == Api.RET_SUCCESS) {
				onSuccess(data, t);
			} else {
				onProtocolError(data);
			}
		} else {
			// A missing body becomes a protocol error with retCode -1, and the message is copied
			// from the error text.
			ProtocolResult data = new ProtocolResult();
			data.retCode = -1;
			data.error = "未知错误";
			data.message = data.error;
			onProtocolError(data);
		}
		onFinish();
	}

}
