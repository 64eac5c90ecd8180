package com.telnoro.snow.common.app;

import android.content.DialogInterface;

/**
 * Holds two activity references: the callee and the argument it receives, which may be different
 * instances.
 */
final class UpgradeAcceptListener implements DialogInterface.OnClickListener {
    private final SnowActivity activity;
    private final SnowActivity targetActivity;

    private UpgradeAcceptListener(SnowActivity activity, SnowActivity targetActivity) {
        this.activity = activity;
        this.targetActivity = targetActivity;
    }

    public static DialogInterface.OnClickListener create(SnowActivity activity, SnowActivity targetActivity) {
        return new UpgradeAcceptListener(activity, targetActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The call goes to activity, with targetActivity only passed as an argument.
        this.activity.acceptUpgrade(this.targetActivity, dialogInterface, which);
    }
}
