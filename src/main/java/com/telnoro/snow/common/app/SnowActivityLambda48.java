package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda48 implements DialogInterface.OnClickListener {
    private final SnowActivity activity;

    private SnowActivityLambda48(SnowActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SnowActivity activity) {
        return new SnowActivityLambda48(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$null$16(dialogInterface, which);
    }
}
