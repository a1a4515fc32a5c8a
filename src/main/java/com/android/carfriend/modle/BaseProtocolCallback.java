/*
 * Adapts a Retrofit callback whose body is a ProtocolData envelope to ProtocolCallback events.
 * Transport failures go to onError, and replies go to onSuccess or onProtocolError depending on
 * retCode. onFinish always runs last.
 */
package com.android.carfriend.modle;

import com.android.carfriend.modle.data.ProtocolData;
import com.android.carfriend.modle.data.ProtocolResult;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseProtocolCallback<T> implements Callback<ProtocolData<T>>, ProtocolCallback<T>{

	@Override
	public void failure(RetrofitError error) {
		onError(error);
		onFinish();
	}

	@Override
	public void success(ProtocolData<T> object, Response resp) {
		if (object != null) {
			ProtocolResult data = new ProtocolResult();
			data.retCode = object.retCode;
			data.error = object.error;
			data.message = object.message;
			T t = object.data;
			if (data.retCode == Api.RET_SUCCESS) {
				onSuccess(data, t);
			} else {
				onProtocolError(data);
			}
		} else {
			// A null body is reported as a protocol error with retCode -1, so onSuccess never
			// fires without an envelope.
			ProtocolResult data = new ProtocolResult();
			data.retCode = -1;
			data.error = "未知错误";
			data.message = data.error;
			onProtocolError(data);
		}
		onFinish();
	}

}
