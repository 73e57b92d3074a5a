// Stand-in for Google Maps, a renderer in the Google Play services app; see SupportMapFragment.java.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Stand-in for Google Maps' marker image (see {@link com.google.android.gms.maps.SupportMapFragment}). */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
