/*
 * Notice record in which NId lands in id and the JSON key content lands in contentId; every other
 * annotation restates the field name, and sender and receiver are plain strings.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

public class Notice {

    @SerializedName("NId")
    public String id;
    @SerializedName("sender")
    public String sender;
    @SerializedName("receiver")
    public String receiver;
    @SerializedName("content")
    public String contentId;
    @SerializedName("status")
    public int status;
    @SerializedName("type")
    public int type;
    @SerializedName("published")
    public int published;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("updateTime")
    public String updateTime;

}
