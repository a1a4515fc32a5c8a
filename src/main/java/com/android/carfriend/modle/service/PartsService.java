package com.android.carfriend.modle.service;

import com.android.carfriend.modle.data.Brand;
import com.android.carfriend.modle.data.PartsArticle;
import com.android.carfriend.modle.data.PartsCategory;
import com.android.carfriend.modle.data.ProductSeries;
import com.android.carfriend.modle.data.ProtocolData;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 汽车配件
 */
public interface PartsService {

    /**
     * 获取配件类型列表
     */
    @GET("/car/list_parttypePro.action?reqDataType=json")
    void getCategories(@Query("isPaging") boolean isPaging,
                       @Query("pageNo") Integer pageNo,
                       @Query("rowNo") String rowNo,
                       Callback<ProtocolData<List<PartsCategory>>> callback);

    /**
     * 获取配件类型详情
     */
    @GET("/car/detail_parttypePro.action?reqDataType=json")
    void getTypeDetail(@Query("ptNo") String ptNo,
                       Callback<ProtocolData<PartsCategory>> callback);

    /**
     * 获取配件品牌列表
     */
    @GET("/car/list_brandPro.action?reqDataType=json")
    void getBrands(@Query("ptNo") String ptNo,
                   @Query("isPaging") boolean isPaging,
                   @Query("pageNo") Integer pageNo,
                   @Query("rowNo") Integer rowNo,
                   Callback<ProtocolData<List<ProductSeries>>> callback);

    /**
     * 获取配件品牌详情
     */
    @GET("/car/detail_brandPro.action?reqDataType=json")
    void getBrandDetail(@Query("BNo") String BNo,
                        Callback<ProtocolData<Brand>> callback);

    /**
     * 获取配件品牌商品列表
     */
    @GET("/car/list_brandproductPro.action?reqDataType=json")
    void getBrandProductSeries(@Query("BNo") String BNo,
                               @Query("isPaging") boolean isPaging,
                               @Query("pageNo") Integer pageNo,
                               @Query("rowNo") Integer rowNo,
                               Callback<ProtocolData<List<ProductSeries>>> callback);

    /**
     * 获取配件品牌商品详情
     */
    @GET("/car/detail_brandproductPro.action?reqDataType=json")
    void getBrandProductSeriesDetail(@Query("BNo") String BNo,
                                     Callback<ProtocolData<ProductSeries>> callback);

    /**
     * 获取配件资讯列表
     */
    @GET("/car/list_articlematerialPro.action?reqDataType=json")
    void getArticles(@Query("ptNo") String ptNo,
                     @Query("type") int type,
                     @Query("isPaging") boolean isPaging,
                     @Query("pageNo") Integer pageNo,
                     @Query("rowNo") Integer rowNo,
                     Callback<ProtocolData<List<PartsArticle>>> callback);

    /**
     * 获取配件资讯详情
     */
    @GET("/car/detail_articlematerialPro.action?reqDataType=json")
    void getArticleDetail(@Query("amNo") String amNo,
                          Callback<ProtocolData<PartsArticle>> callback);
}
