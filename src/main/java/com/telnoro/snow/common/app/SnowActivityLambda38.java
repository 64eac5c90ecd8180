package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda38 implements DialogInterface.OnClickListener {
    private final SnowActivity activity;
    private final SnowActivity targetActivity;

    private SnowActivityLambda38(SnowActivity activity, SnowActivity targetActivity) {
        this.activity = activity;
        this.targetActivity = targetActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SnowActivity activity, SnowActivity targetActivity) {
        return new SnowActivityLambda38(activity, targetActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$giveUpgradeOption$39(this.targetActivity, dialogInterface, which);
    }
}
