package com.telnoro.snow.common.app;

import android.view.View;

final class SnowActivityLambda39 implements View.OnClickListener {
    private final SnowActivity activity;

    private SnowActivityLambda39(SnowActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener lambdaFactory$(SnowActivity activity) {
        return new SnowActivityLambda39(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity._lambda$showAd$40(view);
    }
}
