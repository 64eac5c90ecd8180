package com.telnoro.snow.common.app;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class SnowActivityLambda17 implements GoogleMap.OnMapClickListener {

  private final SnowActivity activity;

  private SnowActivityLambda17(final SnowActivity snowActivity) {
    activity = snowActivity;
  }

  public static GoogleMap.OnMapClickListener lambdaFactory$(final SnowActivity snowActivity) {
    return new SnowActivityLambda17(snowActivity);
  }

  @Override
  public void onMapClick(final LatLng latLng) {
    activity._lambda$attachMapWaypointListener$18(latLng);
  }
}
