package com.telnoro.snow.common.app;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class SnowActivityLambda34 implements GoogleMap.OnMarkerClickListener {
    private static final SnowActivityLambda34 instance = new SnowActivityLambda34();

    private SnowActivityLambda34() {
    }

    public static GoogleMap.OnMarkerClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return SnowActivity._lambda$setNavigationMarkerClickListener$35(marker);
    }
}
