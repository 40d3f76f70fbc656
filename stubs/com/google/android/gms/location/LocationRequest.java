// Stand-in for Google Play services' LocationRequest: keeps the interval, which the fused location stand-in
// (LocationServices) passes to the platform providers; the fastest interval and the priority are not used.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
