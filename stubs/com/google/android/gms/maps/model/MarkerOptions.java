// Stand-in for Google Maps, a renderer in the Google Play services app; see SupportMapFragment.java.
package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' marker options (see {@link com.google.android.gms.maps.SupportMapFragment}). */
public final class MarkerOptions {

    private LatLng position;
    private String title;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float zIndex;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        // This stub stores a null position without any check, unlike Google Maps, whose
        // MarkerOptions.position throws IllegalArgumentException when given null.
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
