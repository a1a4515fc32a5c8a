/*
 * Wraps the Baidu location SDK in a lazily created singleton and passes each result to app
 * listeners on a background thread. init(context) has to run first, because it builds the
 * LocationClient that start, stop and requestLocation use. The SDK calls onReceiveLocation, which
 * records the result type and, for the three success types, a fresh Location. onLocationChanged
 * then queues one task on SingleThreadExecutor. That task calls every registered listener, then
 * drains the one-time queue. Listeners and the getters read the same two fields, location and
 * locationType.
 */
package com.android.carfriend.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class LocationHelper implements BDLocationListener {
    /**
     * Persistent listeners, called on every result. Access is guarded by locking this list. The 6
     * is only the initial capacity.
     */
    private ArrayList<OnLocationChangedListener> listeners = new ArrayList<OnLocationChangedListener>(6);
    /**
     * One-time listeners. Each is called on the next dispatch, then discarded.
     */
    private Queue<OnLocationChangedListener> queue = new LinkedList<OnLocationChangedListener>();

    /**
     * Last successful fix. It is null until the first success, and a later failed result leaves it
     * unchanged, so it can be older than locationType.
     */
    private Location location;
    /**
     * Raw type code of the latest result, success or failure. It is 0 before any result arrives.
     */
    private int locationType;
    private Context context;
    private LocationClient mClient;

    private LocationHelper() {
    }

    private static LocationHelper instance;

    /**
     * Created on the first call. The lock makes concurrent first callers share one instance.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Registering this object routes every SDK result to onReceiveLocation.
     */
    private void initLocation() {
        mClient = new LocationClient(context);
        LocationClientOption opt = getDefaultLocationClientOption();
        mClient.setLocOption(opt);
        mClient.registerLocationListener(this);
    }

    /**
     * Must be called before start, stop or requestLocation, which would throw NullPointerException
     * on the unset client.
     */
    public void init(Context context) {
        this.context = context;
        initLocation();
    }

    public void start() {
        mClient.start();
    }

    public void stop() {
        mClient.stop();
    }

    public void requestLocation() {
        mClient.requestLocation();
    }

    /**
     * 是否定位成功
     *
     * @return 是否定位成功
     */
    public boolean isLocationSuccess() {
        // Applies the same three success types as isLocationSuccessType, using the latest stored
        // type.
        return (locationType == BDLocation.TypeGpsLocation || locationType == BDLocation.TypeNetWorkLocation
                || locationType == BDLocation.TypeOffLineLocation);
    }

    /**
     * Unlike isLocationSuccess, this stays true after a later failure, because a failure never
     * clears location. Example: a GPS fix followed by a failed result gives true here and false
     * there.
     */
    public boolean hasLocationInfo() {
        return location != null;
    }

    public static boolean isLocationSuccessType(int type) {
        return (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation);
    }

    public int getLocationType() {
        return locationType;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Nulls are ignored. A listener that is both registered and queued is called twice on the next
     * dispatch.
     */
    public void registerOneTimeListener(OnLocationChangedListener listener) {
        if (listener != null) {
            synchronized (queue) {
                queue.offer(listener);
            }
        }
    }

    /**
     * Duplicates are not checked, so adding the same listener twice makes it receive each result
     * twice.
     */
    public void register(OnLocationChangedListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void unregister(OnLocationChangedListener listener) {
        // Removes one occurrence. Null or unknown listeners are ignored.
        if (listener != null && listeners.contains(listener)) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * The parameters go unused: the task reads the fields when it runs. If another result arrives
     * before then, listeners see the newer values.
     */
    private void onLocationChanged(final int type, final Location location) {
        SingleThreadExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Persistent listeners are called before one-time listeners. All of them run on
                // the executor's single thread, one dispatch at a time in arrival order.
                synchronized (listeners) {
                    for (OnLocationChangedListener listener : listeners) {
                        listener.onLocationChanged(locationType, LocationHelper.this.location);
                    }
                }

                synchronized (queue) {
                    // Polls until the queue is empty, so each queued listener is called once and
                    // the queue ends empty.
                    for (; ; ) {
                        OnLocationChangedListener listener = queue.poll();
                        if (listener != null) {
                            listener.onLocationChanged(locationType, LocationHelper.this.location);
                        } else {
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        // Stored before any check, so failure codes also overwrite locationType.
        locationType = bdLocation.getLocType();

        // The three branches copy the same fields. Any other type code leaves location as it was.
        if (locationType == BDLocation.TypeGpsLocation) {
            location = new Location();
            location.longitude = bdLocation.getLongitude();
            location.latitude = bdLocation.getLatitude();
            location.address = bdLocation.getAddrStr();
            location.province = bdLocation.getProvince();
            location.city = bdLocation.getCity();
            location.district = bdLocation.getDistrict();

        } else if (locationType == BDLocation.TypeNetWorkLocation) {
            location = new Location();
            location.longitude = bdLocation.getLongitude();
            location.latitude = bdLocation.getLatitude();
            location.address = bdLocation.getAddrStr();
            location.province = bdLocation.getProvince();
            location.city = bdLocation.getCity();
            location.district = bdLocation.getDistrict();
        } else if (locationType == BDLocation.TypeOffLineLocation) {
            location = new Location();
            location.longitude = bdLocation.getLongitude();
            location.latitude = bdLocation.getLatitude();
            location.address = bdLocation.getAddrStr();
            location.province = bdLocation.getProvince();
            location.city = bdLocation.getCity();
            location.district = bdLocation.getDistrict();
        }
        // Runs for every result, including failures. In that case listeners get the failure type
        // with the previous location, or null.
        onLocationChanged(locationType, location);
    }

    public static class Location {
        /**
         * Sentinel for coordinates that were never set. Every success branch in onReceiveLocation
         * overwrites both coordinates.
         */
        public static final double INVALID_LOCATION = -Double.MAX_VALUE;
        public double longitude;
        public double latitude;
        public String address;
        public String province;
        public String city;
        public String district;

        public Location() {
            this.longitude = INVALID_LOCATION;
            this.latitude = INVALID_LOCATION;
        }
    }

    /**
     * The location may be null, or an older fix, when locationType is not a success type.
     */
    public interface OnLocationChangedListener {
        void onLocationChanged(int locationType, Location location);
    }

    /**
     * 获取百度地图API默认的LocationClientOption
     * <p/>
     * <p/>
     * 定位模式 	定位SDK支持以下三种定位模式：
     * <p/>
     * 高精度定位模式：这种定位模式下，会同时使用网络定位和GPS定位，优先返回最高精度的定位结果；
     * 低功耗定位模式：这种定位模式下，不会使用GPS，只会使用网络定位（Wi-Fi和基站定位）；
     * 仅用设备定位模式：这种定位模式下，不需要连接网络，只使用GPS进行定位，这种模式下不支持室内环境的定位；
     * 百度地图SDK的API给出了这三种模式的定义枚举类型，分别是：
     * <p/>
     * Hight_Accuracy（高精度）；
     * Battery_Saving（低功耗）；
     * Device_Sensors（仅设备）；
     * <p/>
     * <p/>
     * 坐标系类型
     * 1）坐标系类型：定位SDK目前可为用户提供4种经纬度坐标数据，分别是原生GPS坐标（WGS84坐标系）、国测局坐标（GCJ02坐标系）、百度经纬度坐标（BD09ll坐标系）、百度墨卡托坐标（BD09坐标系）；
     * <p/>
     * 定位SDK的API以字符串的类型给出坐标系参数，这四种坐标系对应的参数字符串分别是：
     * <p/>
     * gps-84（WGS84坐标系）；
     * gcj02（GCJ02坐标系）；
     * bd09ll（BD09ll坐标系）；
     * bd09（BD09坐标系）；
     * <p/>
     * 国内的用户均默认使用GCJ-02坐标.
     *
     * <p/>
     * 定位SDK支持的详细参数请参见LocationClientOption类的API文档。
     *
     */
    public static LocationClientOption getDefaultLocationClientOption() {
        // A new option object is built on each call. initLocation applies it to the client.
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        // bd09ll coordinates match the coord_type=bd09ll that MapUtils puts in its route URI.
        mOption.setCoorType("bd09ll");// 可选，默认国测局加密，设置返回的定位结果坐标系，
        mOption.setScanSpan(900);// 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔，ms
        mOption.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        mOption.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
        mOption.setNeedDeviceDirect(false);// 可选，设置是否需要设备方向结果
        mOption.setLocationNotify(false);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        mOption.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        mOption.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation
        // .getLocationDescribe里得到，结果类似于“在北京天安门附近”
        mOption.setIsNeedLocationPoiList(false);// 可选，默认false，设置是否需要POI结果，可以在BDLocation
        // .getPoiList里得到
        mOption.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        mOption.setOpenGps(true);// 可选，默认false，设置是否开启Gps定位

        return mOption;
    }
}
