package com.selsanex.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.selsanex.utils.LogUtils;

/**
 * The device's last known location, from whichever enabled provider has the newest fix.
 */
public class MyLocationManager
{
    private final LocationManager locationManager;

    public MyLocationManager(Context context)
    {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Null when no provider has a fix or location access is not granted.
     */
    public Location getLocation()
    {
        Location best = null;
        if (locationManager == null) {
            return null;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            LogUtils.d("no location permission", e);
        }
        return best;
    }
}
