package com.telnoro.snow.common.app;

import android.content.DialogInterface;

final class SnowActivityLambda45 implements DialogInterface.OnClickListener {
    private final SnowActivity activity;

    private SnowActivityLambda45(SnowActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SnowActivity activity) {
        return new SnowActivityLambda45(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$importKml$46(dialogInterface, which);
    }
}
