/*
 * Plain message record; most annotations repeat the field's own name, so only maId and imgUrl are
 * really renamed.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("maId")
    public String id;
    @SerializedName("imgUrl")
    public String image;
    @SerializedName("title")
    public String title;
    @SerializedName("abstractText")
    public String abstractText;
    @SerializedName("content")
    public String content;
    public int type;
    public int status;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("updateTime")
    public String updateTime;

}
