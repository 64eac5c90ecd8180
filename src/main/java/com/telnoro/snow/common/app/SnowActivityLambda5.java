package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda5 implements DialogInterface.OnClickListener {
    private final SnowActivity activity;
    private final SnowActivity targetActivity;

    private SnowActivityLambda5(SnowActivity activity, SnowActivity targetActivity) {
        this.activity = activity;
        this.targetActivity = targetActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SnowActivity activity, SnowActivity targetActivity) {
        return new SnowActivityLambda5(activity, targetActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$firstTimeDisclaimer$2(this.targetActivity, dialogInterface, which);
    }
}
