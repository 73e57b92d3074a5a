/*
 * Builds the map marker icon by loading the yellow marker drawable and scaling it to the pixel
 * sizes from the marker dimension resources.
 */
package com.taldatro.jachtseizoen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.taldatro.jachtseizoen.R;

public class MarkerUtil {
    public static BitmapDescriptor getMarkerBitmap(Context context) {
        int height = context.getResources().getDimensionPixelSize(R.dimen.marker_size_height);
        int width = context.getResources().getDimensionPixelSize(R.dimen.marker_size_width);
        // The cast requires a bitmap-based drawable; a vector drawable would fail here.
        BitmapDrawable bitmapdraw = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_marker_yellow);
        Bitmap b = bitmapdraw.getBitmap();
        // With filtering on, the scaled image is smoothed, and a new bitmap is made on every call.
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, true);
        return BitmapDescriptorFactory.fromBitmap(smallMarker);
    }
}
