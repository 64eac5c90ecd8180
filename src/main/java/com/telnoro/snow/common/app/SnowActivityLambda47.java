package com.telnoro.snow.common.app;

import android.content.DialogInterface;

import com.google.android.gms.maps.model.LatLng;

final class SnowActivityLambda47 implements DialogInterface.OnClickListener {
    private final SnowActivity activity;
    private final LatLng latLng;

    private SnowActivityLambda47(SnowActivity activity, LatLng latLng) {
        this.activity = activity;
        this.latLng = latLng;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SnowActivity activity, LatLng latLng) {
        return new SnowActivityLambda47(activity, latLng);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$null$15(this.latLng, dialogInterface, which);
    }
}
