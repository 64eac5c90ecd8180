package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class ImportKmlListener implements DialogInterface.OnClickListener {
    private final SnowActivity activity;

    private ImportKmlListener(SnowActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(SnowActivity activity) {
        return new ImportKmlListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.confirmImportKml(dialogInterface, which);
    }
}
