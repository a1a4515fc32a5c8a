package com.android.carfriend.modle.service;

import com.android.carfriend.modle.data.BrandLike;
import com.android.carfriend.modle.data.Comment;
import com.android.carfriend.modle.data.ProtocolData;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 汽车属性值
 */
public interface CommentService {

    /**
     * 获取评论列表值
     */
    @GET("/car/list_brandcommentPro.action?reqDataType=json")
    void getComments(@Query("BNo") String BNo,
                     @Query("isPaging") boolean isPaging,
                     @Query("pageNo") Integer pageNo,
                     @Query("rowNo") String rowNo,
                     Callback<ProtocolData<List<Comment>>> callback);

    /**
     * 获取评论详情
     */
    @GET("/car/detail_brandcommentPro.action?reqDataType=json")
    void getCommentDetail(@Query("bcId") String bcId,
                          Callback<ProtocolData<Comment>> callback);

    /**
     * 添加评论
     */
    @GET("/car/add_brandcommentPro.action?reqDataType=json")
    void addComment(@Query("CId") String CId,
                    @Query("BId") String BId,
                    @Query("comment") String comment,
                    Callback<ProtocolData<String>> callback);

    /**
     * 删除评论
     */
    @GET("/car/delete_brandcommentPro.action?reqDataType=json")
    void deleteComment(@Query("bcId") String bcId,
                       Callback<ProtocolData<String>> callback);

    /**
     * 获取点赞列表值
     */
    @GET("/car/list_brandpraisePro.action?reqDataType=json")
    void getLikes(@Query("BNo") String BNo,
                  @Query("isPaging") boolean isPaging,
                  @Query("pageNo") Integer pageNo,
                  @Query("rowNo") String rowNo,
                  Callback<ProtocolData<List<BrandLike>>> callback);

    /**
     * 添加点赞
     */
    @GET("/car/add_brandpraisePro.action?reqDataType=json")
    void like(@Query("CId") String CId,
              @Query("BId") String BId,
              Callback<ProtocolData<String>> callback);

    /**
     * 删除点赞
     */
    @GET("/car/delete_brandpraisePro.action?reqDataType=json")
    void deleteLike(@Query("bpId") String bpId,
                    Callback<ProtocolData<String>> callback);
}
