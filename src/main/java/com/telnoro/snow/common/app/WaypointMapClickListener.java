package com.telnoro.snow.common.app;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Every map tap is forwarded with its coordinates. No filtering happens here.
 */
final class WaypointMapClickListener implements GoogleMap.OnMapClickListener {

  private final SnowActivity activity;

  private WaypointMapClickListener(final SnowActivity snowActivity) {
    activity = snowActivity;
  }

  public static GoogleMap.OnMapClickListener create(final SnowActivity snowActivity) {
    return new WaypointMapClickListener(snowActivity);
  }

  @Override
  public void onMapClick(final LatLng latLng) {
    activity.promptAddWaypoint(latLng);
  }
}
