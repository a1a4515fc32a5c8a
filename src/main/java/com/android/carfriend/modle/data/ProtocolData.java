/*
 * Response envelope whose payload of type T comes from the key rs.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

public class ProtocolData<T> extends ProtocolResult {

    @SerializedName("rs")
    public T data;

}
