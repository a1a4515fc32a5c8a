package com.android.carfriend.modle.service;

import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.data.Message;
import com.android.carfriend.modle.data.Notice;
import com.android.carfriend.modle.data.Picture;
import com.android.carfriend.modle.data.Preferential;
import com.android.carfriend.modle.data.Shop;

import java.util.HashMap;
import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 商户
 */
public interface ShopService {

	/**
	 * 获取商户信息
	 * 
	 * @param shopId
	 *            商户id
	 */
	@GET("/car/detail_busclientPro.action?reqDataType=json")
	void getShopInfo(@Query("buscId") String shopId,
			BaseProtocolCallback<Shop> callback);

	/**
	 * 获取商户列表
	 * <br/>
	 * 1.某一类型的商户；<br/>
	 *
	 * @param type        类型[0:不限|1:新车|2:二手车|3:二手车商|4:保险|5:会所|6:美容|
	 *                    7:维修|8:装饰| 9:摄影]
	 * @param isPaging    是否分页，必填，true或false
	 * @param pageNo      页码，不需要分页可不填
	 * @param rowNo       每页行数，不需要分页可不填
	 * @param latitude    纬度
	 * @param longitude   经度
	 * @param distanceLev 距离等级[0:不限定|1:1公里|2:2公里|3:5公里|4:1 0公里 5:20公里|6:50公里]
	 * @param area        区域(形如:北京市)
	 * @param callback
	 */
	@GET("/car/list_busclientPro.action?reqDataType=json")
	void getShops(@Query("dtNo") String type,@Query ("lng")Double longitude,@Query ("lat")Double latitude,
			@Query("filterType") Integer distanceLev,@Query ("area")String area, @Query("isPaging") boolean isPaging, 
			@Query("pageNo") int pageNo, @Query("rowNo") int rowNo,
			BaseProtocolPageCallback<Shop> callback);

	/**
	 * 获取品牌美容店列表
	 * @param brandName 品牌名称
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param distanceLev 距离等级[0:不限定|1:1公里|2:2公里|3:5公里|4:10公里 5:20公里|6:50公里]
	 * @param area 区域(形如:北京市)
	 * @param isPaging    是否分页，必填，true或false
	 * @param pageNo      页码，不需要分页可不填
	 * @param rowNo       每页行数，不需要分页可不填
	 * @param callback
     */
	@GET("/car/list2_busclientPro.action?reqDataType=json")
	void getShopsForPartsBrand(@Query("brandName")String brandName,
							   @Query ("lng")Double longitude,@Query ("lat")Double latitude,
							   @Query("filterType") Integer distanceLev,@Query ("area")String area,
							   @Query("isPaging") boolean isPaging,
							   @Query("pageNo") int pageNo, @Query("rowNo") int rowNo,
							   BaseProtocolPageCallback<Shop> callback);

	/**
	 * 控制台：获取商户图片列表
	 * 
	 * @param shopId
	 *            商户id
	 * @param callback
	 */
	@GET("/car/list_imagePro.action?reqDataType=json&type=2&isPaging=false")
	void getShopPictures(@Query("owner") String shopId,
			BaseProtocolPageCallback<Picture> callback);

	/**
	 * 获取商户优惠券列表
	 * <br/>
	 * 1.目的优惠券列表；<br/>
	 * 2.某商户的特惠信息；<br/>
	 *
	 * @param type 优惠券类型[0:不限|1:新车|2:二手车|3:二手车商|4:保险|5:会所|6:美容|7:维修|8:装饰|
	 *             9:摄影]
	 * @param lat1 纬度
	 * @param lon1  经度
	 * @param area 区域，形如：北京市
	 * @param order 排序方式[0:倒序|1:正序]
	 * @param isPaging 是否分页，必填，true或false
	 * @param pageNo 页码，不需要分页可不填
	 * @param rowNo 每页行数，不需要分页可不填
	 * @param callback 回调
	 */
	@GET("/car/list_busdiscountPro.action?reqDataType=json")
	void getShopPreferentials(@Query("dtNo") String type,@Query ("lng") Double lon1, @Query ("lat") Double lat1,
			@Query("filterType") Integer order, @Query("area") String area,
			@Query("isPaging") boolean isPaging, @Query("pageNo") int pageNo,
			@Query("rowNo") int rowNo, BaseProtocolPageCallback<Preferential> callback);

	/**
	 * 获取商户优惠券列表
	 *
	 * @param shopId
	 *            商户id
	 * @param isPaging
	 *            是否分页，必填，true或false
	 * @param pageNo
	 *            页码，不需要分页可不填
	 * @param rowNo
	 *            每页行数，不需要分页可不填
	 * @param callback
	 */
	@GET("/car/list_busdiscountPro.action?reqDataType=json")
	void getShopPreferentials(@Query("buscId") String shopId,
			@Query("isPaging") boolean isPaging, @Query("pageNo") int pageNo,
			@Query("rowNo") int rowNo, BaseProtocolPageCallback<Preferential> callback);

	/**
	 * 获取商户优惠券详情
	 * 
	 * @param preferentialId
	 *            优惠券id
	 * @param callback
	 */
	@GET("/car/detail_busdiscountPro.action?reqDataType=json")
	void getShopPreferentialDetail(@Query("busdId") String preferentialId,
			BaseProtocolCallback<Preferential> callback);

	/**
	 * 获取商户发布的消息列表（在途的营销活动）
	 * 
	 * @param tagIds
	 *            标识标签，由无符的英文字符组成，以逗号分隔（如:"E,B"），非E即B
	 */
	@GET("/car/list_massadPro.action?reqDataType=json&type=1&isPaging=false")
	void getShopMessages(@Query("maIds") String tagIds,
			BaseProtocolCallback<List<Message>> callback);

	/**
	 * 商户通知
	 * 
	 * @param receiverId
	 *            接收者ID
	 */
	@GET("/car/list_noticePro.action?reqDataType=json&type=3&published=1")
	void getShopNotices(@Query("receiver") String receiverId,
						@Query("timeStamp") long timeStamp,
			BaseProtocolCallback<List<Notice>> callback);

	/**
	 * 读取商户通知
	 * 
	 * @param noticeId
	 *            商户通知id
	 */
	@GET("/car/update_noticePro.action?reqDataType=json")
	void readShopNotice(@Query("NId") String noticeId,
			BaseProtocolCallback<String> callback);

	/**
	 * 店家入驻审核
	 * 
	 * @param customerId
	 *            用户id
	 * @param districtCode
	 *            商户区域标签
	 * @param name
	 *            商户名
	 * @param address
	 *            地址
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param telphone
	 *            联系电话
	 * @param discount
	 *            折扣率(折，大于0.0，小于100.0，例如:30.0折)
	 * @param mainBrand
	 *            主营品牌(以逗号隔开)
	 * @param proofUrl
	 *            营业证件照片路径[以逗号(,)分隔]
	 * @param headUrl
	 *            创始人头相
	 * @param introduction
	 *            简介
	 * @param advantage
	 *            优势，形如：老板年轻帅，技术高超
	 */
	@GET("/car/add_busclientPro.action?reqDataType=json")
	void verifyShop(@Query("CId") String customerId, @Query("dtNo") String districtCode,
			@Query("name") String name, @Query("address") String address,
			@Query("lng") double longitude, @Query("lat") double latitude,
			@Query("telphone") String telphone, @Query("discount") double discount,
			@Query("mainBrand") String mainBrand, @Query("licenseUrl") String proofUrl,
			@Query("headUrl") String headUrl,
			@Query("introduction") String introduction,
			@Query("advantage") String advantage,
			BaseProtocolCallback<String> callback);

	/**
	 * 更新商户信息
	 * 
	 * @param shopId
	 *            商户id
	 * @param districtCode
	 *            商户区域标签
	 * @param name
	 *            商户名
	 * @param address
	 *            地址
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param telphone
	 *            联系电话
	 * @param discount
	 *            折扣率(折，大于0.0，小于100.0，例如:30.0折)
	 * @param mainBrand
	 *            主营品牌(以逗号隔开)
	 * @param proofUrl
	 *            营业证件照片路径[以逗号(,)分隔]
	 * @param headUrl
	 *            创始人头相
	 * @param introduction
	 *            简介
	 * @param advantage
	 *            优势，形如：老板年轻帅，技术高超
	 */
	@GET("/car/update_busclientPro.action?reqDataType=json")
	void updateShopInfo(@Query("buscId") String shopId, @Query("dtNo") String districtCode,
			@Query("name") String name, @Query("address") String address,
			@Query("lng") double longitude, @Query("lat") double latitude,
			@Query("telphone") String telphone,
                @Query("discount") double discount,
                @Query("mainBrand") String mainBrand, @Query("licenseUrl") String proofUrl,
                @Query("headUrl") String headUrl, @Query("introduction") String introduction,
                @Query("advantage") String advantage, BaseProtocolCallback<String> callback);

	/**
	 * 上传商户图片
	 * @param owner 主人id
	 * @param tag 标识I：机器码（推荐），T：车友圈，U：爱车人，B：店家，S：配件品牌，BP：品牌产品，BR：品牌评论，AM：配件资讯
	 * @param fileContentType 文件类型(1:"jpg", 2:"png"，3:"gif")
	 * @param base64Code 文件Base64文本
	 * @param imgOrder 图片类型
	 * @param callback
     */
	@FormUrlEncoded
	@POST("/car/uploadPro.action?reqDataType=json")
	void uploadShopPicture(@Field("owner") String owner, @Field("tag") String tag,
						   @Field("fileContentType") String fileContentType,
						   @Field("base64Code") String base64Code, @Field("imgOrder") Integer imgOrder,
						   BaseProtocolCallback<String> callback);

	/**
	 * 上传商户优惠券图片
	 *
	 * @param owner 主人id
	 * @param tag 标识I：机器码（推荐），T：车友圈，U：爱车人，B：店家，S：配件品牌，BP：品牌产品，BR：品牌评论，AM：配件资讯
	 * @param fileContentType 文件类型(1:"jpg", 2:"png"，3:"gif")
	 * @param base64Code 文件Base64文本
	 * @param imgOrder 图片类型
	 * @param callback
	 */
	@FormUrlEncoded
	@POST("/car/uploadPro.action?reqDataType=json")
	void uploadShopPreferentialPicture(@Field("busdId") String owner, @Field("tag") String tag,
						   @Field("imgOrder")int imgOrder, @Field("fileContentType") String
                                   fileContentType,
										@Field("base64Code") String base64Code,
                                   BaseProtocolCallback<String> callback);

	/**
	 * 创建优惠券
	 * 
	 * @param shopId
	 *            商户id
	 * @param districtCode
	 *            优惠券区域标签
	 * @param title
	 *            标题
	 * @param startTime
	 *            开始时间[yyyy-MM-dd HH:mm:ss]
	 * @param endTime
	 *            结束时间[yyyy-MM-dd HH:mm:ss]
	 * @param content
	 *            内容
	 * @param remark
	 *            备注
	 * @param originalPrice
	 *            原价，原价=0为不显示
	 * @param favorablePrice
	 *            优惠价
	 */
	@GET("/car/add_busdiscountPro.action?reqDataType=json")
	void createShopPreferential(@Query("buscId") String shopId,
			@Query("dtNo") String districtCode, @Query("title") String title,
			@Query("startTime") String startTime, @Query("endTime") String endTime,
			@Query("content") String content, @Query("remark") String remark,
			@Query("originalPrice") Double originalPrice,
			@Query("favorablePrice") Double favorablePrice,
			BaseProtocolCallback<String> callback);

	/**
	 * 是否能够创建优惠券
	 * 
	 * @param shopId
	 *            商户id
	 */
	@GET("/car/isAddEnabled_busdiscountPro.action?reqDataType=json")
	void canCreateShopPreferential(@Query("buscId") String shopId,
			BaseProtocolCallback<String> callback);

	/**
	 * 删除商户优惠券
	 * 
	 * @param shopPreferentialId
	 *            优惠券id
	 */
	@GET("/car/delete_busdiscountPro.action?reqDataType=json")
	void deleteShopPreferential(@Query("busdId") String shopPreferentialId,
			BaseProtocolCallback<String> callback);

	/**
	 * 店家点赞
	 * 
	 * @param cId
	 *            点赞人的ID
	 * @param buscId
	 *            店家的ID
	 */
	@GET("/car/add_buspraisePro.action?reqDataType=json")
	void like(@Query("CId") String cId, @Query("buscId") String buscId,
			BaseProtocolCallback<String> callback);

	/**
	 * 取消点赞
	 * 
	 * @param buspId
	 */
	@GET("/car/delete_buspraisePro.action?reqDataType=json")
	void unlike(@Query("buspId") String buspId,
			BaseProtocolCallback<String> callback);

	/**
	 * 是否点赞
	 * 
	 * @param cId
	 *            点赞人的ID
	 * @param buscId
	 *            店家的id
	 */
	@GET("/car/isExist_buspraisePro.action?reqDataType=json")
	void isliked(@Query("CId") String cId, @Query("buscId") String buscId,
			BaseProtocolCallback<HashMap<String, Object>> callback);

	/**
	 * 投诉
	 * 
	 * @param customerId
	 *            投诉人ID
	 * @param shopId
	 *            商户id
	 * @param content
	 *            投诉内容
	 * @param callback
	 */
	@GET("/car/add_feedbackPro.action?reqDataType=json")
	void complain(@Query("CId") String customerId, @Query("buscId") String shopId,
			@Query("content") String content,
			BaseProtocolCallback<String> callback);
}
