/*
 * Product photo row with priId, brandproduct, imgUrl and imgorder renamed; ProductSeries holds a
 * list of these.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

public class Photo {

    @SerializedName("priId")
    public String id;
    @SerializedName("brandproduct")
    public String brandProduct;
    @SerializedName("imgUrl")
    public String image;
    @SerializedName("imgorder")
    public int order;
    public int status;
    public String createTime;
    public String updateTime;

}
