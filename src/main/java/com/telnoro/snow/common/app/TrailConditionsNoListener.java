package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Adapts a dialog button to the static SnowActivity.declineTrailConditions. It holds no activity,
 * only the preferences and two strings fixed at creation.
 */
final class TrailConditionsNoListener implements DialogInterface.OnClickListener {
    private final SharedPreferences preferences;
    private final String option;
    private final String shown;

    private TrailConditionsNoListener(SharedPreferences preferences, String option, String shown) {
        this.preferences = preferences;
        this.option = option;
        this.shown = shown;
    }

    public static DialogInterface.OnClickListener create(SharedPreferences preferences, String option, String shown) {
        return new TrailConditionsNoListener(preferences, option, shown);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Preferences, option and shown are passed exactly as given at creation.
        SnowActivity.declineTrailConditions(this.preferences, this.option, this.shown, dialogInterface, which);
    }
}
