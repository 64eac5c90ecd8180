package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class LocationReportingYesListener implements DialogInterface.OnClickListener {
    private final SharedPreferences preferences;
    private final String option;
    private final String asked;

    private LocationReportingYesListener(SharedPreferences preferences, String option, String asked) {
        this.preferences = preferences;
        this.option = option;
        this.asked = asked;
    }

    public static DialogInterface.OnClickListener create(SharedPreferences preferences, String option, String asked) {
        return new LocationReportingYesListener(preferences, option, asked);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SnowActivity.acceptLocationReporting(this.preferences, this.option, this.asked, dialogInterface, which);
    }
}
