/*
 * Serializable car-circle post with the posting client and its image list; forwardCarMoment is a
 * String here, while CarMomentInfo reads it as an int.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarerCircleInfo implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 8425422L;

	@SerializedName("cmId")
	public String id;
	public String type;
	public String title;
	public String content;
	public String createTime;
	public String forwardCarMoment;
	public String updateTime;
	public int status;
    public String carBrand;

	public int reviewCount;
	public int likeCount;
	
	public User client;
	
	public List<CarerCirlcePictures> carmomentimages;

}
