package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class AddWaypointSelectAgainListener implements DialogInterface.OnClickListener {
    private static final AddWaypointSelectAgainListener instance = new AddWaypointSelectAgainListener();

    private AddWaypointSelectAgainListener() {
    }

    public static DialogInterface.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SnowActivity.selectWaypointAgain(dialogInterface, which);
    }
}
