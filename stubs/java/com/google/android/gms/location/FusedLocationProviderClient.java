/*
 * Stand-in for com.google.android.gms:play-services-location (the fused location provider needs
 * Google Play services, absent here): the last location is the newest last known location of the
 * GPS and network providers, and location updates are requested from Android's LocationManager
 * (GPS for PRIORITY_HIGH_ACCURACY, else network, falling back to whichever is enabled).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (gpsLocation == null || (networkLocation != null && networkLocation.getTime() > gpsLocation.getTime())) {
                return Tasks.forResult(networkLocation);
            }
            return Tasks.forResult(gpsLocation);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * This stub returns nothing, whereas the library's method returns a Task; it also picks a
     * single LocationManager provider and passes the request's interval as the minimum time, with
     * the minimum distance always 0.
     */
    public void requestLocationUpdates(final LocationRequest request, final LocationCallback callback, Looper looper) {
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            provider = LocationManager.GPS_PROVIDER.equals(provider) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        }
        locationManager.requestLocationUpdates(provider, request.interval, 0, new LocationListener() {
            int updates = 0;

            @Override
            public void onLocationChanged(Location location) {
                updates++;
                if (updates >= request.numUpdates) {
                    locationManager.removeUpdates(this);
                }
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, looper);
    }
}
