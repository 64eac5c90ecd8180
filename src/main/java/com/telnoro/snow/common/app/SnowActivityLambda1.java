package com.telnoro.snow.common.app;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SnowActivityLambda1 implements DialogInterface.OnClickListener {

  private final SnowActivity activity;
  private final SharedPreferences preferences;
  private final String key;
  private final String value;

  private SnowActivityLambda1(final SnowActivity snowActivity, final SharedPreferences sharedPreferences, final String s, final String s1) {
    activity = snowActivity;
    preferences = sharedPreferences;
    key = s;
    value = s1;
  }

  public static DialogInterface.OnClickListener lambdaFactory$(final SnowActivity snowActivity, final SharedPreferences sharedPreferences, final String s, final String s1) {
    return new SnowActivityLambda1(snowActivity, sharedPreferences, s, s1);
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    activity._lambda$attemptShowTrailConditionsDialog$0(preferences, key, value, dialogInterface, n);
  }
}
