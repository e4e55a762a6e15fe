/*
 * Stand-in for com.google.android.gms:play-services-location (the fused location provider needs
 * Google Play services, absent here): receives the locations of requestLocationUpdates.
 */
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
