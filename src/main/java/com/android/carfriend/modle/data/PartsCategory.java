/*
 * Parts category row in which ptId, ptNo and imgUrl become id, no and image, with no behavior.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

public class PartsCategory {

    @SerializedName("ptId")
    public String id;
    public String name;
    @SerializedName("ptNo")
    public String no;
    @SerializedName("imgUrl")
    public String image;
    public int status;
    public String createTime;
    public String updateTime;

}
