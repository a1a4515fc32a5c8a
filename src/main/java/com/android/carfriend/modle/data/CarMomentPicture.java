/*
 * Picture row keyed by cmiId that exposes id and imgUrl through IPicture, so code written against
 * IPicture can treat it like the other picture classes. Size is a double, and width and height are
 * ints.
 */
package com.android.carfriend.modle.data;

import com.android.carfriend.ui.adapter.IPicture;
import com.google.gson.annotations.SerializedName;

public class CarMomentPicture implements IPicture {

    @SerializedName("cmiId")
    public String id;
    @SerializedName("imgUrl")
    public String image;
    @SerializedName("owner")
    public String owner;
    /**
     * imgOrder binds to a String here, while Photo and PreferentialPicture keep their order as an
     * int.
     */
    @SerializedName("imgOrder")
    public String order;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("size")
    public double size;
    @SerializedName("type")
    public int type;
    @SerializedName("status")
    public int status;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("updateTime")
    public String updateTime;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPicture() {
        return image;
    }
}
