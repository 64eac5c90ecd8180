package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class AddWaypointCancelListener implements DialogInterface.OnClickListener {
    private final SnowActivity activity;

    private AddWaypointCancelListener(SnowActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(SnowActivity activity) {
        return new AddWaypointCancelListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.cancelAddWaypoint(dialogInterface, which);
    }
}
