package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.google.android.gms.maps.model.LatLng;

final class AddWaypointListener implements DialogInterface.OnClickListener {
    private final SnowActivity activity;
    private final LatLng latLng;

    private AddWaypointListener(SnowActivity activity, LatLng latLng) {
        this.activity = activity;
        this.latLng = latLng;
    }

    public static DialogInterface.OnClickListener create(SnowActivity activity, LatLng latLng) {
        return new AddWaypointListener(activity, latLng);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.addWaypointAt(this.latLng, dialogInterface, which);
    }
}
