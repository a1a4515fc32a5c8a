/*
 * Like ProtocolCallback, but success delivers a list of items, as for paged requests, along with
 * the protocol result.
 */
package com.android.carfriend.modle;

import com.android.carfriend.modle.data.ProtocolResult;

import java.util.List;

import retrofit.RetrofitError;

public interface ProtocolPageCallback<T> {

	void onSuccess(ProtocolResult result, List<T> list);
	void onProtocolError(ProtocolResult result);
	void onError(RetrofitError error);
	void onFinish();
}
