/*
 * Brand record that is Serializable so it can be passed whole along with its nested likes and
 * comments. Java serialization then also needs BrandLike, Comment and the User objects they hold
 * to be Serializable, and all three are.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Brand implements Serializable {

    @SerializedName("BId")
    public String id;
    @SerializedName("imgUrl")
    public String image;
    public String name;
    public String introduction;
    @SerializedName("BNo")
    public String no;
    @SerializedName("parttype")
    public String partsCategory;
    public String createTime;
    public String updateTime;
    @SerializedName("webUrl")
    public String web;
    @SerializedName("videoImgUrl")
    public String videoImage;
    @SerializedName("videoUrl")
    public String video;

    /**
     * The brandpraises and brandcomments lists stay null when their keys are absent from the JSON.
     */
    @SerializedName("brandpraises")
    public List<BrandLike> likes;
    @SerializedName("brandcomments")
    public List<Comment> comments;

}
