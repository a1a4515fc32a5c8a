package com.android.carfriend.db;

import com.android.carfriend.db.data.CarModelBrand;
import com.android.carfriend.db.data.PartsBrand;
import com.android.carfriend.db.data.Zone;

import java.util.List;

/**
 * app数据库操作接口
 */
public interface IAppDbCreater {

    /**
     * 保存片区
     *
     * @param zone
     */
    void saveZone(Zone zone);

    /**
     * 保存片区
     *
     * @param zones
     */
    void saveZones(List<Zone> zones);

    /**
     * 保存品牌信息
     *
     * @param brand
     */
    void savePartsBrand(PartsBrand brand);

    /**
     * 保存品牌信息
     *
     * @param brands
     */
    void savePartsBrands(List<PartsBrand> brands);

    /**
     * 保存车型品牌
     *
     * @param brands
     */
    void saveCarModelBrands(List<CarModelBrand> brands);

}
