package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda42 implements DialogInterface.OnClickListener {
    private final SnowActivity activity;

    private SnowActivityLambda42(SnowActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SnowActivity activity) {
        return new SnowActivityLambda42(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$handleDatabaseCorruption$43(dialogInterface, which);
    }
}
