/*
 * General picture record keyed by imgId that implements IPicture and Serializable, and returns id
 * and image as the picture's id and address.
 */
package com.android.carfriend.modle.data;

import com.android.carfriend.ui.adapter.IPicture;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Picture implements IPicture, Serializable {

    /**
     * An explicit serialVersionUID keeps serialized pictures readable across compatible field
     * changes.
     */
    private static final long serialVersionUID = 1288077232644542431L;
    @SerializedName("imgId")
    public String id;
    @SerializedName("imgUrl")
    public String image;
    @SerializedName("owner")
    public String owner;
    /**
     * The order is kept as a String, unlike the int imgorder in Photo and PreferentialPicture.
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
