/*
 * Loads and updates car-circle posts through a Retrofit-built CarerCircleService. The list and
 * comment queries wrap the caller's Callback. Before the caller's callback runs, the wrapper
 * prefixes picture and portrait paths with Protocol.BASE_URL, setting empty or null paths to an
 * empty string, and replaces each T in createTime with a space. The wrappers forward the same
 * response object and still call success when the body or its data is null. Other methods pass the
 * callback straight to the service, and uploadInfoPicture Base64-encodes the file before sending
 * it.
 */
package com.android.carfriend.modle;

import android.text.TextUtils;

import com.android.carfriend.modle.data.Advertisement;
import com.android.carfriend.modle.data.CarerCircleInfo;
import com.android.carfriend.modle.data.CarerCirlcePictures;
import com.android.carfriend.modle.data.MyCircleComment;
import com.android.carfriend.modle.data.Notice;
import com.android.carfriend.modle.data.ProtocolData;
import com.android.carfriend.modle.service.CarerCircleService;
import com.android.common.lib.util.file.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CarerCircleModel {
	/**
	 * This field is package-visible, so other classes in this package can reach the service
	 * directly.
	 */
	CarerCircleService service;
	public static final String TYPE_CAR_CASE = "xcal";// 汽车案例
	public static final String TYPE_FAULT_DISSUCT = "gztl";// 故障讨论
	public static final String TYPE_PARTS_CHAT = "pjjl";// 配件交流
	public  CarerCircleModel() {
		service = Protocol.getDefaultRestAdapter().create(CarerCircleService.class);
	}

	public void getCarerCircleListInfo( String tag,String type,String area,String lastTime,Boolean isPaging,Integer pageNo,Integer rowNo,String carBrand,final Callback<ProtocolData<List<CarerCircleInfo>>> cb){
		service.getCarerCircleListInfo(tag,type,area,lastTime,isPaging,pageNo,rowNo,carBrand, new Callback<ProtocolData<List<CarerCircleInfo>>>() {
			@Override
			public void success(ProtocolData<List<CarerCircleInfo>> srcdata, Response response) {
				if (srcdata!=null&&srcdata.data!=null) {

					for (CarerCircleInfo carerCircleInfo:srcdata.data) {
						// Each picture path is prefixed with Protocol.BASE_URL. A null or empty
						// imgUrl is set to an empty string rather than being left null.
						if (carerCircleInfo.carmomentimages!=null&&carerCircleInfo.carmomentimages.size()>0) {
							for (CarerCirlcePictures carerCirlcePictures:carerCircleInfo.carmomentimages){
								carerCirlcePictures.imgUrl=TextUtils.isEmpty(carerCirlcePictures.imgUrl)?"":Protocol.BASE_URL+carerCirlcePictures.imgUrl;
							}
						}
						if(carerCircleInfo.client!=null){
							carerCircleInfo.client.portrait=TextUtils.isEmpty(carerCircleInfo.client.portrait)?"":Protocol.BASE_URL+carerCircleInfo.client.portrait;
						}
						// For example, a value shaped like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd
						// HH:mm:ss, which matches Api.FORMAT_DATE_TIME. Note that replace changes
						// every T in the string, not just the first.
						if (!TextUtils.isEmpty(carerCircleInfo.createTime)&&carerCircleInfo.createTime.contains("T")){
							carerCircleInfo.createTime=carerCircleInfo.createTime.replace("T", " ");
						}
					}
				}
				// cb.success is called even when srcdata or its data is null, so the caller must
				// null-check both.
				if (cb!=null){
					cb.success(srcdata, response);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (cb!=null){
					cb.failure(error);
				}
			}
		});
	}

	public void getAdvertisement(String type,boolean isPaging,int page,int pageSize,final Callback<ProtocolData<List<Advertisement>>> cb) {
		service.getAdvertisement(type,isPaging,page,pageSize,new Callback<ProtocolData<List<Advertisement>>>() {
			@Override
			public void success(ProtocolData<List<Advertisement>> srcData, Response response) {
				// Advertisement images get the same BASE_URL prefix, and a missing path becomes an
				// empty string.
				if (srcData!=null&&srcData.data!=null) {
					for (Advertisement ad:srcData.data){
						ad.image=TextUtils.isEmpty(ad.image)?"":Protocol.BASE_URL+ad.image;
					}
				}
				if (cb!=null) {
					cb.success(srcData, response);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (cb!=null){
					cb.failure(error);
				}
			}
		});

	}

	public void getMyCarerCircleListInfo(String tag,String cid,String lastTime,Boolean isPaging,Integer pageNo,Integer rowNo,final Callback<ProtocolData<List<CarerCircleInfo>>> cb) {
		// Applies the same post rewriting as getCarerCircleListInfo; only the query arguments
		// differ.
		service.getMyCarerCircleListInfo(tag,cid,lastTime,isPaging,pageNo,rowNo,new Callback<ProtocolData<List<CarerCircleInfo>>>() {
			@Override
			public void success(ProtocolData<List<CarerCircleInfo>> srcdata, Response response) {
				if (srcdata!=null&&srcdata.data!=null) {

					for ( CarerCircleInfo carerCircleInfo:srcdata.data) {
						if (carerCircleInfo.carmomentimages!=null&&carerCircleInfo.carmomentimages.size()>0) {
							for (CarerCirlcePictures carerCirlcePictures:carerCircleInfo.carmomentimages){
								carerCirlcePictures.imgUrl=TextUtils.isEmpty(carerCirlcePictures.imgUrl)?"":Protocol.BASE_URL+carerCirlcePictures.imgUrl;
							}
						}
						if(carerCircleInfo.client!=null){
							carerCircleInfo.client.portrait=TextUtils.isEmpty(carerCircleInfo.client.portrait)?"":Protocol.BASE_URL+carerCircleInfo.client.portrait;
						}
						if (!TextUtils.isEmpty(carerCircleInfo.createTime)&&carerCircleInfo.createTime.contains("T")){
								carerCircleInfo.createTime=carerCircleInfo.createTime.replace("T", " ");
						}
					}
				}
				if (cb!=null){
					cb.success(srcdata, response);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (cb!=null){
					cb.failure(error);
				}
			}
		});
	}

	/**
	 * Passes cb straight through, so the response arrives without any URL or time rewriting.
	 */
	public void sendCommentToCarerCircle(String CId,String cmId,String content,Callback<ProtocolData<String>> cb){
		service.sendCommentToCarerCircle(CId,cmId,content,cb);
	}
	/**
	 * Maps to service.like; only the name differs from the service method.
	 */
	public void aggree(String userId, String carCircleId, final BaseProtocolCallback<String> cb) {
		service.like(userId, carCircleId, cb);
	}

	/**获取某车友的所有的评论*/
	public void getMyAllCommentListInfo( String tag,String CId,boolean isPaging,int page,int pageSize,Callback<ProtocolData<List<MyCircleComment>>> cb){
		service.getMyAllCommentListInfo(tag, CId, isPaging, page, pageSize, new Callback<ProtocolData<List<MyCircleComment>>>() {
			@Override
			public void success(ProtocolData<List<MyCircleComment>> srcdata, Response response) {
				if (srcdata!=null&&srcdata.data!=null){
					for(MyCircleComment comment:srcdata.data){
						// Picture and portrait rewriting both sit inside the client check, so a
						// comment without a client keeps its post's picture paths relative. The
						// time fix applies regardless.
						if(comment.getClient()!=null){
							if (comment.getCarmoment()!=null&&comment.getCarmoment().carmomentimages!=null){
								for (CarerCirlcePictures carerCirlcePictures:comment.getCarmoment().carmomentimages){
									carerCirlcePictures.imgUrl=TextUtils.isEmpty(carerCirlcePictures.imgUrl)?"":Protocol.BASE_URL+carerCirlcePictures.imgUrl;
								}
							}
							comment.getClient().portrait=TextUtils.isEmpty(comment.getClient().portrait)?"":Protocol.BASE_URL+comment.getClient().portrait;
						}
						if (!TextUtils.isEmpty(comment.getCreateTime())&&comment.getCreateTime().contains("T")){
							comment.setCreateTime(comment.getCreateTime().replace("T", " "));
						}
					}
				}
				if (cb!=null) {
					cb.success(srcdata, response);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (cb!=null) {
					cb.failure(error);
				}
			}
		});
	}

	public void getOneCarerCircleAllComment(String tag,String cmId,boolean isPaging,final Callback<ProtocolData<List<MyCircleComment>>> cb){
		// Applies the same per-comment rewriting as getMyAllCommentListInfo, but takes no page or
		// pageSize arguments.
		service.getOneCarerCircleAllComment(tag,cmId,isPaging,new Callback<ProtocolData<List<MyCircleComment>>>() {
				@Override
				public void success(ProtocolData<List<MyCircleComment>> srcdata, Response response) {
					if (srcdata!=null&&srcdata.data!=null){
						for(MyCircleComment comment:srcdata.data){
							if(comment.getClient()!=null){
								if (comment.getCarmoment()!=null&&comment.getCarmoment().carmomentimages!=null){
									for (CarerCirlcePictures carerCirlcePictures:comment.getCarmoment().carmomentimages){
										carerCirlcePictures.imgUrl=TextUtils.isEmpty(carerCirlcePictures.imgUrl)?"":Protocol.BASE_URL+carerCirlcePictures.imgUrl;
									}
								}
								comment.getClient().portrait=TextUtils.isEmpty(comment.getClient().portrait)?"":Protocol.BASE_URL+comment.getClient().portrait;
							}
							if (!TextUtils.isEmpty(comment.getCreateTime())&&comment.getCreateTime().contains("T")){
								comment.setCreateTime(comment.getCreateTime().replace("T", " "));
							}
						}
					}
					if (cb!=null) {
						cb.success(srcdata, response);
					}
				}

				@Override
				public void failure(RetrofitError error) {
					if (cb!=null) {
						cb.failure(error);
					}
				}
			});
	}
	public void publishOneInfo(String userId,String type,String title,String content,String forwardId,  String carBrand,BaseProtocolCallback<String> cb){
		// forwardId and carBrand are sent to the service as given, and the callback gets no
		// rewriting.
		service.publishOneInfo(userId,type,title,content,forwardId,carBrand,cb);
	}

	public void uploadInfoPicture(String contentType, File pic, String cmId, String imgOrder, BaseProtocolCallback<String> cb) {
		// Reads the whole file into a Base64 string before the request, so the entire picture is
		// held in memory as text.
		String sPic = FileUtil.fileToBase64(pic);
		// The copy stays in the picture's own folder, private to the app, not in shared storage.
		FileUtil.copyFile(pic, new File(pic.getParentFile(), "1.jpg"));
		// The third argument is always the fixed tag "cyq"; cmId and imgOrder pass through
		// unchanged.
		service.uploadInfoPicture(contentType,sPic,"cyq",cmId,imgOrder,cb);
	}

	/**
	 * The map's keys come from the server response, and none of them are read here.
	 */
	public void isLiked(String userId, String cmId, final BaseProtocolCallback<HashMap<String, Object>> cb){
		service.isliked(userId,cmId,cb);
	}

	/**
	 * Takes both the like id and the post id, unlike CarPartsModel.unlike, which takes only the
	 * like id.
	 */
	public void unLike(String likeId,String cmId, final BaseProtocolCallback<String> baseCb) {
		service.unLike(likeId,cmId,baseCb);
	}

	public void getUnreadMsg(String cId, final BaseProtocolCallback<List<Notice>> cb){
		// Sends the current time in milliseconds with the user id, so repeated calls never send
		// identical arguments.
		service.getUnreadMsg(cId, System.currentTimeMillis(), cb);
	}

	public void updataUnread(String cmid, final BaseProtocolCallback<String> cb){
		service.updataUnread(cmid, cb);
	}

	/**
	 * Deletion goes straight to the service, and the callback gets its result without a null guard
	 * here.
	 */
	public void deleteCarerCircle(String cmId, final BaseProtocolCallback<String> cb){
		service.deleteCarerCircle(cmId, cb);
	}
}
