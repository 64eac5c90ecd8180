package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda32 implements DialogInterface.OnClickListener {
    private final SnowActivity activity;

    private SnowActivityLambda32(SnowActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SnowActivity activity) {
        return new SnowActivityLambda32(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$initTurnByTurnNavigation$33(dialogInterface, which);
    }
}
