/*
 * Product series row whose productrollimages key fills a list of Photo objects; brandseries
 * arrives as a plain string, not a nested object.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductSeries {
	
	@SerializedName("bpdId")
	public String id;
	public String name;
	public String size;
	public String introduction;
	@SerializedName("imgUrl")
	public String image;
	@SerializedName("bpdNo")
	public String no;
	@SerializedName("brandseries")
	public String brandSeries;
	public int status;
	public String createTime;
	public String udpateTime;
	
	@SerializedName("productrollimages")
	public List<Photo> photos;

}
