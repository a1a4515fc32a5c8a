/*
 * Declares the read side of the local catalog: zones, parts brands with their series and parts,
 * and car-model brands with their models. Each method has the same name and parameters as a static
 * reader in AppDbUtil, minus the database argument. Implementations therefore hold the database
 * themselves and need no caller-supplied handle.
 */
package com.android.carfriend.db;

import com.android.carfriend.db.data.CarModel;
import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.db.data.Parts;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.db.data.PartsSeries;
import com.android.carfriend.db.data.Zone;

import java.util.List;

/**
 * 数据库读取接口
 */
public interface IAppDbReader {

    /**
     * 读取片区
     *
     * @return
     */
    List<Zone> getZones();

    /**
     * 获取品牌信息
     *
     * @return
     */
    List<PartsBrand> getPartsBrands();

    /**
     * 获取品牌信息
     *
     * @return
     */
    PartsBrand getPartsBrand(String name);

    /**
     * 获取某分类下的品牌信息, 不包括系列信息
     *
     * @param categoryId
     * @return
     */
    List<PartsBrand> getPartsBrandsOnly(int categoryId);

    /**
     * 获取品牌信息, 不包括系列信息
     *
     * @return
     */
    List<PartsBrand> getPartsBrandsOnly();

    /**
     * 获取品牌系列
     *
     * @return
     */
    List<PartsSeries> getPartsSeries(int brandGroupId, int brandId);


    /**
     * 获取品牌系列配件
     *
     * @return
     */
    List<Parts> getParts(int seriesId);


    /**
     * 获取车型品牌
     *
     * @return
     */
    List<CarModelBrand> getCarModelBrands();

    /**
     * 获取品牌下的车型
     *
     * @param brandId
     * @return
     */
    List<CarModel> getCarModels(long brandId);

    /**
     * Looks up one car-model brand by its name; the AppDbUtil reader of this signature returns
     * null when no row matches.
     */
    CarModelBrand getCarModelBrand(String brandName);
}
