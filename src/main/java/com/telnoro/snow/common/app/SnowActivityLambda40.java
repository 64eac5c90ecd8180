package com.telnoro.snow.common.app;

import android.view.View;

final class SnowActivityLambda40 implements View.OnClickListener {
    private final SnowActivity activity;
    private final String firstString;
    private final String secondString;

    private SnowActivityLambda40(SnowActivity activity, String firstString, String secondString) {
        this.activity = activity;
        this.firstString = firstString;
        this.secondString = secondString;
    }

    public static View.OnClickListener lambdaFactory$(SnowActivity activity, String firstString, String secondString) {
        return new SnowActivityLambda40(activity, firstString, secondString);
    }

    @Override
    public void onClick(View view) {
        this.activity._lambda$showAd$41(this.firstString, this.secondString, view);
    }
}
