package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda33 implements DialogInterface.OnClickListener {
    private static final SnowActivityLambda33 instance = new SnowActivityLambda33();

    private SnowActivityLambda33() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SnowActivity._lambda$initTurnByTurnNavigation$34(dialogInterface, which);
    }
}
