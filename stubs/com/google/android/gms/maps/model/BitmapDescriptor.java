// Stand-in for Google Maps' BitmapDescriptor: a marker icon; the stand-in map draws every marker as a dot.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
