/*
 * Reads the same article keys as Article under other names, parsing status and type as ints and
 * turning abstractText into summary.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

public class PartsArticle {

    @SerializedName("amId")
    public String id;
    public int status;
    @SerializedName("amNo")
    public String no;
    public String createTime;
    @SerializedName("abstractText")
    public String summary;
    public String updateTime;
    public String title;
    public String content;
    @SerializedName("imgUrl")
    public String image;
    @SerializedName("parttype")
    public String partsCategory;
    public int type;
}
