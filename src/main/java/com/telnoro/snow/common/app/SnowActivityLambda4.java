package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SnowActivityLambda4 implements DialogInterface.OnClickListener {
    private final SharedPreferences preferences;
    private final String firstString;
    private final String secondString;

    private SnowActivityLambda4(SharedPreferences preferences, String firstString, String secondString) {
        this.preferences = preferences;
        this.firstString = firstString;
        this.secondString = secondString;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SharedPreferences preferences, String firstString, String secondString) {
        return new SnowActivityLambda4(preferences, firstString, secondString);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SnowActivity._lambda$attemptShowTrailConditionsDialog$1(this.preferences, this.firstString, this.secondString, dialogInterface, which);
    }
}
