package com.android.carfriend.modle.service;

import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.data.Advertisement;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.MyCircleComment;
import com.android.carfriend.modle.data.Notice;
import com.android.carfriend.modle.data.ProtocolData;

import java.util.HashMap;
import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 车友圈
 */
public interface CarerCircleService {

	/**
	 * 车友圈信息
	 * <br/>
	 * 1.最近的现在为主页显示；<br/>
	 * 2.最热的现在为好车圈显示；<br/>
	 *
	 * @param lastTime
	 *            最新的时间
	 * @param type
	 *            1:最新 2:最热
	 * @param area
	 *            区域 北京市
	 * @param carBrand
	 *            车品牌，保时捷
	 * @param isPaging
	 *            是否分页
	 * @param pageNo
	 *            分页的页码
	 * @param rowNo
	 *            分页的每一页显示的个数
	 */
	@GET("/car/list_carmomentPro.action?reqDataType=json")
	void getCarerCircleListInfo(@Query("tag") String tag,
			@Query("type") String type, @Query("area") String area,
			@Query("lastTime") String lastTime,
			@Query("isPaging") Boolean isPaging, @Query("pageNo") Integer pageNo,
			@Query("rowNo") Integer rowNo, @Query("carBrand") String carBrand,
			retrofit.Callback<ProtocolData<List<CarerCircleInfo>>> callback);

	/**
	 * 我的
	 * <br/>
	 * 1.我发布的车友圈信息（type=3）；<br/>
	 * 2.我评论的车友圈信息（type=4）；<br/>
	 * 3.我点赞的车友圈信息（type=5）；<br/>
	 * 4.我关注的车友圈信息（type=6）；<br/>
	 *
	 * @param custmoerId
	 *            用户id
	 * @param lastTime
	 *            最新的时间
	 * @param isPaging
	 *            是否分页
	 * @param pageNo
	 *            分页的页码
	 * @param rowNo
	 *            分页的每一页显示的个数
	 */
	@GET("/car/list_carmomentPro.action?reqDataType=json")
	void getMyCarerCircleListInfo(@Query("tag") String tag,
			@Query("CId") String custmoerId, @Query("lastTime") String lastTime,
			@Query("isPaging") Boolean isPaging, @Query("pageNo") Integer pageNo,
			@Query("rowNo") Integer rowNo,
			retrofit.Callback<ProtocolData<List<CarerCircleInfo>>> callback);

	/**
	 * 我的所有的评论信息
	 *
	 * @param tag
	 * @param customerId
	 *            用户id
	 * @param isPaging
	 *            是否分页
	 * @param pageNo
	 *            分页的页码
	 * @param rowNo
	 *            分页的每一页显示的个数
	 */
	@GET("/car/list_carmomentreviewPro.action?reqDataType=json")
	void getMyAllCommentListInfo(@Query("tag") String tag,
			@Query("CId") String customerId, @Query("isPaging") boolean isPaging,
			@Query("pageNo") int pageNo, @Query("rowNo") int rowNo,
			retrofit.Callback<ProtocolData<List<MyCircleComment>>> callback);

	/**
	 * 查看一个车友圈的所有评论
	 *
	 * @param tag
	 * @param carMomentId
	 *            车友圈的id
	 * @param isPaging
	 *            是否分页
	 */
	@GET("/car/list_carmomentreviewPro.action?reqDataType=json")
	void getOneCarerCircleAllComment(@Query("tag") String tag,
			@Query("cmId") String carMomentId,
			@Query("isPaging") boolean isPaging,
			retrofit.Callback<ProtocolData<List<MyCircleComment>>> callback);

	/**
	 * 删除记录
	 * 
	 * @param cmId
	 *            要删除的车友圈id
	 * @param callback
	 */
	@GET("/car/delete_carmomentPro.action?reqDataType=json")
	void deleteCarerCircle(@Query("cmId") String cmId, BaseProtocolCallback<String> callback);

	/**
	 * 上传车友圈图片
	 * @param fileContentType
	 *            文件类型(1:"jpg", 2:"png"，3:"gif")
	 * @param base64Code
	 *            文件Base64文本
	 */
	@FormUrlEncoded
	@POST("/car/uploadPro.action?reqDataType=json")
	void uploadInfoPicture(@Field("fileContentType") String fileContentType,
						   @Field("base64Code") String base64Code, @Field("tag") String tag,
						   @Field("cmId") String cmId, @Field("imgOrder") String order,
						   BaseProtocolCallback<String> callback);

	@GET("/car/add_carmomentPro.action?reqDataType=json")
	void publishOneInfo(@Query("CId") String customerId,
			@Query("type") String type, @Query("title") String title,
			@Query("content") String content,
			@Query("forwardId") String forwardId,
			@Query("carBrand") String carBrand, BaseProtocolCallback<String> callback);

	/**
	 * 给一个车友圈说说
	 *
	 * @param cId   评论人的id
	 * @param cmId  车友圈的id
	 * @param content  评论的内容
	 */
	@GET("/car/add_carmomentreviewPro.action?reqDataType=json")
	void sendCommentToCarerCircle(@Query("CId") String cId,
			@Query("cmId") String cmId, @Query("content") String content,
			retrofit.Callback<ProtocolData<String>> callback);

	/**
	 * 给一个车友圈的点赞
	 *
	 * @param cId 点赞人的id
	 * @param cmId  车友圈的id
	 */
	@GET("/car/add_carmomentpraisePro.action")
	void like(@Query("CId") String cId, @Query("cmId") String cmId, BaseProtocolCallback<String> callback);

	@GET("/car/delete_carmomentpraisePro.action?reqDataType=json")
	void unLike(@Query("cmpId") String cmpId, @Query("cmId") String cmId,
			BaseProtocolCallback<String> callback);

	/**
	 * 获取车友圈的广告列表
	 *
	 * @param type
	 *            1:车友圈 2:好车圈
	 * @param isPaging
	 *            是否分页
	 * @param pageNo
	 *            页码
	 * @param rowNo
	 *            每页的行数
	 */
	@GET("/car/list_caradPro.action?reqDataType=json")
	void getAdvertisement(@Query("type") String type, @Query("isPaging") boolean isPaging,
			@Query("pageNo") int pageNo, @Query("rowNo") int rowNo,
			retrofit.Callback<ProtocolData<List<Advertisement>>> callback);

	/**
	 * 获取与我相关的信息数（用户所有的评论数+点赞数）
	 *
	 * @param customerId
	 *            爱车人的id
	 */
	@GET("/car/list_noticePro.action?reqDataType=json&type=1&published=1")
	void getUnreadMsg(@Query("receiver") String customerId,
			@Query("timeStamp") long timeStamp,
			BaseProtocolCallback<List<Notice>> callback);

	/**
	 * 更新未读消息的记录
	 *
	 * @param noticeIds
	 *            查询的ids,列表中的非顺序累积id(Long)合集，以逗号分隔
	 */
	@GET("/car/update_noticePro.action?reqDataType=json")
	void updataUnread(@Query("content") String noticeIds,
			BaseProtocolCallback<String> callback);

	/**
	 * 车友圈的点赞记录
	 *
	 * @param cId
	 *            点赞人的ID
	 * @param cmId
	 *            车友的ID
	 */
	@GET("/car/isExist_carmomentpraisePro.action?reqDataType=json")
	void isliked(@Query("CId") String cId, @Query("cmId") String cmId,
			BaseProtocolCallback<HashMap<String, Object>> callback);
}
