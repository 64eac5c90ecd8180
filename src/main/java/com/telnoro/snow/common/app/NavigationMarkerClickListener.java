package com.telnoro.snow.common.app;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class NavigationMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    private static final NavigationMarkerClickListener instance = new NavigationMarkerClickListener();

    private NavigationMarkerClickListener() {
    }

    public static GoogleMap.OnMarkerClickListener create() {
        return instance;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return SnowActivity.showNavigationInfoWindow(marker);
    }
}
