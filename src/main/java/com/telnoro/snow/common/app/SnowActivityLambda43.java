package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda43 implements DialogInterface.OnClickListener {
    private static final SnowActivityLambda43 instance = new SnowActivityLambda43();

    private SnowActivityLambda43() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SnowActivity._lambda$handleDatabaseCorruption$44(dialogInterface, which);
    }
}
