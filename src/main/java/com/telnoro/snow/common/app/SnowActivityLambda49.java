package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda49 implements DialogInterface.OnClickListener {
    private static final SnowActivityLambda49 instance = new SnowActivityLambda49();

    private SnowActivityLambda49() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SnowActivity._lambda$null$17(dialogInterface, which);
    }
}
