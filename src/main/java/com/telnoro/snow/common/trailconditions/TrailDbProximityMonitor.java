package com.telnoro.snow.common.trailconditions;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.SnowConstants;
import com.telnoro.snow.common.db.DBHandler;
import com.telnoro.snow.common.maps.Trail;
import com.telnoro.snow.common.model.TrailPoint;
import com.telnoro.snow.common.util.Geo;

import java.util.LinkedList;
import java.util.List;

/**
 * A simple trail proximity monitor that uses the application db to determine position
 */
public class TrailDbProximityMonitor implements TrailProximityMonitor {

    private final int maxTrailDistance;

    private final DBHandler sqlHelper;

    /**
     * @param metersFromTrail Max distance from trail we should collect data
     */
    public TrailDbProximityMonitor(int metersFromTrail, DBHandler dbHelper) {
        this.maxTrailDistance = metersFromTrail;
        this.sqlHelper = dbHelper;
    }

    /**
     * Should we bother collecting trail condition data at this time?
     */
    @Override
    public boolean isCloseToTrail(@NonNull LatLng latLng) {
        // With no trails in the box, the result stays false.
        boolean closeToTrail = false;
        // get trails from a box around the user's location
        List<Trail> nearbyTrails = sqlHelper.getFullTrailsFromBox(latLng, SnowConstants.LAT_DEGREES_TO_HALF_MILE, SnowConstants.LNG_DEGREES_TO_HALF_MILE);

        // check all nearby trails to see which (if any) is close enough to the user
        for (Trail t : nearbyTrails) {
            List<LatLng> points = new LinkedList<>();

            // convert trail points to plain LatLng locations
            for (TrailPoint tp : t.getPoints()) {
                points.add(tp.getPoint());
            }

            double trailDistance = Geo.minDistFromPolyline(latLng, points);

            // check if user is within the approved trail distance
            if (trailDistance < maxTrailDistance) {
                closeToTrail = true;
                // The first trail in range is enough; the rest are not measured.
                break;
            }
        }

        Log.i(CollectionManager.LOG_TAG, "Close to trail? " + closeToTrail);
        return closeToTrail;
    }
}
