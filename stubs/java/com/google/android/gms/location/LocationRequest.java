/*
 * Stand-in for com.google.android.gms:play-services-location (the fused location provider needs
 * Google Play services, absent here): the settings of a location update request.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Default high accuracy; the real default is balanced power.
     */
    int priority = PRIORITY_HIGH_ACCURACY;
    long interval;
    long fastestInterval;
    int numUpdates = Integer.MAX_VALUE;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }
}
