package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda46 implements DialogInterface.OnClickListener {
    private static final SnowActivityLambda46 instance = new SnowActivityLambda46();

    private SnowActivityLambda46() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SnowActivity._lambda$importKml$47(dialogInterface, which);
    }
}
