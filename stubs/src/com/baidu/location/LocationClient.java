// Stand-in for the Baidu location SDK's LocationClient: a device stand-in with no GPS or network
// lookup. Once started, and again on each requestLocation while started, it reports one fix to the
// registered listeners on the main thread. The fix comes from system properties:
//   carfriend.lat, carfriend.lng      position (default 39.915, 116.404)
//   carfriend.province, carfriend.city, carfriend.district, carfriend.address
//                                     (default 北京市, 北京市, 东城区, 北京市东城区)
//   carfriend.loctype                 location type (default BDLocation.TypeNetWorkLocation, 161;
//                                     a failure type such as 62 reports no position or address)
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A stop() before this runs cancels the report, as it would on a device.
                if (started) {
                    BDLocation loc = readFix();
                    for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                        l.onReceiveLocation(loc);
                    }
                }
            }
        });
    }

    private BDLocation readFix() {
        BDLocation loc = new BDLocation();
        loc.locType = Integer.parseInt(System.getProperty("carfriend.loctype", String.valueOf(BDLocation.TypeNetWorkLocation)));
        if (loc.locType != BDLocation.TypeGpsLocation && loc.locType != BDLocation.TypeNetWorkLocation
                && loc.locType != BDLocation.TypeOffLineLocation) {
            return loc;
        }
        loc.latitude = Double.parseDouble(System.getProperty("carfriend.lat", "39.915"));
        loc.longitude = Double.parseDouble(System.getProperty("carfriend.lng", "116.404"));
        if (option.isNeedAddress) {
            loc.province = System.getProperty("carfriend.province", "北京市");
            loc.city = System.getProperty("carfriend.city", "北京市");
            loc.district = System.getProperty("carfriend.district", "东城区");
            loc.addrStr = System.getProperty("carfriend.address", "北京市东城区");
        }
        return loc;
    }
}
