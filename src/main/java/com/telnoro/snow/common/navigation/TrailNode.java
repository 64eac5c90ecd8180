package com.telnoro.snow.common.navigation;

import com.google.android.gms.maps.model.LatLng;

//======================================
//    < Trail Navigation Structs >
//    TrailNode
//======================================

/**
 * A semi-floating trail node that has all the info necessary to
 * perturb the String keyed graph to allow for navigation where
 * the start is mid-trail but outside the digitized trail.
 */
public class TrailNode {
    public final int id;
    public final double cost;
    public final LatLng latLng;

    public TrailNode(int id, double cost, LatLng latLng) {
        this.id = id;
        this.cost = cost;
        this.latLng = latLng;
    }
}
