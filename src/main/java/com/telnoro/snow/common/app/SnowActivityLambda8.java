package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SnowActivityLambda8 implements DialogInterface.OnClickListener {
    private final SharedPreferences preferences;
    private final String firstString;
    private final String secondString;

    private SnowActivityLambda8(SharedPreferences preferences, String firstString, String secondString) {
        this.preferences = preferences;
        this.firstString = firstString;
        this.secondString = secondString;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(SharedPreferences preferences, String firstString, String secondString) {
        return new SnowActivityLambda8(preferences, firstString, secondString);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SnowActivity._lambda$showLocationReportingDialog$5(this.preferences, this.firstString, this.secondString, dialogInterface, which);
    }
}
