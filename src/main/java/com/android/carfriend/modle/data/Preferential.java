/*
 * Serializable discount offer with its shop and image list. Prices are doubles, and start, end and
 * record times stay raw strings that are never parsed here.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Preferential implements Serializable {

	private static final long serialVersionUID = -5140274706864496011L;

	@SerializedName("busdId")
	public String id;
	public String title;
	public String content;
	public double originalPrice;
	public double favorablePrice;
	@SerializedName("discounttype")
	public String preferentialType;
	public String remark;
	public String startTime;
	public String endTime;
	public String createTime;
	public String updateTime;

	/**
	 * busclient parses into a full Shop, so that shop's nested user and likes come along with it.
	 */
	@SerializedName("busclient")
	public Shop shop;
	@SerializedName("busrollimages")
	public List<PreferentialPicture> images;

}
