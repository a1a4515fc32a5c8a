/*
 * Base response fields err, code and msg, inherited by ProtocolData and so by every envelope built
 * on it.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

public class ProtocolResult {

    @SerializedName("err")
    public String error;
    @SerializedName("code")
    public int retCode;
    @SerializedName("msg")
    public String message;

}
