/*
 * Gson target for one car moment with its sender, counters and nested images, reviews and likes.
 * Review is an empty class, so each review element keeps no data after parsing.
 */
package com.android.carfriend.modle.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarMomentInfo {
	
	@SerializedName("cmId")
	public String id;
	public User sender;
	public String type;
	public String title;
	public String content;
	public int forwardCarMoment;
	public int reviewCount;
	public int likeCount;
    public String createTime;
    public String udpateTime;
    public int status;
    public int rowNo;
    
    /**
     * Images arrive as picture objects, the same as CarerCircleInfo.carmomentimages.
     */
    @SerializedName("carmomentimages")
    public List<CarerCirlcePictures> images;
    @SerializedName("carmomentreviews")
    public List<Review> reviews;
    /**
     * Each element parses as BrandLike, so it reads bpId and client from every entry.
     */
    @SerializedName("carmomentpraises")
    public List<BrandLike> likes;

}
