package com.telnoro.snow.common.trailconditions;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

public interface TrailProximityMonitor {

    /**
     * Is this user close enough to the trails for us to collect data?
     */
    boolean isCloseToTrail(@NonNull LatLng latLng);
}
