package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class DisclaimerDeclineListener implements DialogInterface.OnClickListener {
    private final SnowActivity activity;

    private DisclaimerDeclineListener(SnowActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(SnowActivity activity) {
        return new DisclaimerDeclineListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.declineDisclaimer(dialogInterface, which);
    }
}
