package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda37 implements DialogInterface.OnClickListener {
    private final SnowActivity activity;
    private final SnowActivity targetActivity;

    private SnowActivityLambda37(SnowActivity activity, SnowActivity targetActivity) {
        this.activity = activity;
        this.targetActivity = targetActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SnowActivity activity, SnowActivity targetActivity) {
        return new SnowActivityLambda37(activity, targetActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$giveUpgradeOption$38(this.targetActivity, dialogInterface, which);
    }
}
