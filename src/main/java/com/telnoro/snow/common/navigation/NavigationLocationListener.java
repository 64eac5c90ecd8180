package com.telnoro.snow.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.SnowConstants;
import com.telnoro.snow.common.util.Geo;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the last few GPS fixes and turns each new fix into waypoint callbacks on the fragment:
 * reached, nearby, off course or recalculate.
 */
public class NavigationLocationListener implements LocationListener {

    private static final int MAX_SAVED_LOCATIONS = 10;

    // Current state information
    private GoogleMap map;
    private boolean overheadView;

    private Deque<LatLng> recentLocations = new LinkedList<LatLng>();
    private boolean closeToNextLocation = false;

    private final NavigationFragment navigationFragment;

    public NavigationLocationListener(NavigationFragment navigationFragment,
                                      GoogleMap map) {
        this.map = map;
        this.overheadView = false;
        this.navigationFragment = navigationFragment;
    }

    @Override
    public void onLocationChanged(Location location) {

        LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The deque holds at most MAX_SAVED_LOCATIONS (10) fixes. The oldest is dropped first, so
        // the miss count can never exceed 10.
        recentLocations.add(currentLatLng);
        if (recentLocations.size() > MAX_SAVED_LOCATIONS) {
            recentLocations.removeFirst();
        }

        // Fixes are still recorded when there is no next waypoint, but the camera and the checks
        // only run while one exists.
        if (navigationFragment.getNextLocation() != null) {
            updateMapView(currentLatLng, location);
            checkRecentLocations();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Returns the newest buffered fix. The buffer is emptied after each waypoint and each
     * recalculation, so this falls back to the GPS provider's last known fix. Returns null if
     * neither exists.
     */
    public LatLng getLastLocation ()
    {
        LatLng lastLoc;

        if (recentLocations.size() > 0) {
            lastLoc = recentLocations.peekLast();
        }
        else {
            // No recent locations exist so query the provider
            Activity activity = navigationFragment.getActivity();
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

            Location loc = locationManager.getLastKnownLocation (LocationManager.GPS_PROVIDER);

            lastLoc = loc == null ? null : new LatLng(loc.getLatitude(),
                                 loc.getLongitude());
        }

        return lastLoc;
    }

    public void setOverheadView (boolean tf)
    {
        overheadView = tf;
    }

    private void updateMapView (LatLng currentLatLng, Location location)
    {
        if (overheadView) {
            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.builder()
                        .target(currentLatLng)
                        .bearing(location.getBearing())
                        .zoom(16)
                        .tilt(45)
                        .build()));
        }
    }

    private void checkRecentLocations ()
    {
        LatLng nextLocation = navigationFragment.getNextLocation();

        // peekLast is the fix just added, so the deque is never empty here.
        double distToNextLocation = Geo.getHaversineDistance (nextLocation, recentLocations.peekLast(), Geo.UNITS.METERS);

        // Counted before any of the clears below, so this fix is included in the count.
        int recentMissedCount = recentMissedLocations();

        // Arrival is checked before the off-course branches, so a fix inside the threshold counts
        // as reached even if it is off the trail.
        if (distToNextLocation <= SnowConstants.NAV_DIST_THRESHOLD) {
            // Reached next waypoint
            navigationFragment.onNextLocationReached ();
            closeToNextLocation = false;
            recentLocations.clear();
        }
        else if (distToNextLocation <= SnowConstants.NAV_DIST_NEARBY) {
            // Approaching next waypoint
            if (! closeToNextLocation) {
                // Was not close to next
                navigationFragment.onNextLocationNearby();
            }
            // Staying true makes onNextLocationNearby fire once per approach, not once per fix.
            closeToNextLocation = true;
        }
        else if (recentMissedCount >= 9) {
           // Have recently missed 9 location updates
           // so the user is VERY off course. Recalculate path.
           navigationFragment.recalculate();
           // Starts a fresh miss count, so a recalculation is not requested again on the very next
           // fix.
           recentLocations.clear();
        }
        else if (recentMissedCount >= SnowConstants.NAV_MAX_MISSED_LOCATIONS) {
            // Have recently missed 6 location updates
            // so the user is off course.
            navigationFragment.onMovingAwayFromTarget();
        }
        else {
            // More than 100m away and still on course
            if (distToNextLocation > 200) {
                // Resets only beyond 200 m. Drifting just outside the nearby radius does not
                // re-fire the nearby callback.
                closeToNextLocation = false;
            }
        }

        // Zero means the newest fix is near the trail. Dropping the history means only consecutive
        // off-trail fixes are ever counted.
        if (recentMissedCount == 0) {
           // Hit at least one recent location so clear previously missed locations
           recentLocations.clear();
        }

        // Update the displayed distance between current location and the next location
        navigationFragment.onNextDistanceUpdated(distToNextLocation);
    }

    /**
     * Walks from the newest fix back and counts fixes until one is near the trail. With no trail,
     * every buffered fix counts as missed.
     */
    private int recentMissedLocations ()
    {
        int consecutiveMissedLocations = 0;

        for (Iterator i = recentLocations.descendingIterator(); i.hasNext();) {
            LatLng latLng = (LatLng) i.next();

            if (pointIsCloseToTrail(latLng, navigationFragment.getCurrentTrail())) {
                // A recent location has hit the trail. So don't care about more distant previous locations
                consecutiveMissedLocations = 0;
                break;
            }
            consecutiveMissedLocations++;
        }
        Log.i("[TBT]", "Locations missed: " + String.valueOf(consecutiveMissedLocations));
        return consecutiveMissedLocations;
    }

    /**
     * Whether the point is within 20m of a path
     * @param point The location to test
     * @param trail null if there is no trail
     * @return True if within 20 meters
     */
    private boolean pointIsCloseToTrail (LatLng point, List<LatLng> trail)
    {
        // Infinity makes a null trail never count as close.
        double distFromCurrentTrail = Double.POSITIVE_INFINITY;

        if (trail != null) {
            distFromCurrentTrail =
                Geo.minDistFromPolyline(point, trail);
            Log.i("Dist from trail", String.valueOf(distFromCurrentTrail) + " meters");
        }
        return distFromCurrentTrail < SnowConstants.NAV_CLOSE_TO_TRAIL_BUFFER; // Meters;
    }
}
