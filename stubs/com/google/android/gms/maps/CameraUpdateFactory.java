// Stand-in for Google Maps, a renderer in the Google Play services app; see SupportMapFragment.java.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for Google Maps' camera moves (see {@link SupportMapFragment}). */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition now = map.getCameraPosition();
            return new CameraPosition(latLng, zoom, now.tilt, now.bearing);
        });
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(map -> cameraPosition);
    }

    /**
     * Centres the bounds at the largest zoom that shows them within the map view less the padding,
     * the world being 256 dp wide at zoom 0 in the Mercator projection; like the real one, it needs
     * a laid-out map.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            View view = map.view();
            if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
                throw new IllegalStateException("Map size can't be 0");
            }
            float worldPx = 256 * view.getResources().getDisplayMetrics().density;
            double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double scale = Math.min((view.getWidth() - 2.0 * padding) / (worldPx * lngFraction),
                    (view.getHeight() - 2.0 * padding) / (worldPx * latFraction));
            float zoom = (float) Math.max(2, Math.min(21, Math.log(scale) / Math.log(2)));
            CameraPosition now = map.getCameraPosition();
            return new CameraPosition(bounds.getCenter(), zoom, now.tilt, now.bearing);
        });
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
