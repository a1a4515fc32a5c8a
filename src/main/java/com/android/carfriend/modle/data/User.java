/*
 * Serializable user account holding profile, contact and login fields, integer codes for verify
 * state and sex, and nested likes, comments and shop. Gson maps short keys such as CId, isBus, wx,
 * team and rz onto longer field names, and unannotated fields bind by their own names.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    /**
     * Verify state codes 0, 1 and 2.
     */
    public static final int VERIFY_STATUS_UNVERIFY = 0;
    public static final int VERIFY_STATUS_VERIFING = 1;
    public static final int VERIFY_STATUS_VERIFIED = 2;

    /**
     * Sex codes 1, 2 and 3 for the sex field, which defaults to 0 when the key is missing.
     */
    public static final int SEX_TYPE_MALE = 1;
    public static final int SEX_TYPE_FEMALE = 2;
    public static final int SEX_TYPE_UNKNOW = 3;

    private static final long serialVersionUID = 21653212L;
	
	@SerializedName("CId")
	public String id;
    @SerializedName("headUrl")
	public String portrait;
    @SerializedName("buscId")
	public String shopId;
    @SerializedName("nickName")
	public String nickName;
    @SerializedName("area")
	public String city;
    public String poiId;
    public String account;
    public String password;
    @SerializedName("telphone")
    public String telephone;
    /**
     * isBus arrives as an int flag, not a boolean.
     */
    @SerializedName("isBus")
    public int isBusiness;
    public String qq;
    @SerializedName("wx")
    public String weixin;
    public String weibo;
    public String carModel;
    @SerializedName("team")
    public String club;
    @SerializedName("remark")
    public String remark;
    @SerializedName("age")
    public int age;
    public int sex;
    public String introduction;
    public String distance;
    public String createTime;
    public String updateTime;
    public int status;
    /**
     * shopLikes, brandLikes and brandComments stay null when their keys are absent.
     */
    @SerializedName("busprasises")
    public List<ShopLike> shopLikes;
    @SerializedName("brandpraises")
    public List<BrandLike> brandLikes;
    @SerializedName("brandcomments")
    public List<Comment> brandComments;
    /**
     * Shop itself holds a User, so a user and a shop can each nest inside the other.
     */
    public Shop shop;

    //渠道认证状态
    @SerializedName("rz")
    public int shopVerifyStatus;

}
