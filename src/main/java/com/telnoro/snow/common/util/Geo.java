package com.telnoro.snow.common.util;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.LinkedList;
import java.util.List;

/**
 * Class to implement common Geo-spatial tasks, such as the haversine and
 * orthogonal functions.
 */
public class Geo {

    public static enum UNITS {
        MILES,
        METERS,
    }

    private static String[] compassDirections = { "North", "North North East",
                                "North East", "East North East",
                                "East", "East South East",
                                "South East", "South South East",
                                "South", "South South West",
                                "South West", "West South West",
                                "West", "West North West",
                                "North West", "North North West"
    };
    private static int numDirections = compassDirections.length;

    public static String bearingToCompass(double bearing) {
        int index = (int) ((bearing / (360. / numDirections) + .5) % numDirections);
        return compassDirections[index];
    }

    /**
     * Calulates short distances (up to ~7000 sq. miles) on a spherical Earth
     * Returns in meters
     */
    public static double getHaversineDistance(double lat1, double lng1, double lat2, double lng2) {
        Log.w("Haversine distance", "It is best to specify units with this method.");
        return getHaversineDistance(lat1, lng1, lat2, lng2, UNITS.METERS);
    }

    /**
     * Calculates short distances (up to ~7000 sq. miles) on a spherical Earth
     * Returns in specified units, or meters by default
     * The result is rounded to two decimal places.
     */
    public static double getHaversineDistance(double lat1, double lng1,
                                              double lat2, double lng2, UNITS units) {

        final int convFactor;

        if (units == UNITS.MILES) {
            convFactor = 395875;
        } else if (units == UNITS.METERS) {
            convFactor = 637097472;
        } else {
            convFactor = 637097472;
        }

        // Get differences of latitude and longitude in radians
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);

        double sindLat = Math.sin(dLat/2);
        double sindLng = Math.sin(dLng/2);

        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

        // Earth radius is scaled by 100 so the rounding keeps two decimals
        return Math.round(convFactor * c) / 100.;
    }

    public static double getHaversineDistance(LatLng latLng1, LatLng latLng2) {
        return getHaversineDistance(latLng1.latitude, latLng1.longitude,
                                    latLng2.latitude, latLng2.longitude,
                                    UNITS.MILES);
    }
    public static double getHaversineDistance(LatLng latLng1, LatLng latLng2, UNITS units) {
        return getHaversineDistance(latLng1.latitude, latLng1.longitude,
                latLng2.latitude, latLng2.longitude, units);
    }

    /**
     * Calculates the bearing from location A to location B on a spherical Earth
     * Returns the bearing in degrees
     */
    public static double getBearing(double lat1, double lng1, double lat2, double lng2) {
        double dLng = Math.toRadians(lng2-lng1);
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);

        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1)*Math.sin(lat2) - Math.sin(lat1)*Math.cos(lat2)*Math.cos(dLng);

        // Convert to degs and account for conversion between bivariate and univariate functions
        // which will return in range [-180, 180)
        return (Math.toDegrees(Math.atan2(y, x)) + 180.) % 360.;
    }

    public static double getBearing(LatLng start, LatLng finish) {
        return getBearing(start.latitude, start.longitude, finish.latitude, finish.longitude);
    }


    /* Helper method for closestPoint and minDistFromPolyline
     * Basic procedure is:
     *  --Let's define the point P(x,y), and this segment has a start A(latA, lngA) and end B(latB, lngB)
     *  --Let's also define vectors u=AB, and v=AP
     *  --Now we project v onto u and throw away everything outside of this projection (A => 0.0, B => 1.0)
     *    O--------------O
     *   A    | v | |    B
     *   <--->*___|_*    .
     *     u      P     .
     *  --Make a point C that is the result of this projection; Returns the union of AllC's
     */
    public static List<LatLng> getNearestPoints(LatLng P, List<LatLng> allPolyPoints) {

        List<LatLng> C_s = new LinkedList<>();

        Log.i("[TBT]", "Checking for nearest points on " + (allPolyPoints.size()-1) + " segments");

        // For each polyline segment (a compound segment line), check each individual segment
        for (int polyPointIdx = 0; polyPointIdx < allPolyPoints.size()-1; polyPointIdx++) {

            LatLng A = allPolyPoints.get(polyPointIdx);
            LatLng B = allPolyPoints.get(polyPointIdx+1);

            LatLng v = new LatLng(P.latitude-A.latitude, P.longitude-A.longitude);  // Vector A-P

            LatLng u = new LatLng(B.latitude-A.latitude, B.longitude-A.longitude);  // Vector A-B

            /* Projection factor of v onto u:
             *   (v . u) / |u|^2
             */
            double uMagSq = Math.pow(u.latitude, 2) + Math.pow(u.longitude, 2);
            double vDotu = v.latitude * u.latitude + v.longitude * u.longitude;

            double alpha = vDotu / uMagSq;

            // Clamp the projection to the segment
            if (alpha < 0.) {
                alpha = 0.;
            }
            if (alpha > 1.) {
                alpha = 1.;
            }

            // Deduce C, the point on the trail segment nearest to P
            LatLng C = new LatLng(A.latitude + (alpha * u.latitude),
                    A.longitude + (alpha * u.longitude));

            if (!Double.isNaN(alpha))
                C_s.add(C);
        }
        return C_s;
    }

    // Returns nearest point on polyline to input
    public static LatLng closestPointOnLine(LatLng P, List<LatLng> allPolyPoints) {
        LatLng closestPoint = null;

        double min = Double.POSITIVE_INFINITY;

        List<LatLng> C_s = getNearestPoints(P, allPolyPoints);

        Log.i("[TBT]", "Checking against " + C_s.size() + " polyline midpoints");

        if (C_s.size() > 0) {

            for (int CNum = 0; CNum < C_s.size(); CNum++) {
                double minHaversine = Geo.getHaversineDistance(P, C_s.get(CNum), UNITS.METERS);
                if (minHaversine < min) {
                    min = minHaversine;
                    closestPoint = C_s.get(CNum);
                }
            }
        }

        Log.i("[TBT]", "Min distance: " + min);

        return closestPoint;
    }

    // Returns distance in METERS from polyline to point
    public static double minDistFromPolyline(LatLng P, List<LatLng> allPolyPoints) {
        double min = Double.POSITIVE_INFINITY;

        List<LatLng> C_s = getNearestPoints(P, allPolyPoints); // Closest points for each segment

        if (C_s.size() > 0) {
            for (int CNum = 0; CNum < C_s.size(); CNum++) {
                double minHaversine = Geo.getHaversineDistance(P, C_s.get(CNum), UNITS.METERS);
                if (minHaversine < min) {
                    min = minHaversine;
                }
            }
        }
        return min;
    }

    /**
     * Filters the LatLngBounds that could be returned by a Polyline renderer into the geofence bounds.
     *
     * Ie. If the geofence were square, and the polyline heading straight North, the result of this
     *     would be a box from the center to the top-right of the geofence.
     */
    @NonNull
    public static LatLngBounds geofenceBounds(@NonNull LatLngBounds geofence,
                                        @NonNull LatLngBounds deltaCameraBounds) {
        double newMinLat;
        double newMaxLat;
        double newMinLng;
        double newMaxLng;

        if (deltaCameraBounds.southwest.latitude > geofence.northeast.latitude) {
            // way up north
            newMinLat = geofence.northeast.latitude;
        } else if (deltaCameraBounds.southwest.latitude < geofence.southwest.latitude) {
            // way down south
            newMinLat = geofence.southwest.latitude;
        } else {
            // normal
            newMinLat = deltaCameraBounds.southwest.latitude;
        }

        if (deltaCameraBounds.northeast.latitude < geofence.southwest.latitude) {
            // way down south
            newMaxLat = geofence.southwest.latitude;
        } else if (deltaCameraBounds.northeast.latitude > geofence.northeast.latitude) {
            // way up north
            newMaxLat = geofence.northeast.latitude;
        } else {
            // normal
            newMaxLat = deltaCameraBounds.northeast.latitude;
        }

        if (deltaCameraBounds.southwest.longitude > geofence.northeast.longitude) {
            // way out east (geofence doesn't cross the [positive] 180th meridian)
            newMinLng = geofence.northeast.longitude;
        } else if (deltaCameraBounds.southwest.longitude < geofence.southwest.longitude) {
            // way out west (geofence doesn't cross the [negative] 180th meridian)
            newMinLng = geofence.southwest.longitude;
        } else {
            // normal
            newMinLng = deltaCameraBounds.southwest.longitude;
        }

        if (deltaCameraBounds.northeast.longitude < geofence.southwest.longitude) {
            // way out west (geofence doesn't cross the [negative] 180th meridian)
            newMaxLng = geofence.southwest.longitude;
        } else if (deltaCameraBounds.northeast.longitude > geofence.northeast.longitude) {
            // way out east (geofence doesn't cross the [positive] 180th meridian)
            newMaxLng = geofence.northeast.longitude;
        } else {
            // normal
            newMaxLng = deltaCameraBounds.northeast.longitude;
        }

        return new LatLngBounds(new LatLng(newMinLat, newMinLng), new LatLng(newMaxLat, newMaxLng));
    }
}
