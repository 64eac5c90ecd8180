/*
 * Supplies the contents of map marker info windows and handles taps on them. Returning null from
 * getInfoWindow keeps the map's default window frame, so the map then calls getInfoContents, which
 * inflates a layout showing only the marker's title. Tapping the window starts navigation to the
 * marker's position through the shared activity.
 */
package com.telnoro.snow.common.navigation;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.telnoro.snow.common.R;
import com.telnoro.snow.common.app.SnowActivity;

public class NavigationInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

    SnowActivity snowActivity;

    public NavigationInfoWindowAdapter(SnowActivity snowActivity) {
        this.snowActivity = snowActivity;
    }

    public View getInfoWindow(Marker marker) {
        return null;
    }

    public View getInfoContents(Marker marker) {

        View v = snowActivity.getLayoutInflater().inflate(R.layout.nav_info_window, null);
        TextView titleText = (TextView) v.findViewById(R.id.nav_info_window_title);
        titleText.setText(marker.getTitle());

        return v;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Callback issued when the user taps on a navigation waypoint
        // info window overlay. Start navigation to that waypoint.
        snowActivity.startNavigation(marker.getPosition());
        // Runs after navigation has started, so the activity's marker click handling is reset only
        // once a target is chosen.
        snowActivity.resetMarkerClickListener();
    }

}
