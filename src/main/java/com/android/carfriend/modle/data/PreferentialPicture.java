/*
 * Image of a discount offer that is exposed through IPicture and points back to its Preferential.
 * Unlike Picture, it declares no serialVersionUID, so Java uses the default one computed from the
 * class.
 */
package com.android.carfriend.modle.data;

import com.android.carfriend.ui.adapter.IPicture;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PreferentialPicture implements IPicture, Serializable {

    @SerializedName("busiId")
    public String id;
    @SerializedName("imgUrl")
    public String image;
    @SerializedName("imgorder")
    public int order;
    public int status;
    public String createTime;
    public String updateTime;

    @SerializedName("busdiscount")
    public Preferential preferential;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPicture() {
        return image;
    }
}
