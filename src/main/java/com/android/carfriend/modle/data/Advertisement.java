/*
 * Gson maps the JSON keys caId, imgUrl and buscId onto renamed fields, and every other field binds
 * by its own name, so the class carries data only.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

public class Advertisement {

    @SerializedName("caId")
    public String advId;
    @SerializedName("imgUrl")
    public String image;
    public String type;
    public String content;
    @SerializedName("buscId")
    public String businessId;
    public int status;
    @SerializedName("imgOrder")
    public int imageOrder;
    public String title;
    public String createTime;
    public String updateTime;

}
