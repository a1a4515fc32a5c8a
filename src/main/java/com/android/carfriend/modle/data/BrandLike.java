/*
 * One like on a brand, where bpId becomes id and client becomes the liking user, with a reference
 * back to its Brand.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BrandLike implements Serializable {

    @SerializedName("bpId")
    public String id;
    public int status;
    public String createTime;
    public String updateTime;
    public Brand brand;
    @SerializedName("client")
    public User user;

}
