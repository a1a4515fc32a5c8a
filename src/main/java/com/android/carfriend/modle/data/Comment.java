/*
 * Brand comment in which bcId becomes id, comment becomes content and client becomes user, with a
 * reference back to its Brand.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {

    @SerializedName("bcId")
    public String id;
    @SerializedName("comment")
    public String content;
    public int status;
    public String createTime;
    public String updateTime;
    @SerializedName("client")
    public User user;
    public Brand brand;

}
