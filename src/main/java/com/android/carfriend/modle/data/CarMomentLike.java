/*
 * Like record keyed by bpId that holds the liking client and the business client as full Users,
 * with brand kept as a plain string.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

public class CarMomentLike {

    @SerializedName("bpId")
    public String id;
    public String brand;
    public int status;
    public String createTime;
    public String updateTime;
    public User client;
    public User businessClient;

}
