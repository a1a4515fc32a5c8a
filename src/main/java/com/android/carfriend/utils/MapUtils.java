/*
 * Launches route planning in the Baidu Map app. openBaiduMapDirection fills the URI template with
 * two coordinate pairs, optional place names, a travel mode and source names, then parses it with
 * Intent.parseUri. It starts the resulting activity only when installedBaiduMap finds the package.
 * It returns true only in that case.
 */
package com.android.carfriend.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.Locale;

public class MapUtils {

    /**
     * 百度地图路径规划
     */
    public static final String BAIDU_MAP_ROUTE_PLAN_URI = "intent://map/direction?"
            + "origin=latlng:%1$f,%2$f%3$s&destination=latlng:%4$f,%5$f%6$s&mode=%7$s"
            + "&coord_type=bd09ll&src=%8$s|%9$s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

    /**
     * 百度地图包名
     */
    public static final String PACKAGE_NAME_BAIDU_MAP = "com.baidu.BaiduMap";

    /**
     * 地图位置模版
     */
    private static final String TEMPALTE_NAME = "|name:%1$s";

    /**
     * 规划方式：公交
     */
    public static final String DIRECTION_MDOE_TRANSIT = "transit";

    /**
     * 规划方式：驾车
     */
    public static final String DIRECTION_MDOE_DRIVING = "driving";

    /**
     * 规划方式：步行
     */
    public static final String DIRECTION_MDOE_WALKING = "walking";

    /**
     * 百度地图是否安装
     */
    public static boolean installedBaiduMap(Context context) {
        // Presence is judged by the package manager. When it is absent,
        // openBaiduMapDirection starts nothing and returns false.
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package. The catch leaves
            // installed false.
            installed = context.getPackageManager().getPackageInfo(PACKAGE_NAME_BAIDU_MAP, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return installed;
    }

    /**
     * @param startAddr 起始点地址或地址描述
     * @param startlat  起始点
     * @param endAddr   结束点地址或地址描述
     * @param endlat    结束点
     * @param mode      路径规划模式：如公交、驾车、步行
     * @param appName   应用名称
     * @return 是否成功调起百度地图路径规划
     */
    public static boolean openBaiduMapDirection(Context context, String startAddr, double startlat, double startLon,
                                                String endAddr, double endlat, double endLon, String mode, String appName) {
        boolean flag = false;

        // Empty or null names add nothing. Otherwise the name template appends to the coordinates,
        // e.g. "Home" becomes "|name:Home", giving origin=latlng:lat,lon|name:Home.
        if (TextUtils.isEmpty(startAddr)) {
            startAddr = "";
        } else {
            startAddr = String.format(TEMPALTE_NAME, startAddr);
        }

        if (TextUtils.isEmpty(endAddr)) {
            endAddr = "";
        } else {
            endAddr = String.format(TEMPALTE_NAME, endAddr);
        }
        String packageName = context.getPackageName();
        // Locale.CHINA makes %f print '.' decimals with six places, e.g. 39.9 gives "39.900000".
        // Arguments 1 to 9 fill start lat, start lon, start name, end lat, end lon, end name,
        // mode, appName and package name. The last two are joined by '|' in src.
        String uri = String.format(Locale.CHINA, BAIDU_MAP_ROUTE_PLAN_URI, startlat, startLon, startAddr, endlat, endLon,
                endAddr, mode, appName, packageName);
        Intent intent;
        try {
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            // A malformed URI returns false before the install check.
            return false;
        }
        // When Baidu Map is absent nothing starts and flag stays false.
        if (installedBaiduMap(context)) {
            context.startActivity(intent);
            flag = true;
        }

        return flag;
    }

}
