// Stand-in for the Google Maps SDK (not served here): a polyline kept in its GoogleMap's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> owner;

    /** Made by GoogleMap.addPolyline: owner is the map's polyline list. */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.options = options;
        this.owner = owner;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(options.points); }

    public int getColor() { return options.color; }

    public float getWidth() { return options.width; }

    public void remove() { owner.remove(this); }
}
