/*
 * Serializable shop record with verify status codes, location, counters, the owning user and its
 * likes. discount is the only private field; it is read through getDiscount, which falls back to
 * 10.0 when it is unset. distance carries no SerializedName, so it keeps its default of 0.0 unless
 * the JSON has a distance key or other code sets it.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Shop implements Serializable {
	
	private static final long serialVersionUID = -2576828101691291867L;
	
	/**
	 * Codes for the status field: -1, 0 and 1.
	 */
	public static final int STATUS_UNPASSED_VERIFY = -1;
	public static final int STATUS_WAITING_VERIFY = 0;
	public static final int STATUS_PASSED_VERIFY = 1;

	@SerializedName("buscId")
	public String id;
	public int status;
    @SerializedName("name")
    public String title;
    @SerializedName("headUrl")
    public String shopImage;
    public String licenseUrl;
    public String introduction;
    public String advantage;
    /**
     * Boxed Double, so a missing lat or lng stays null rather than becoming 0.0.
     */
    @SerializedName("lat")
    public Double latitude;
    @SerializedName("lng")
    public Double longitude;
    public String address;
    @SerializedName("telphone")
    public String phone;
    @SerializedName("praiseCount")
    public int likesCount;
    @SerializedName("feedbackCount")
    public int complainCount;
    public String createTime;

    public String mainBrand;
    @SerializedName("dtNos")
    public String services;
    @SerializedName("busdiscounts")
    public String shopDiscounts;

    //distance form current poi
    public double distance;
    
    @SerializedName("client")
    public User user;

    @SerializedName("buspraises")
    public List<ShopLike> shopLikes;

    /**
     * Boxed and unannotated, so Gson fills it only from a discount key; null means no value has
     * been supplied yet.
     */
    private Double discount;

    /**
     * Returns 10.0 while discount is null, for example before any setDiscount call or when the
     * JSON had no discount; after setDiscount(8.5) it returns 8.5.
     */
    public double getDiscount() {
        if (discount == null) {
            return 10.0d;
        }
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

}
