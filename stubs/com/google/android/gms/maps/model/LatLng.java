// Stand-in for Google Maps, a renderer in the Google Play services app; see SupportMapFragment.java.
package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' coordinates (see {@link com.google.android.gms.maps.SupportMapFragment}). */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
