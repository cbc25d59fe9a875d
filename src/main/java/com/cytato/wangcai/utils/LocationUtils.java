/*
 * Singleton that returns a last known location from any enabled provider that has one; its
 * location manager comes from the application context of the first caller.
 */
package com.cytato.wangcai.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位：取最近一次已知位置
 */
public class LocationUtils {

    private static LocationUtils uniqueInstance = null;

    private LocationManager mLocationManager;

    private LocationUtils(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationUtils getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new LocationUtils(context);
        }
        return uniqueInstance;
    }

    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        // getProviders(true) lists only enabled providers, and the first one with a cached fix
        // wins. A null result means none has a fix, which JobsFragment treats as having no
        // location.
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }
}
