package com.android.carfriend.modle.service;

import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.data.Advertisement;
import com.android.carfriend.modle.data.BrandLike;
import com.android.carfriend.modle.data.CarMomentInfo;
import com.android.carfriend.modle.data.CarMomentPicture;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 车友圈
 */
public interface CarMomentService {

	/**
	 * 车友圈详情
	 *
	 * @param cmId
	 *            车友圈的id
	 * @param callback
	 *            回调
	 */
	@GET("/car/detail_carmomentPro.action?reqDataType=json")
	void getCarMomentInfo(@Query("cmId") String cmId,
			BaseProtocolCallback<CarMomentInfo> callback);

	/**
	 * 车友圈广告
	 *
	 * @param type
	 *            1：车友圈页面 2：好车圈页面
	 * @param isPaging
	 *            是否分页，必填，true或false
	 * @param pageNo
	 *            页码，不需要分页可不填
	 * @param rowNo
	 *            每页行数，不需要分页可不填
	 * @param callback
	 *            回调
	 */
	@GET("/car/list_caradPro.action?reqDataType=json")
	void getAdvertisement(@Query("type") String type,
			@Query("isPaging") boolean isPaging, @Query("pageNo") int pageNo,
			@Query("rowNo") int rowNo,
			BaseProtocolCallback<List<Advertisement>> callback);

	/**
	 * 车友圈图片（好车圈）
	 *
	 * @param isPaging
	 *            是否分页，必填，true或false
	 * @param pageNo
	 *            页码，不需要分页可不填
	 * @param rowNo
	 *            每页行数，不需要分页可不填
	 */
	@GET("/car/list_carmomentimagePro.action?reqDataType=json")
	void getCarMomentPictures(@Query("CId") String peerId,
			@Query("isPaging") boolean isPaging, @Query("pageNo") int pageNo,
			@Query("rowNo") int rowNo,
			BaseProtocolPageCallback<CarMomentPicture> callback);

	/**
	 * 车友圈点赞（好车圈）
	 */
	@GET("/car/add_carmomentpraisePro.action?reqDataType=json")
	void like(@Query("CId") String cId, @Query("cmId") String cmId,
			BaseProtocolCallback<String> callback);

	/**
	 * 取消点赞（好车圈）
	 *
	 * @param cmpId
	 *            点赞的id
	 */
	@GET("/car/delete_carmomentpraisePro.action?reqDataType=json")
	void dislike(@Query("cmpId") String cmpId, @Query("cmId") String cmId,
			BaseProtocolCallback<String> callback);

	/**
	 * 点赞信息(好车圈)
	 *
	 * @param cmId
	 *            车友圈的id
	 * @param isPaging
	 *            是否分页，必填，true或false
	 * @param pageNo
	 *            页码，不需要分页可不填
	 * @param rowNo
	 *            每页行数，不需要分页可不填
	 */
	@GET("/car/list_carmomentpraisePro.action?reqDataType=json")
	void getLikes(@Query("cmId") String cmId,
			@Query("isPaging") boolean isPaging, @Query("pageNo") int pageNo,
			@Query("rowNo") int rowNo,
			BaseProtocolCallback<List<BrandLike>> callback);

}
