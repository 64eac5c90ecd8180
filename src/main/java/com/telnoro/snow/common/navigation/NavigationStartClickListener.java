/*
 * Handles a map tap while the user is picking a destination by asking for confirmation in a
 * dialog. "Go!" starts navigation to the tapped point and then resets the marker click listener.
 * "Cancel" only resets the listener. "Select Again" just closes the dialog and leaves this
 * listener in place, so the next tap asks again.
 */
package com.telnoro.snow.common.navigation;

import android.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.telnoro.snow.common.app.SnowActivity;

public class NavigationStartClickListener implements GoogleMap.OnMapClickListener {

    private SnowActivity snowActivity;

    public NavigationStartClickListener(SnowActivity snowActivity) {

        this.snowActivity = snowActivity;
    }

    @Override
    public void onMapClick(final LatLng latLng) {

        new AlertDialog.Builder(snowActivity)
                .setTitle("Navigate to here?")
                .setPositiveButton("Go!", (dialog, which) -> {
                    snowActivity.startNavigation(latLng);
                    snowActivity.resetMarkerClickListener();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    snowActivity.resetMarkerClickListener();
                })
                .setNeutralButton("Select Again", (dialog, which) -> {
                    dialog.dismiss();   // Just dismiss the dialog so another point can be picked on the map.
                }).show();
    }
}
