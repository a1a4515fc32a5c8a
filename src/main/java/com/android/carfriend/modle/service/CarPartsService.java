/*
 * Declares the parts-brand HTTP calls as a Retrofit interface: each void method with a trailing
 * callback runs asynchronously, its @Query arguments are appended to the annotated path, and the
 * parsed response goes to the callback. Some query values are fixed in the paths, so getComments
 * and getLikes always request unpaged lists, while getPartsNews and getPartsAticles always page
 * and differ only by type=1 versus type=2. Brand lookups send the brand as BNo, whereas comment,
 * like and isLike send it as BId together with the customer's CId. Paged lists go to
 * BaseProtocolPageCallback; single results, strings and the isLike map go to BaseProtocolCallback.
 */
package com.android.carfriend.modle.service;

import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.data.Article;
import com.android.carfriend.modle.data.Brand;
import com.android.carfriend.modle.data.BrandLike;
import com.android.carfriend.modle.data.Comment;

import java.util.HashMap;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 配件
 */
public interface CarPartsService {

	/**
	 * 配件品牌信息
	 *
	 * @param brandId
	 *            配件品牌
	 */
	@GET("/car/detail_brandPro.action?reqDataType=json")
	void getPartsBrandInfo(@Query("BNo") String brandId,
			BaseProtocolCallback<Brand> callback);

	/**
	 * 评论信息
	 *
	 * @param brandId
	 *            配件品牌
	 */
	@GET("/car/list_brandcommentPro.action?reqDataType=json&isPaging=false")
	void getComments(@Query("BNo") String brandId,
			BaseProtocolPageCallback<Comment> callback);

	/**
	 * 点赞信息
	 *
	 * @param brandId
	 *            配件品牌
	 */
	@GET("/car/list_brandpraisePro.action?reqDataType=json&isPaging=false")
	void getLikes(@Query("BNo") String brandId,
			BaseProtocolPageCallback<BrandLike> callback);

	/**
	 * 评论汽车品牌信息
	 *
	 * @param cId
	 *            评论人的id，汽车品牌
	 * @param brandId
	 *            评论的产品id
	 * @param comment
	 *            评论信息
	 */
	@GET("/car/add_brandcommentPro.action?reqDataType=json")
	void comment(@Query("CId") String cId, @Query("BId") String brandId,
			@Query("comment") String comment,
			BaseProtocolCallback<String> callback);

	/**
	 * Records a like from customer CId on brand BId and delivers the server's string reply;
	 * removing it goes through unlike, which takes the like record's own bpId rather than this CId
	 * and BId pair.
	 */
	@GET("/car/add_brandpraisePro.action?reqDataType=json")
	void like(@Query("CId") String cId, @Query("BId") String brandId,
			BaseProtocolCallback<String> callback);

	/**
	 * 取消点赞
	 *
	 * @param brandLikeId
	 *            要取消的点赞id
	 */
	@GET("/car/delete_brandpraisePro.action?reqDataType=json")
	void unlike(@Query("bpId") String brandLikeId,
			BaseProtocolCallback<String> callback);

	/**
	 * 配件新闻
	 *
	 * @param typeId
	 *            配件类型id
	 * @param pageNo
	 *            页码，不需要分页可不填
	 * @param rowNo
	 *            每页行数，不需要分页可不填
	 */
	@GET("/car/list_articlematerialPro.action?reqDataType=json&type=1&isPaging=true")
	void getPartsNews(@Query("ptNo") String typeId,
			@Query("pageNo") int pageNo, @Query("rowNo") int rowNo,
			BaseProtocolPageCallback<Article> callback);

	/**
	 * 配件美文
	 *
	 * @param typeId
	 *            配件类型id
	 * @param pageNo
	 *            页码，不需要分页可不填
	 * @param rowNo
	 *            每页行数，不需要分页可不填
	 */
	@GET("/car/list_articlematerialPro.action?reqDataType=json&type=2&isPaging=true")
	void getPartsAticles(@Query("ptNo") String typeId,
			@Query("pageNo") int pageNo, @Query("rowNo") int rowNo,
			BaseProtocolPageCallback<Article> callback);

	/**
	 * 是否点赞
	 *
	 * @param cId
	 *            用户id
	 * @param brandId
	 *            品牌的id
	 */
	@GET("/car/isExist_brandpraisePro.action?reqDataType=json")
	void isLike(@Query("CId") String cId, @Query("BId") String brandId,
			BaseProtocolCallback<HashMap<String, Object>> callback);

}
