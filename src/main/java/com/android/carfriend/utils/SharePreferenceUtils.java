/*
 * Singleton over the private preferences file "info". It stores an app version, last latitude and
 * longitude as floats, a city name and a guide flag. init(context) must run before the first
 * getInstance, because the constructor reads the static context. colse clears both, so the next
 * getInstance needs init again. Each setter commits synchronously and returns commit's result.
 */
package com.android.carfriend.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    private static String KEY_VERSION = "version";
    private static String KEY_LAT = "lat";
    private static String KEY_LNG = "lng";
    private static String KEY_CITY = "city";
    private static String KEY_GUIDE = "guide";
    private SharedPreferences preferences;
    private static final String SHARENAME = "info";

    /**
     * Read only by the constructor. It is held until colse runs.
     */
    private static Context mContext;
    private static SharePreferenceUtils Instance = null;

    private SharePreferenceUtils() {
        // Throws NullPointerException when init has not been called.
        preferences = mContext.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        mContext = context;
    }

    public static SharePreferenceUtils getInstance() {
        if (Instance == null) {
            synchronized (SharePreferenceUtils.class) {
                if (Instance == null) {
                    Instance = new SharePreferenceUtils();
                }
            }
        }
        return Instance;
    }

    /**
     * Does nothing unless an instance exists, so a context set by init alone is kept.
     */
    public static void colse() {
        if (Instance != null) {
            mContext = null;
            Instance = null;
        }
    }

    public int getVersion() {
        // 0 when no version has been saved.
        return preferences.getInt(KEY_VERSION, 0);
    }

    public boolean setVersion(int verion) {
        return preferences.edit().putInt(KEY_VERSION, verion).commit();
    }

    public float getLat() {
        // Float storage keeps about seven significant digits, e.g. 39.915119 reads back near
        // 39.91512. It returns 0 when unset.
        return preferences.getFloat(KEY_LAT, 0);
    }

    public boolean setLat(float lat) {
        return preferences.edit().putFloat(KEY_LAT, lat).commit();
    }

    public float getLng() {
        return preferences.getFloat(KEY_LNG, 0);
    }

    public boolean setLng(float lng) {
        return preferences.edit().putFloat(KEY_LNG, lng).commit();
    }

    public boolean getGuide() {
        // true until setGuide stores another value.
        return preferences.getBoolean(KEY_GUIDE, true);
    }

    public boolean setGuide(boolean isGuide) {
        return preferences.edit().putBoolean(KEY_GUIDE, isGuide).commit();
    }

    public String getCity() {
        // "全国" when no city has been saved.
        return preferences.getString(KEY_CITY, "全国");
    }

    public boolean setCity(String city) {
        return preferences.edit().putString(KEY_CITY, city).commit();
    }

}
