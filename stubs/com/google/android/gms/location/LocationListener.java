// Stand-in for Google Play services' location LocationListener: here a platform listener too, so the
// platform LocationManager delivers the fixes of the fused location stand-in (LocationServices) to it.
package com.google.android.gms.location;

public interface LocationListener extends android.location.LocationListener {
}
