package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class RestoreDatabaseCancelListener implements DialogInterface.OnClickListener {
    private static final RestoreDatabaseCancelListener instance = new RestoreDatabaseCancelListener();

    private RestoreDatabaseCancelListener() {
    }

    public static DialogInterface.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SnowActivity.cancelRestoreDatabase(dialogInterface, which);
    }
}
