package com.telnoro.snow.common.app;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class BreadcrumbStartListener implements DialogInterface.OnClickListener {
    private final SnowActivity activity;
    private final SnowActivity targetActivity;
    private final AlertDialog dialog;

    private BreadcrumbStartListener(SnowActivity activity, SnowActivity targetActivity, AlertDialog dialog) {
        this.activity = activity;
        this.targetActivity = targetActivity;
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(SnowActivity activity, SnowActivity targetActivity, AlertDialog dialog) {
        return new BreadcrumbStartListener(activity, targetActivity, dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.startBreadcrumb(this.targetActivity, this.dialog, dialogInterface, which);
    }
}
