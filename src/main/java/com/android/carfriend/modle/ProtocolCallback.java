/*
 * Receives the outcome of a request that yields one object: success with the result and object, a
 * protocol-level failure, a Retrofit error, or finish.
 */
package com.android.carfriend.modle;

import com.android.carfriend.modle.data.ProtocolResult;

import retrofit.RetrofitError;

public interface ProtocolCallback<T> {

	void onSuccess(ProtocolResult result, T object);
	void onProtocolError(ProtocolResult result);
	void onError(RetrofitError error);
	void onFinish();
}
