package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class RestoreDatabaseListener implements DialogInterface.OnClickListener {
    private final SnowActivity activity;

    private RestoreDatabaseListener(SnowActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(SnowActivity activity) {
        return new RestoreDatabaseListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.restoreDatabase(dialogInterface, which);
    }
}
