package com.telnoro.snow.common.navigation;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance serves every waypoint dialog.
 */
final class NavigationWaypointCancelListener implements DialogInterface.OnClickListener {
    private static final NavigationWaypointCancelListener instance = new NavigationWaypointCancelListener();

    private NavigationWaypointCancelListener() {}

    public static DialogInterface.OnClickListener create() {
        // Returns the same object on every call.
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        NavigationFragment.cancelWaypointDialog(dialogInterface, which);
    }
}
