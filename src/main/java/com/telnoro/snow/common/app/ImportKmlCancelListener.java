package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class ImportKmlCancelListener implements DialogInterface.OnClickListener {
    private static final ImportKmlCancelListener instance = new ImportKmlCancelListener();

    private ImportKmlCancelListener() {
    }

    public static DialogInterface.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SnowActivity.cancelImportKml(dialogInterface, which);
    }
}
