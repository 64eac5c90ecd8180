package com.telnoro.snow.common.app;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class SnowActivityLambda31 implements DialogInterface.OnClickListener {
    private final SnowActivity activity;
    private final SnowActivity targetActivity;
    private final AlertDialog dialog;

    private SnowActivityLambda31(SnowActivity activity, SnowActivity targetActivity, AlertDialog dialog) {
        this.activity = activity;
        this.targetActivity = targetActivity;
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SnowActivity activity, SnowActivity targetActivity, AlertDialog dialog) {
        return new SnowActivityLambda31(activity, targetActivity, dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$initBreadcrumbTracking$32(this.targetActivity, this.dialog, dialogInterface, which);
    }
}
