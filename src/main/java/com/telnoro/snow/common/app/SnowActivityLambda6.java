package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda6 implements DialogInterface.OnClickListener {
    private final SnowActivity activity;

    private SnowActivityLambda6(SnowActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SnowActivity activity) {
        return new SnowActivityLambda6(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$firstTimeDisclaimer$3(dialogInterface, which);
    }
}
