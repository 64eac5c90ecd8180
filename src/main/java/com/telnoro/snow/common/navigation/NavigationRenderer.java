package com.telnoro.snow.common.navigation;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.telnoro.snow.common.SnowConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes only the markers and polylines it added itself, which it tracks in these lists.
 */
public class NavigationRenderer {

    private GoogleMap map;

    private List<Marker> pathMarkers = new ArrayList<>();
    private List<Polyline> pathPolylines = new ArrayList<>();

    public NavigationRenderer (GoogleMap map)
    {
        this.map = map;
    }

    public void drawPath(List<LatLng> pathPoints, List<List<LatLng>> pathTrails)
    {
        // Clearing first makes a redraw replace the old path instead of stacking on it.
        clear();
        drawIntersections(pathPoints);
        drawTrails(pathTrails);
    }

    public void clear ()
    {
       clearMarkers();
       clearTrails();
    }

    /**
     * Remove existing intersection markers from the map
     */
    private void clearMarkers()
    {
        // Remove all existing map markers
        for (Marker marker : pathMarkers) {
            marker.remove();
        }
        // Emptying the list after removal keeps a later clear from removing the same markers
        // again.
        pathMarkers.clear();
    }

    /**
     * Remove existing polylines for trails from the map
     */
    private void clearTrails()
    {
        // Remove all existing trail polylines
        for (Polyline poly : pathPolylines) {
            poly.remove();
        }
        pathPolylines.clear();
    }

    /**
     * Draw map markers for each intersection in the path
     * @param pathPoints Points along the path
     */
    private void drawIntersections(List<LatLng> pathPoints)
    {
        for (LatLng latlng : pathPoints) {
            Marker marker = map.addMarker(new MarkerOptions().position(latlng).
                    title(latlng.toString()).icon(BitmapDescriptorFactory.defaultMarker(SnowConstants.NAV_MARKER_HUE)));
            pathMarkers.add(marker);
        }
    }

    /**
     * Draw polylines for a list of lists of points - each list represents the
     * points on a trail.
     * @param currentTrails Trails of the path, each as a list of points
     */
    private void drawTrails (List<List<LatLng>> currentTrails)
    {
        for (List<LatLng> trail : currentTrails) {
            // Each trail is its own polyline, so separate trails are not joined by a line between
            // their ends.
            Polyline poly = map.addPolyline(new PolylineOptions().addAll(trail).zIndex(SnowConstants.NAV_ROUTE_Z)
                    .color(SnowConstants.NAV_ROUTE_COLOR));
            pathPolylines.add(poly);
        }
    }

}
