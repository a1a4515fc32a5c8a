/*
 * Article record read by Gson, with amId, amNo, imgUrl and parttype renamed; status and type stay
 * strings here, while PartsArticle reads the same keys as ints.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

public class Article {

    @SerializedName("amId")
    public String aticleId;
    public String status;
    @SerializedName("amNo")
    public String aticleNo;
    public String createTime;
    public String abstractText;
    public String updateTime;
    public String type;
    public String content;
    @SerializedName("imgUrl")
    public String image;
    public String title;
    @SerializedName("parttype")
    public String category;

}
