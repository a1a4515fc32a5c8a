/*
 * Like on a shop keyed by buspId, where client becomes the liking User, with a status and raw time
 * strings.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopLike implements Serializable {

    private static final long serialVersionUID = -4333375576535895274L;

    @SerializedName("buspId")
	public String id;
    @SerializedName("client")
	public User user;
	public int status;
	public String createTime;
	public String updateTime;

}
