package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class DisclaimerAcceptListener implements DialogInterface.OnClickListener {
    private final SnowActivity activity;
    private final SnowActivity targetActivity;

    private DisclaimerAcceptListener(SnowActivity activity, SnowActivity targetActivity) {
        this.activity = activity;
        this.targetActivity = targetActivity;
    }

    public static DialogInterface.OnClickListener create(SnowActivity activity, SnowActivity targetActivity) {
        return new DisclaimerAcceptListener(activity, targetActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.acceptDisclaimer(this.targetActivity, dialogInterface, which);
    }
}
