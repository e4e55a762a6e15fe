/*
 * Stand-in for com.google.android.gms:play-services-location (the fused location provider needs
 * Google Play services, absent here): hands out a FusedLocationProviderClient that works on
 * Android's LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
