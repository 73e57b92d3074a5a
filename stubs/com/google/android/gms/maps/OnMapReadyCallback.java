// Stand-in for Google Maps, a renderer in the Google Play services app; see SupportMapFragment.java.
package com.google.android.gms.maps;

/** Stand-in for Google Maps' ready callback (see {@link SupportMapFragment}). */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
