package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Adapts a dialog button to SnowActivity.acceptTrailConditions. Unlike the decline listener, this
 * keeps an activity reference for as long as the dialog holds the listener.
 */
final class TrailConditionsYesListener implements DialogInterface.OnClickListener {

  private final SnowActivity activity;
  private final SharedPreferences preferences;
  private final String option;
  private final String shown;

  private TrailConditionsYesListener(final SnowActivity snowActivity, final SharedPreferences sharedPreferences, final String option, final String shown) {
    activity = snowActivity;
    preferences = sharedPreferences;
    this.option = option;
    this.shown = shown;
  }

  public static DialogInterface.OnClickListener create(final SnowActivity snowActivity, final SharedPreferences sharedPreferences, final String option, final String shown) {
    return new TrailConditionsYesListener(snowActivity, sharedPreferences, option, shown);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    // Preferences, option and shown are passed exactly as given at creation.
    activity.acceptTrailConditions(preferences, option, shown, dialogInterface, which);
  }
}
