// Stand-in for Google Maps, a renderer in the Google Play services app; see SupportMapFragment.java.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for a Google Maps marker (see {@link com.google.android.gms.maps.SupportMapFragment}):
 * its options, a position that can move and a tag; removing it takes it off its map's list.
 */
public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> map;
    private LatLng position;
    private Object tag;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
        this.position = options.getPosition();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        map.remove(this);
    }
}
