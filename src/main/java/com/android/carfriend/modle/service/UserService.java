package com.android.carfriend.modle.service;

import com.android.carfriend.db.data.NerbyUser;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.data.Picture;
import com.android.carfriend.modle.data.User;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 爱车人
 */
public interface UserService {

	/**
	 * 爱车人登录
	 * 
	 * @param mobilePhone
	 *            爱车人手机号码
	 * @param password
	 *            爱车人密码
	 */
	@FormUrlEncoded
	@POST("/car/login_clientPro.action?reqDataType=json")
	void login(@Field("telPhone") String mobilePhone, @Field("password") String password,
			BaseProtocolCallback<User> callback);

	/**
	 * 调取有无该手机号注册
	 * 
	 * @param mobilePhone
	 *            爱车人手机号码
	 */
	@GET("/car/isExist_clientPro.action?reqDataType=json")
	void isRegisterPhone(@Query("telPhone") String mobilePhone, BaseProtocolCallback<Boolean> callback);
	
	/**
	 * 获取用户
	 * <br/>
	 * 1.通过昵称获得用户；<br/>
	 * 2.通过手机号码获得用户；<br/>
	 * 3.两者都为空，提示“请输入查询条件”；<br/>
	 * 4.两者都不为空，提示“只能查询一个条件”。<br/>
	 * 
	 * @param nickname
	 *            爱车人昵称
	 * @param telPhone
	 *            爱车人手机号
	 */
	@GET("/car/list_clientPro.action?reqDataType=json")
	void getUsers(@Query("type") String nickname,
			@Query("telphone") String telPhone, BaseProtocolCallback<List<User>> callback);

	/**
	 * 获取爱车人信息
	 * 
	 * @param customerId
	 *            爱车人id
	 */
	@GET("/car/detail_clientPro.action?reqDataType=json")
	void getUserInfo(@Query("CId") String customerId,
					 BaseProtocolCallback<User> callback);

	/**
	 * 注册爱车人
	 * 
	 * 当：{@code customerId} 为空 且 {@code mobilePhone} 为空时，增加为不限定类型爱车人(即车友圈爱车人)；<br/>
	 * 否则：{@code customerId} 不为空为更新服务缴费记录(意味着更新有效期)；<br/>
	 * 否则：{@code customerId} 为空但 {@code mobilePhone} 不为空为店家；
	 * 
	 * @param mobilePhone
	 *            爱车人手机号
	 * @param password
	 *            爱车人密码
	 * @param nickname
	 *            昵称
	 * @param sex
	 *            性别[0:女|1:男]
	 * @param age
	 *            年龄
	 * @param area
	 *            区域，形如：北京市
	 * @param carModel
	 *            车型
	 * @param head_url
	 *            头像路径
	 */
	@FormUrlEncoded
	@POST("/car/add_clientPro.action?reqDataType=json")
	void register(@Field("telPhone") String mobilePhone, @Field("password") String password,
			@Field("nickName") String nickname, @Field("sex") int sex, @Field("age") int age,
			@Field("area") String area, @Field("carModel") String carModel,
			@Field("headUrl") String head_url,
			BaseProtocolCallback<String> callback);

	/**
	 * 修改密码
	 * 
	 * @param mobilePhone
	 *            电话号码
	 * @param password
	 *            新密码
	 */
	@FormUrlEncoded
	@POST("/car/updatePassWord_clientPro.action?reqDataType=json")
	void modifyPassword(@Field("telPhone") String mobilePhone,
			@Field("password") String password,
			BaseProtocolCallback<String> callback);

	/**
	 * 更新爱车人信息
	 * 
	 * @param customerId
	 *            爱车人id
	 * @param nickname
	 *            昵称
	 * @param sex
	 *            性别[0:女|1:男]
	 * @param age
	 *            年龄
	 * @param area
	 *            区域，形如：北京市
	 * @param carModel
	 *            车型
	 * @param headUrl
	 *            头像路径
	 */
	@GET("/car/update_clientPro.action?reqDataType=json")
	void updateUserInfo(@Query("CId") String customerId, @Query("nickName") String nickname,
			@Query("sex") int sex, @Query("age") int age, @Query("area") String area,
			@Query("carModel") String carModel, @Query("headUrl") String headUrl,
			BaseProtocolCallback<String> callback);

	/**
	 * 上传用户头像
	 * @param fileContentType 文件类型(1:"jpg", 2:"png"，3:"gif")
	 * @param base64Code 文件Base64文本
	 * @param callback
     */
	@FormUrlEncoded
	@POST("/car/uploadPro.action?reqDataType=json")
	void uploadPortrait(@Field("fileContentType")String fileContentType,
						@Field("base64Code")String base64Code,
						BaseProtocolCallback<String> callback);

	/**
	 * 上传用户图片
	 * @param owner 主人id
	 * @param tag 标识I：机器码（推荐），T：车友圈，U：爱车人，B：店家，S：配件品牌，BP：品牌产品，BR：品牌评论，AM：配件资讯
	 * @param fileContentType 文件类型(1:"jpg", 2:"png"，3:"gif")
	 * @param base64Code 文件Base64文本
	 * @param callback
     */
	@FormUrlEncoded
	@POST("/car/uploadPro.action?reqDataType=json")
	void addPictures(@Field("owner")String owner,@Field("tag") String tag,
			 @Field("fileContentType") String fileContentType,
					 @Field("base64Code") String base64Code,
					 BaseProtocolCallback<String> callback);

	/**
	 * 获取用户图片
	 * @param owner 主人id
     * @param callback
     */
	@GET("/car/list_imagePro.action?reqDataType=json&type=1&isPaging=false")
	void getPictures(@Query("owner") String owner,
			BaseProtocolPageCallback<Picture> callback);

	/**
	 * 附近用户
	 *
	 * @param customerId
	 *            用户id
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param distanceLev
	 *            距离等级[不限定|1公里|2公里|5公里|10公里
	 *            |20公里]
	 * @param pageNo
	 *            页码
	 * @param rowNo
	 *            每页行数
	 */
	@GET("/car/list_lbsPro.action?reqDataType=json")
	void getNerbyUser(@Query("CId") String customerId,
			@Query("lat") Double latitude, @Query("lng") Double longitude,
			@Query("radius") String distanceLev, @Query("pageNo") Integer pageNo,
			@Query("rowNo") Integer rowNo,
			BaseProtocolCallback<List<NerbyUser>> callback);

	/**
	 * 删除用户图片
	 * 
	 * @param id
	 *            图片id
	 */
	@GET("/car/delete_imagePro.action?reqDataType=json")
	void deletePicture(@Query("imgId") String id,
			BaseProtocolCallback<String> callback);

	/**
	 * 意见反馈
	 * 
	 * @param customerId
	 *            发表意见反馈的人的ID
	 * @param advice
	 *            意见反馈内容
	 */
	@GET("/car/add_feedbackPro.action?reqDataType=json")
	void feedback(@Query("CId") String customerId, @Query("content") String advice,
			BaseProtocolCallback<String > callback);

	/**
	 * 用户上传定位信息
	 * 
	 * @param customerId
	 *            用户id
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	@FormUrlEncoded
	@POST("/car/add_lbsPro.action?reqDataType=json")
	void uploadUserLocation(@Field("CId") String customerId, @Field("lat") String latitude,
                            @Field("lng") String longitude,
			BaseProtocolCallback<String> callback);

}
